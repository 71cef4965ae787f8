/*
 * Builds the mixed feed for a RecyclerView of news, where `mDataset` holds `Article`, `NativeAd`
 * and `PromotionAd` objects in display order. `setData` filters each incoming batch and, when ads
 * are on, interleaves `NativeAd` placeholders at remote-config spacing. The spacing state carries
 * across batches, so calls must be append-only until `clearData` resets it. `getItemViewType` maps
 * each row's runtime class, and for promotions also its size and install state, to a card type.
 * `onCreateViewHolder` and `onBindViewHolder` then inflate and fill the card from that type. An
 * extra footer row can follow the data.
 */
package com.fenvivio.modules.competiton.news;

import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvivio.Config;
import com.fenvivio.Interfaces.FirebaseAnalyticsHandler;
import com.fenvivio.Interfaces.NativeAdHandler;
import com.fenvivio.asian_cup.R;
import com.fenvivio.data.Article;
import com.fenvivio.data.NativeAd;
import com.fenvivio.data.PromotionAd;
import com.fenvivio.utils.Utils;
import com.fenvivio.utils.manager.AdsManager;
import com.fenvivio.view_holder.BaseViewHolder;
import com.fenvivio.view_holder.LoadDataViewHolder;
import com.fenvivio.view_holder.NativeAdLargeViewHolder;
import com.fenvivio.view_holder.NewsViewHolder;
import com.fenvivio.view_holder.PromotionAdBannerViewHolder;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.ArrayList;
import java.util.List;

