/*
 * Tests the news list fragment and the article activity reached from it, using the data the app
 * loads from its backend. openNews starts the app through a show_news deep link and waits until
 * the list has rows. openArticle turns a captured start intent into a running NewsArticleActivity
 * and waits until its related news is visible. The tests scroll and click rows by their visible
 * text with AppDriver helpers, then check the collected texts, the started intents and the stored
 * filter preference. Two tests call NewsAdapter directly with setData and bindViewHolder to check
 * row binding on their own data.
 */
package com.fenvivio;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvivio.asian_cup.R;
import com.fenvivio.data.Article;
import com.fenvivio.modules.competiton.news.NewsAdapter;
import com.fenvivio.modules.competiton.news.NewsArticleActivity;
import com.fenvivio.modules.competiton.news.NewsFragment;
import com.fenvivio.utils.Utils;
import com.fenvivio.utils.manager.CacheManager;
import com.fenvivio.view_holder.BaseViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.fenvivio.AppDriver.click;
import static com.fenvivio.AppDriver.find;
import static com.fenvivio.AppDriver.texts;
import static com.fenvivio.AppDriver.swipeToRefresh;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J12 news list (paging, the toolbar's category filter, nothing relevant) and J13 news article.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {
    /**
     * Started activities are read from this application's shadow, which records each startActivity
     * without running it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void listPagesOnWithLoadingFooterAndRefreshStartsOver() {
        NewsFragment news = openNews();
        RecyclerView list = news.mRecyclerView;
        // The size of the first page, taken before paging so later counts can be compared with it.
        int firstPage = list.getAdapter().getItemCount();

        // Reaching the last row asks for the next page. Until it arrives, the last item is the
        // loading footer view type.
        list.scrollToPosition(firstPage - 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Config.FOOTER_LOAD_DATA, list.getAdapter().getItemViewType(list.getAdapter().getItemCount() - 1));
        // The footer itself adds one row, so only a count above firstPage + 1 shows that a real
        // page has been added.
        AppDriver.await(() -> list.getAdapter().getItemCount() > firstPage + 1);
        AppDriver.settle();
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppDriver.settle();
        assertTrue(texts(list).toString(), texts(list).contains("India beat Thailand 4-1"));
        // The wait ends once status leaves IS_LOADING, so the refresh below starts from an idle
        // fragment.
        AppDriver.await(() -> news.status != BaseDataFragment.IS_LOADING);

        swipeToRefresh(news.mSwipeRefreshLayout);
        // Refresh starts over: the count drops back to one page, and the first page's article
        // shows again.
        AppDriver.await(() -> list.getAdapter().getItemCount() == firstPage);
        assertTrue(texts(list).contains("Australia edge Uzbekistan on penalties"));
    }

    @Test
    public void articleShowsBodyReadMoreSourceAndRelatedNews() {
        NewsFragment news = openNews();
        // Scrolls to row 9 so that row is laid out and click can find it by its text.
        news.mRecyclerView.scrollToPosition(9);
        AppDriver.settle();
        click(news.mRecyclerView, "Iran cruise past Oman");
        // The row click only records an intent; openArticle builds the activity from it.
        NewsArticleActivity article = openArticle(shadowOf(app).getNextStartedActivity());

        List<String> texts = texts(article.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Iran cruise past Oman", "2 days ago", "Related news",
                "Australia edge Uzbekistan on penalties")));
        assertTrue(texts.toString(), String.join("|", texts).contains("Iran beat Oman 2-0 and meet China PR in the quarter-finals."));
        // Both the read-more link and the type icon start a view intent with the article's source
        // URL.
        article.findViewById(R.id.news_article_read_more).performClick();
        assertEquals("https://example.org/news/9108", shadowOf(app).getNextStartedActivity().getDataString());
        article.findViewById(R.id.news_article_type_icon).performClick();
        assertEquals("https://example.org/news/9108", shadowOf(app).getNextStartedActivity().getDataString());

        // A related item opens another NewsArticleActivity and passes the whole Article under
        // "articleItem", not only its id.
        click(article.findViewById(R.id.llRelatedNews), "Australia edge Uzbekistan on penalties");
        Intent related = shadowOf(app).getNextStartedActivity();
        assertEquals(NewsArticleActivity.class.getName(), related.getComponent().getClassName());
        assertEquals(9101, ((Article) related.getParcelableExtra("articleItem")).news_id);

        // Handed on in a parcel, as the system does, the article keeps every field.
        Parcel parcel = Parcel.obtain();
        ((Article) related.getParcelableExtra("articleItem")).writeToParcel(parcel, 0);
        // The parcel must be rewound before reading; otherwise createFromParcel would start
        // reading at the end of what was written.
        parcel.setDataPosition(0);
        Article handed = Article.CREATOR.createFromParcel(parcel);
        assertEquals(9101, handed.news_id);
        // A delta of 0 asks for the exact float, so the focus point must survive the round trip
        // unchanged.
        assertEquals(0.3f, handed.getFocusPointY(), 0f);
        assertArrayEquals(new int[]{1}, handed.getFilterArray());
    }

    @Test
    public void pushedNewsIdOpensTheListAndThatArticleFromTheBackend() {
        AppDriver.start(null);
        Intent push = new Intent(app, MainActivity.class).putExtra("newsId", 9110);
        // A newsId extra is what a tapped news push hands to MainActivity.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, push).setup().get();

        // MainActivity shows the news list and starts the article with only the id. await polls
        // until that start is recorded.
        Intent opened = AppDriver.await(() -> shadowOf(app).getNextStartedActivity());
        assertTrue(activity.getTopFragment() instanceof NewsFragment);
        assertEquals(9110, opened.getIntExtra("newsId", 0));
        // The article is then loaded by id from the backend, so these texts can only come from
        // that request.
        NewsArticleActivity article = openArticle(opened);
        List<String> texts = texts(article.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Round of 16 fixtures confirmed"));
        assertTrue(texts.toString(), texts.contains("Quarter-final line-up nearly complete"));
    }

    @Test
    public void theToolbarFilterChoosesOneCategory() {
        NewsFragment news = openNews();
        Toolbar toolbar = (Toolbar) news.getActivity().findViewById(R.id.toolbar);
        assertNotNull(toolbar.getMenu().findItem(R.id.action_right));
        assertNotNull(toolbar.getMenu().findItem(R.id.action_filter));
        // Selecting the filter item opens a multi-choice dialog, read back as the latest dialog.
        toolbar.getMenu().performIdentifierAction(R.id.action_filter, 0);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Index 3 is chosen, and the stored filter becomes [4] with the request URL carrying
        // category=4, so here category ids are the index plus one.
        dialog.setSelectedIndices(new Integer[]{3});
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // Waits until that exact URL is cached. That shows the first page was fetched with the
        // chosen category.
        AppDriver.await(() -> CacheManager.INSTANCE.exists(Config.BASE_URL_DATA + "/news?category=4&page=0"));
        AppDriver.settle();

        List<String> texts = texts(news.mRecyclerView);
        assertTrue(texts.toString(), texts.contains("Coach interview: 'We want to go all the way'"));
        assertFalse(texts.contains("Australia edge Uzbekistan on penalties"));
        assertEquals(Arrays.asList(4), Utils.getUsersSelectedNewsFilter(app));
    }

    @Test
    public void filtersMatchingNothingShowNothingRelevantAfterFiveEmptyPages() {
        // The filter is stored before the start, so the very first load already uses categories 8
        // and 9.
        Utils.setUsersSelectedNewsFilter(Arrays.asList(8, 9));
        MainActivity activity = AppDriver.start("asiancup://open?show_news");

        NewsFragment news = (NewsFragment) activity.getTopFragment();
        // The message view turns visible only after the empty pages run out, and the list is
        // hidden instead.
        AppDriver.await(() -> news.mTextView.getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.news_error_nothing_relevant), news.mTextView.getText().toString());
        assertEquals(View.GONE, news.mRecyclerView.getVisibility());
    }

    /** A row bound again for an article without image or provider icon, as recycling does. */
    @Test
    public void aReboundRowDropsTheLastArticlesImageAndIcon() {
        RecyclerView list = openNews().mRecyclerView;
        NewsAdapter adapter = (NewsAdapter) list.getAdapter();
        // Takes the live row of an article that has a team image and a provider icon.
        BaseViewHolder row = (BaseViewHolder) list.getChildViewHolder(list.findContainingItemView(find(list, "Hosts face Kyrgyzstan in Abu Dhabi tonight")));
        // An article with empty strings for its text and link fields is given to the adapter.
        adapter.setData(Collections.singletonList(new Article(1, 0, "No picture", "", "", "", "", "", "", "", "0", 0, 0, "", "", "", 0.5f, 0.5f, new int[]{1}, false)), null);

        // The last news position holds the new article, so this binds the old row to data without
        // an image or an icon.
        adapter.bindViewHolder(row, adapter.getNewsItemCount() - 1);

        assertEquals("No picture", ((TextView) row.itemView.findViewById(R.id.news_article_title)).getText().toString());
        // The controller's text must no longer name the previous article's image path.
        assertFalse(String.valueOf(((SimpleDraweeView) row.itemView.findViewById(R.id.news_article_image)).getController()).contains("/teams/717/"));
        assertFalse(String.valueOf(((SimpleDraweeView) row.itemView.findViewById(R.id.news_article_type_icon)).getController()).contains("/competitions/246/"));
    }

    @Test
    public void promotionRowsInTheNewsListShowTheirTexts() {
        RecyclerView list = openNews().mRecyclerView;
        NewsAdapter adapter = (NewsAdapter) list.getAdapter();
        // Clears the loaded news before adding the promotion items, so only they fill the list.
        adapter.clearData();
        adapter.setData(AppDriver.promotions(), null);
        adapter.notifyDataSetChanged();
        AppDriver.settle();

        assertTrue(texts(list).toString(), texts(list).containsAll(Arrays.asList("Big promo", "Large text", "Get the app")));
        // The second promotion sits below the first and is only laid out after scrolling to
        // position 1.
        list.scrollToPosition(1);
        AppDriver.settle();
        assertTrue(texts(list).toString(), texts(list).containsAll(Arrays.asList("Small promo", "Small text", "Install")));
    }

    private NewsFragment openNews() {
        MainActivity activity = AppDriver.start("asiancup://open?show_news");
        NewsFragment news = (NewsFragment) activity.getTopFragment();
        // Polls until the first page is in the adapter, then settles so the rows are laid out for
        // the text lookups.
        AppDriver.await(() -> news.mRecyclerView.getAdapter().getItemCount() > 0);
        AppDriver.settle();
        return news;
    }

    private static NewsArticleActivity openArticle(Intent intent) {
        assertEquals(NewsArticleActivity.class.getName(), intent.getComponent().getClassName());
        NewsArticleActivity article = Robolectric.buildActivity(NewsArticleActivity.class, intent).setup().get();
        // Related news becomes visible last, so waiting for it means the whole article has been
        // filled in.
        AppDriver.await(() -> article.findViewById(R.id.llRelatedNews).getVisibility() == View.VISIBLE);
        AppDriver.settle();
        return article;
    }
}
