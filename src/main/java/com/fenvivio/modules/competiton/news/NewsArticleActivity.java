/*
 * Shows one news article in full. In `onCreate` it chooses a portrait or landscape layout and
 * reads an optional `Article` parcel and a news id from the intent. It shows the parcel at once
 * and requests the full detail from `DataManager`. `loadingCompletionHandler` must be set before
 * `showData` runs, because `showData` only sends the request when the handler exists. When the
 * request completes, `relatedNews` makes the first returned article the current `item`. It then
 * redraws the article, including the optional native ad, and rebuilds the list of related-news
 * cards. Firebase and Analytics tracker events record the view.
 */
package com.fenvivio.modules.competiton.news;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvivio.BaseApplication;
import com.fenvivio.Interfaces.LoadingCompletionHandler;
import com.fenvivio.asian_cup.R;
import com.fenvivio.data.Article;
import com.fenvivio.utils.AdViewContainer;
import com.fenvivio.utils.Utils;
import com.fenvivio.utils.WrapContentDraweeView;
import com.fenvivio.utils.manager.AdsManager;
import com.fenvivio.utils.manager.DataManager;
import com.fenvivio.view_holder.NewsViewHolder;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.intentsoftware.addapptr.AATKit;
import com.intentsoftware.addapptr.ad.NativeAdData;

import java.io.File;
import java.util.List;

public class NewsArticleActivity extends AppCompatActivity {
    private static String TAG = "NewsArticle";

    private TextView title;
    private TextView news_article_text;
    private SimpleDraweeView imageView;
    private ImageView clock;
    private SimpleDraweeView typeIcon;
    private TextView time;
    private Button readMore;
    private AdViewContainer adViewContainer;
    private View loader;
    private RelativeLayout rlAdvertisement;
    private WrapContentDraweeView nativeAdImage;
    private LinearLayout llRelatedNews;
    private boolean screenTracked;
    private Button nativeAdButton;
    private TextView nativeAdTitle;
    private TextView nativeAdText;
    NativeAdData nativeAdData;
    private int newsId;

    Article item;