public class NewsAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private OnCardClickListener onCardClickListener;
    private boolean showLoadingFooter = false;
    /**
     * Number of rows appended since the last inserted native ad, kept between `mixAdsInFeed` calls
     * so spacing continues across page boundaries.
     */
    private int itemsAfterLastNativeAd=0;
    NativeAdHandler nativeAdHandler;
    private  String style = "";

    private List<Object> mDataset=new ArrayList<>();
    private final Context context;

    private final FirebaseAnalyticsHandler firebaseAnalyticsHandler;

    /**
     * Remote config gives a 1-based position, so subtracting 1 makes it a list index; a value of 3
     * gives index 2, so the first ad goes before the third item of the first batch.
     */
    private int firstAdItemIndex= (int) FirebaseRemoteConfig.getInstance().getLong("ads_news_first_item")-1;
    private int adItemInterval = (int) FirebaseRemoteConfig.getInstance().getLong("ads_news_interval");



    public interface  OnCardClickListener {
        void onCardClick( int cardType, int position);

        void onBrowserItemClick(String link, int news_id);
    }


    /**
     * A positive `position` multiplies the ad spacing, e.g. interval 6 and position 2 give an ad
     * every 12 rows; a remote value of 0 stays 0 here and is replaced by 6 in `mixAdsInFeed`.
     */
    public NewsAdapter(int position, Context context, FirebaseAnalyticsHandler firebaseAnalyticsHandler)
    {
        if(position>0)
            adItemInterval=adItemInterval*position;
        this.firebaseAnalyticsHandler=firebaseAnalyticsHandler;
        this.context = context;
    }


    /**
     * Returns false when the processed batch is empty, leaving the dataset untouched. No notify
     * call is made, so the caller must refresh the adapter after a true result.
     */
    public boolean setData(List<Object> data, List<Integer> selectedNewsFilterTypes) {
        List<Object> tempData;

        // With any filter selected only matching `Article`s survive and every ad or promotion
        // object is dropped; without filters only `NativeAd` objects are dropped, because this
        // adapter inserts its own.
        if(selectedNewsFilterTypes!=null&&selectedNewsFilterTypes.size()>0)
            tempData=filterNews(data, selectedNewsFilterTypes);
        else
            tempData=filterAds(data);

        if(AdsManager.getInstance().adsEnabled())
            tempData=mixAdsInFeed(tempData, mDataset.size());

        if(tempData.size()==0)
        {
            return false;
        }

        mDataset.addAll(tempData);
        return true;


    }
    public void clearData(){
        mDataset.clear();
        // Resetting the counter together with emptying the list makes the next `setData` call
        // place ads from the first-ad index again.
        itemsAfterLastNativeAd=0;
        notifyDataSetChanged();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder mViewHolder;
        View v;

        // Tablets show small news cards with the large article layout, so on a tablet both news
        // types share one layout.
        if(viewType == Config.CARD_NEWS || (viewType== Config.CARD_NEWS_SMALL && parent.getContext().getResources().getBoolean(R.bool.isTablet))) {

                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.card_news_article, parent, false);
                mViewHolder = new NewsViewHolder(v);


        }else if(viewType == Config.CARD_NEWS_SMALL) {
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.card_news_article_small, parent, false);
                mViewHolder = new NewsViewHolder(v);
        }


        else  if(viewType == Config.CARD_AD_BANNER) {

            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_promotion_ad_banner, parent, false);
            mViewHolder = new PromotionAdBannerViewHolder(v);
        }
        else  if(viewType == Config.CARD_AD_LARGE) {

            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_native_ad_large, parent, false);
            mViewHolder = new NativeAdLargeViewHolder(v);
        }
        else if (viewType == Config.FOOTER_LOAD_DATA) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.footer_load_data, parent, false);
            mViewHolder = new LoadDataViewHolder(v);
        }
        else  if(viewType == Config.CARD_PROMO_BANNER) {

            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_promotion_ad_banner, parent, false);
            mViewHolder = new PromotionAdBannerViewHolder(v);
        }
       else if(viewType == Config.CARD_PROMO_LARGE) {

            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_native_ad_large, parent, false);
            mViewHolder = new NativeAdLargeViewHolder(v);
        }
        else {
            // Any other type, including `CARD_INVISIBLE` for hidden promotions and unknown
            // classes, gets an empty card so the row still has a holder.
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_empty, parent, false);
            mViewHolder = new BaseViewHolder(v);
        }
        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {

        // News and promotion rows are bound here; ad and footer holders are shown as inflated.
        if (getItemViewType(position) == Config.CARD_NEWS || getItemViewType(position) == Config.CARD_NEWS_SMALL) {


            final Article item = (Article) mDataset.get(position);

            NewsViewHolder holderItem = (NewsViewHolder) holder;

            // The listener reads `item` captured at bind time, so a click always refers to the
            // article that was bound to this holder.
            if (onCardClickListener != null) {
                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (item.isOpenInBrowser()) {
                            onCardClickListener.onBrowserItemClick(item.getCtaLink(), item.news_id);
                        } else {
                            onCardClickListener.onCardClick(Config.CARD_NEWS, position);
                        }
                    }
                };
                holderItem.cardView.setOnClickListener(onClickListener);
            }

            holderItem.newsArticleTitle.setText(item.getTitle());

            // Holders are recycled, so the category is explicitly cleared and hidden in every
            // other case; otherwise a small card could keep the text of an earlier large card.
            if (holderItem.newsArticleCategory != null && getItemViewType(position) == Config.CARD_NEWS && !item.getNewsCategory().equals("")) {
                holderItem.newsArticleCategory.setText(item.getNewsCategory());
                holderItem.newsArticleCategory.setVisibility(View.VISIBLE);
            } else if (holderItem.newsArticleCategory != null) {
                holderItem.newsArticleCategory.setText("");
                holderItem.newsArticleCategory.setVisibility(View.GONE);
            }

            String timeString = Utils.formatNewsDate(item.getTimestamp(), true);
            holderItem.newsArticleTime.setText(timeString);


            if (item.getImageUrl() != null && !item.getImageUrl().isEmpty()) {

                PointF focusPoint = new PointF(item.getFocusPointX(), item.getFocusPointY());
                holderItem.newsArticleImage.getHierarchy().setActualImageFocusPoint(focusPoint);
                holderItem.newsArticleImage.setImageURI(item.getImageUrl());

            } else {
                // Clearing with a null URI keeps a recycled holder from showing the previous
                // article's image; the provider icon below is cleared the same way.
                holderItem.newsArticleImage.setImageURI((String) null);
            }

            if (item.getProviderIcon() != null && !item.getProviderIcon().isEmpty()) {

                holderItem.newsArticleTypeIcon.setImageURI((item.getProviderIcon()));

            } else {
                holderItem.newsArticleTypeIcon.setImageURI((String) null);
            }


        } else if (getItemViewType(position) == Config.CARD_PROMO_LARGE) {
            ((NativeAdLargeViewHolder) holder).bind((PromotionAd) mDataset.get(position), firebaseAnalyticsHandler);
        } else if (getItemViewType(position) == Config.CARD_PROMO_BANNER) {
            ((PromotionAdBannerViewHolder) holder).bind((PromotionAd) mDataset.get(position), context, firebaseAnalyticsHandler, null);
        }


    }

    @Override
    public int getItemCount() {
        if(mDataset==null)
        {
            return 0;
        }
        else if(showLoadingFooter){
            // The extra row is the loading footer, which `getItemViewType` reports for the
            // position equal to the data size.
            return mDataset.size()+1;
        }
        else
            return mDataset.size();
    }

    public int getNewsItemCount()
    {
       // This counts every stored row, including inserted ads and promotions, but never the
       // footer.
       return mDataset.size();
    }

    public void setOnCardClickListener(OnCardClickListener onCardClickListener) {
        this.onCardClickListener = onCardClickListener;
    }
    public void setNativeAdHandler(NativeAdHandler nativeAdHandler) {
        this.nativeAdHandler = nativeAdHandler;
    }

    public Object getItem(int position) {
        return mDataset.get(position);
    }

    @Override
    public int getItemViewType(int position) {

        String class_name;

        // This check must run before `mDataset.get`, because the footer position is one past the
        // last data index.
        if(position == mDataset.size()) {
            return Config.FOOTER_LOAD_DATA;
        }

       // Types are matched by exact class name, so a subclass of any of these classes falls
       // through to `CARD_INVISIBLE`.
       class_name=mDataset.get(position).getClass().getName();

        if(class_name.equals(Article.class.getName()))
        {
            // A news size of 1 selects the large card; any other value, e.g. 2, selects the small
            // one.
            if(((Article) mDataset.get(position)).getNewsSize()==1)
            {
                return Config.CARD_NEWS;
            }
            else
            {
                return Config.CARD_NEWS_SMALL;
            }
        }
        else if(class_name.equals((NativeAd.class).getName()))
        {
            return  Config.CARD_AD_LARGE;
        }
        else if(class_name.equals((PromotionAd.class).getName()))
        {
            String size=((PromotionAd) mDataset.get(position)).getSize();
            String package_name=((PromotionAd) mDataset.get(position)).getPackageName();
            // A promotion for an app that is already installed, or whose size is neither "large"
            // nor "small", falls through and is shown as the empty card.
            if(!Utils.isAppInstalled(context, package_name)) {
                if (size.equals("large"))
                    return Config.CARD_PROMO_LARGE;
                else if (size.equals("small"))
                    return Config.CARD_PROMO_BANNER;
            }
        }
        return Config.CARD_INVISIBLE;
    }


    /**
     * Counts native-ad rows (type 8) strictly before position, calling getItemViewType once per
     * row.
     */
    public int getNumberOfNativeAd(int position)
    {
        int count=0;
        // Positions up to `mDataset.size()` are valid here because that index reports the footer;
        // anything larger makes `mDataset.get` throw.
        for(int i=0;i<position;i++)
        {
            if(getItemViewType(i)==Config.CARD_AD_LARGE)
                count++;
        }
        return  count;
    }


    public void removeAt(final int position) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
            }
        });


    }


    private List<Object> filterNews(List<Object> data, List<Integer> selectedNewsFilterTypes)
    {
        List<Object> tempData=new ArrayList<>();
        for(int k=0;k<data.size();k++)
        {
            Object item= data.get(k);
            // The class match is exact, and an article is added at most once because the inner
            // loop breaks on the first matching filter.
            if(item.getClass().equals(Article.class))
            {

                int[] newsFilters=  ((Article)item).getFilterArray();
                for (int filter :newsFilters)
                {
                    if(selectedNewsFilterTypes.contains(filter)) {
                        tempData.add(item);
                        break;
                    }
                }

            }
        }

        return tempData;
    }


    private List<Object> filterAds(List<Object> data)
    {
        List<Object> tempData=new ArrayList<>() ;
        for(int k=0;k<data.size();k++)
        {
            Object item= data.get(k);

            if(!item.getClass().equals(NativeAd.class))
            {
                tempData.add(item);
            }
        }

        return tempData;
    }

    private List<Object> mixAdsInFeed(List<Object> data, int currentDatasetSize) {

        List<Object> tempData = new ArrayList<>();

        // The arithmetic uses the value saved at the start of this call, while the field itself is
        // reset and incremented as rows are appended.
        int itemsAfterLastNativeAdLocal=  itemsAfterLastNativeAd;

        int firstItemIndex= 0;
        if(currentDatasetSize==0)
            firstItemIndex=firstAdItemIndex;


        // A zero interval would make the modulo below throw, so 6 is used instead.
        if(adItemInterval==0)
            adItemInterval=6;

        for (int k = 0; k < data.size(); k++) {
            Object item = data.get(k);


            // Example with first index 2, interval 6 and a counter of 0 on the first batch: ads go
            // before items 2, 8 and 14. With 10 items, the counter then ends at 2. On the next
            // batch the first index is 0, so `k + 2` reaches 6 at `k == 4` and keeps six rows
            // between ads.
            if (currentDatasetSize==0&&k==firstItemIndex || k - firstItemIndex + itemsAfterLastNativeAdLocal > 0
                    && (k - firstItemIndex + itemsAfterLastNativeAdLocal) % adItemInterval == 0) {
                // insert native ad
                tempData.add(new NativeAd("large"));
                itemsAfterLastNativeAd=0;
            }

            tempData.add(item);
            itemsAfterLastNativeAd++;
        }

        return tempData;
    }


    public void setShowLoadingFooter(boolean showLoadingFooter) {

        // Only the flag changes here, with no notify call, so the new row count takes effect at
        // the next adapter refresh.
        if (showLoadingFooter == this.showLoadingFooter)
            return;

        this.showLoadingFooter = showLoadingFooter;
    }



}