    public LoadingCompletionHandler loadingCompletionHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }

        if (!Utils.isLandscape(this)) {
            try {
                // Drawee views need Fresco to be initialised before they are inflated. If
                // inflation throws, Fresco is initialised with the application context and the
                // layout is inflated once more.
                setContentView(R.layout.activity_news_article);
            } catch (Exception ex) {

                ex.printStackTrace();
                Fresco.initialize(BaseApplication.getContext());
                setContentView(R.layout.activity_news_article);

            }
            CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
            collapsingToolbarLayout.setTitle(" ");

            // A translucent status bar lets the collapsing header image extend behind the status
            // bar in portrait.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Window w = getWindow();
                w.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            if (getResources().getBoolean(R.bool.isTablet)) {
                AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
                ViewGroup.LayoutParams params = appBarLayout.getLayoutParams();
                // The layout params object is changed in place; the taller 400dp app bar gives
                // tablets a bigger header image.
                params.height = (int) Utils.dpToPx(400);
            }

            if (getResources().getBoolean(R.bool.isTablet)) {
                ViewGroup.LayoutParams params = ((RelativeLayout) findViewById(R.id.news_article_container_portrait)).getLayoutParams();
                // The content column is 80% of the shorter screen side, e.g. 1200px gives 960px.
                params.width = (int) ((Utils.getDisplaysSmallerMetric(this)) * 0.8);
            }
        } else {
            setContentView(R.layout.activity_news_article_landscape);

            ViewGroup.LayoutParams params = findViewById(R.id.news_article_container).getLayoutParams();
            // In landscape the column is 75% of the longer screen side, e.g. 1920px gives 1440px.
            // The status bar is made opaque black instead of translucent.
            params.width = (int) ((Utils.getDisplaysLargerMetric(this)) * 0.75);


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(Color.BLACK);
            }

        }


        Intent intent = getIntent();
        // The parcel may be absent when only an id is sent; `item` then stays null and nothing is
        // drawn until the detail request returns.
        item = intent.getParcelableExtra("articleItem");
        newsId = intent.getIntExtra("newsId", 0);


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        title = (TextView) findViewById(R.id.news_article_title);
        news_article_text= (TextView) findViewById(R.id.news_article_text);
        imageView = (SimpleDraweeView) findViewById(R.id.backdrop);
        typeIcon = (SimpleDraweeView) findViewById(R.id.news_article_type_icon);
        clock = (ImageView) findViewById(R.id.news_watch);
        time = (TextView) findViewById(R.id.news_article_time);
        readMore = (Button) findViewById(R.id.news_article_read_more);
        loader = findViewById(R.id.footer_load_data_view);
        rlAdvertisement = (RelativeLayout) findViewById(R.id.rl_ad);
        // The detail ad fills the default part of a large native ad card placed in rl_ad.
        View nativeAd = getLayoutInflater().inflate(R.layout.card_native_ad_large, rlAdvertisement);
        nativeAdTitle = (TextView) nativeAd.findViewById(R.id.native_ad_default_title);
        nativeAdText = (TextView) nativeAd.findViewById(R.id.native_ad_default_text);
        nativeAdButton = (Button) nativeAd.findViewById(R.id.native_ad_default_button);
        nativeAdImage = (WrapContentDraweeView) nativeAd.findViewById(R.id.native_ad_default_image);
        llRelatedNews = (LinearLayout) findViewById(R.id.llRelatedNews);


        loadingCompletionHandler = new LoadingCompletionHandler() {
            @Override
            public void onCompletion(List<Object> list, boolean isFromCache, Bundle bundle) {
                // The loader is hidden on both success and error, so a failed request leaves
                // whatever the parcel already showed.
                loader.setVisibility(View.GONE);
                relatedNews(list);


            }

            @Override
            public void onError() {
                loader.setVisibility(View.GONE);

            }
        };

        showData();



        // The parcel's id takes priority over the intent id, e.g. article 42 logs
        // "news_detail_opend_42".
        int item_id=newsId;
        if (item != null) {
            item_id=item.news_id;
        }
        String item_name="news_detail_opend_"+item_id;

        //Analytics
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, item_name);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, item_name);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "news");

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.logEvent("news",bundle);


    }

    public void actionProvider(View v)
    {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // If `item` is null or no app can handle the URL, the thrown exception is caught and
            // only logged.
            intent.setData(Uri.parse(item.getSource()));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void onClick4Fling(View view) {
        view.getId();
    }

    private void openRelatedNews(Article article)
    {
        Intent i = new Intent(this, NewsArticleActivity.class);
        i.putExtra("articleItem", article);
        // No-history means this instance is not kept on the back stack once the user leaves it.
        // Only the parcel is passed, so the new activity fetches detail by the article's own
        // `news_id`.
        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        startActivity(i);
    }

    private void relatedNews(List<Object> list)
    {
        // An empty result changes nothing, so the current article and any related cards stay as
        // they were.
        if (list.size() > 0) {
            llRelatedNews.setVisibility(View.VISIBLE);
            Article article = (Article) list.get(0);

            // keep the first child, drop previously added related cards
            for(int i = llRelatedNews.getChildCount() - 1; i > 0  ; i--) {
                llRelatedNews.removeViewAt(i);
            }

            // The fetched article replaces the intent parcel, so `displayData`, `actionProvider`,
            // `readFullArticle` and the screen name all use the detail data from here on.
            this.item = article;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                news_article_text.setText(Html.fromHtml(item.getText(),Html.FROM_HTML_MODE_COMPACT));
            } else {
                news_article_text.setText(Html.fromHtml(item.getText()));
            }



            displayData();

            if (article.getRelatedNews() != null) {
                llRelatedNews.setVisibility(View.VISIBLE);
                for (int i = 0; i < article.getRelatedNews().size(); i++)
                {
                    Article relatedArticle = (Article) article.getRelatedNews().get(i);

                    // Each card is a fresh view, so images are only set when present and need no
                    // clearing as recycled holders do.
                    View item = LayoutInflater.from(this).inflate(R.layout.card_news_article_small, null);
                    NewsViewHolder holder = new NewsViewHolder(item);

                        View.OnClickListener onClickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                               // Each iteration declares its own `relatedArticle`, so every card
                               // opens the article it shows.
                               openRelatedNews(relatedArticle);
                            }
                        };
                        holder.cardView.setOnClickListener(onClickListener);



                        holder.newsArticleTitle.setText(relatedArticle.getTitle());

                        holder.newsArticleTime.setText(Utils.formatNewsDate(relatedArticle.getTimestamp(), true));


                        if (relatedArticle.getImageUrl() != null && !relatedArticle.getImageUrl().isEmpty()) {

                            PointF focusPoint=new PointF(relatedArticle.getFocusPointX(), relatedArticle.getFocusPointY());
                            holder.newsArticleImage.getHierarchy().setActualImageFocusPoint(focusPoint);
                            holder.newsArticleImage.setImageURI(relatedArticle.getImageUrl());

                        }

                        if (relatedArticle.getProviderIcon() != null && !relatedArticle.getProviderIcon().isEmpty()) {

                            holder.newsArticleTypeIcon.setImageURI((relatedArticle.getProviderIcon()));

                        }


                    llRelatedNews.addView(holder.itemView);
                }
            } else {
                llRelatedNews.setVisibility(View.GONE);
            }

        }


    }

    private void showData() {
        if (loadingCompletionHandler != null) {
            int item_id=newsId;
            if (item != null) {
                item_id=item.news_id;
            }
            // The request starts before the parcel is displayed, and its callback later runs
            // `relatedNews`, which redraws with the fetched article.
            DataManager.getInstance().getNewsDetail(item_id, loadingCompletionHandler);
        }

        displayData();
    }

    private void displayData() {

        if (item != null) {


            title.setText(item.getTitle());

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                news_article_text.setText(Html.fromHtml(item.getText(),Html.FROM_HTML_MODE_COMPACT));
            } else {
                news_article_text.setText(Html.fromHtml(item.getText()));
            }


            if (item.getImageUrl() != null && !item.getImageUrl().isEmpty()) {

                imageView.setImageURI(item.getImageUrl());

            }

            if (item.getProviderIcon() != null && !item.getProviderIcon().isEmpty()) {

                typeIcon.setImageURI(item.getProviderIcon());

            }

            if (clock != null) {
                try {
                    clock.setVisibility(View.VISIBLE);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }


            time.setText(Utils.formatNewsDate(item.getTimestamp(), false));


            // An empty call-to-action title hides the read-more button; otherwise the button opens
            // the article's CTA link.
            if (item.getCtaTitle().equals("")) {
                readMore.setVisibility(View.GONE);
            } else {
                readMore.setVisibility(View.VISIBLE);
                readMore.setText(item.getCtaTitle());
                readMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        readFullArticle();
                    }
                });
            }

            // The ad is shown only for the detail-ad values "madvertise" or "large", with ads
            // enabled and the container present; every other case hides the container.
            if((item.isShowDetailAd().equals("madvertise") || item.isShowDetailAd().equals("large")) && AdsManager.getInstance().adsEnabled() && rlAdvertisement!=null) {
                rlAdvertisement.setVisibility(View.VISIBLE);

                // The ad is fetched once and reused, so the second `displayData` call after the
                // detail request shows the same ad instead of taking another.
                if(nativeAdData==null)
                    nativeAdData=AdsManager.getInstance().getNextNativeAd();


                if(AdsManager.getInstance().nativeAdIsReady(nativeAdData)) {

                    AdsManager.getInstance().attachNativeAdToLayout(nativeAdData,rlAdvertisement);

                    String title = AATKit.getNativeAdTitle(nativeAdData);
                    String description = AATKit.getNativeAdDescription(nativeAdData);
                    String ctaText = AATKit.getNativeAdCallToAction(nativeAdData);
                    String imageUrl = AATKit.getNativeAdImageUrl(nativeAdData);

                    boolean imageFileExists = new File(imageUrl.replace("file://","")).exists();

                    boolean isLocalImage = imageUrl.contains("file://");

                    // hide the ad when a local image file is missing or the ad views are absent
                    if ((!imageFileExists && isLocalImage) || nativeAdTitle == null || nativeAdButton == null || nativeAdImage == null || nativeAdText == null) {
                        rlAdvertisement.setVisibility(View.GONE);
                    } else {
                        nativeAdTitle.setText(title);
                        nativeAdButton.setText(ctaText);
                        nativeAdImage.setImageURI(imageUrl);
                        nativeAdText.setText(description);
                    }

                }
                else
                {
                    rlAdvertisement.setVisibility(View.GONE);
                }

            }
            else {
                if(rlAdvertisement!=null)
                rlAdvertisement.setVisibility(View.GONE);
            }


            // `screenTracked` makes this send once per activity, on the first `displayData` with a
            // non-null item.
            trackScreenView();

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means no options menu is shown for this screen.
        return false;
    }


    public void readFullArticle() {
        try {
            // If `item` is null, the link is invalid, or no app handles it, the exception is
            // caught and only logged.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getCtaLink()));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void trackScreenView() {
        if (getScreenName() != null && !screenTracked) {
            try {
                Tracker tracker = ((BaseApplication) getApplication()).getDefaultTracker();
                String screenName = getScreenName();
                Log.i(TAG, "Screen-Name: " + screenName);
                tracker.setScreenName(screenName);
                tracker.send(new HitBuilders.ScreenViewBuilder().build());
                screenTracked = true;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


    public String getScreenName() {
        if (item != null) {
            // For example, article 42 is tracked as "news-article-42"; with no article, the null
            // result makes `trackScreenView` skip sending.
            return "news-article-" + item.news_id;
        }
        return null;
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


}
