/*
 * Shows a competition's standings cards mixed with native ads and promotion cards in one
 * RecyclerView list. The view type of each row comes from the class of its element (and, for ads,
 * its layout or size). Each table element gets its own nested child adapter, and each native ad
 * row draws on a numbered slot kept by the NativeAdHandler. Call setNativeAdHandler before any
 * large native ad is bound, because binding uses the handler with no null check. setData replaces
 * the whole list and refreshes every row.
 */
package com.fenvivio.modules.competiton.tables;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvivio.BaseApplication;
import com.fenvivio.Config;
import com.fenvivio.Interfaces.FirebaseAnalyticsHandler;
import com.fenvivio.Interfaces.NativeAdHandler;
import com.fenvivio.asian_cup.R;
import com.fenvivio.data.NativeAd;
import com.fenvivio.data.PromotionAd;
import com.fenvivio.data.TableGroup;
import com.fenvivio.data.TableGroupColors;
import com.fenvivio.data.TableGroupPunishments;
import com.fenvivio.utils.Utils;
import com.fenvivio.utils.manager.AdsManager;
import com.fenvivio.view_holder.BaseViewHolder;
import com.fenvivio.view_holder.NativeAdLargeViewHolder;
import com.fenvivio.view_holder.PromotionAdBannerViewHolder;
import com.fenvivio.view_holder.TablesViewHolder;
import com.intentsoftware.addapptr.AATKit;
import com.intentsoftware.addapptr.AdNetwork;
import com.intentsoftware.addapptr.ad.NativeAdData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TablesParentAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    final private Context context;
    final private FirebaseAnalyticsHandler firebaseAnalyticsHandler;
    /**
     * Holds elements of mixed types (table groups, native ads, promotion ads); getItemViewType
     * inspects each element's class to pick its card.
     */
    private List<Object> mDataset;
    /**
     * Stored by setData and passed to every TablesChildAdapter built during binding.
     */
    private boolean isFromCache;

    private OnCardClickListener onCardClickListener;
    private NativeAdHandler nativeAdHandler;

    public TablesParentAdapter(Context context, FirebaseAnalyticsHandler firebaseAnalyticsHandler) {
        this.context = context;
        this.firebaseAnalyticsHandler = firebaseAnalyticsHandler;
        mDataset = new ArrayList<>();

    }

    /**
     * Copies the elements into the adapter's own list, so later changes to the caller's list are
     * not shown until setData is called again.
     */
    public void setData(List<Object> data, boolean isFromCache) {
        this.isFromCache = isFromCache;
        mDataset.clear();
        mDataset.addAll(data);
        notifyDataSetChanged();
    }


    @Override
    public BaseViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {

        BaseViewHolder viewHolder = null;

        // 34: small promotion banner, 8: large native ad, 35: large promotion banner
        if (viewType == Config.CARD_TABLE) {
            // The three table view types share one layout and holder class; they differ only in
            // how onBindViewHolder fills the headers.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_table_parent, parent, false);
            viewHolder = new TablesViewHolder(view);
        } else if (viewType == Config.CARD_TABLE_COLORS) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_table_parent, parent, false);
            viewHolder = new TablesViewHolder(view);
        } else if (viewType == Config.CARD_TABLE_PUNISHMENTS) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_table_parent, parent, false);
            viewHolder = new TablesViewHolder(view);
        } else if (viewType == Config.CARD_PROMO_BANNER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_promotion_ad_banner, parent, false);
            viewHolder = new PromotionAdBannerViewHolder(view);
        } else if (viewType == Config.CARD_AD_LARGE) {
            // Large native ads and large promotions share this layout; the holder is filled by
            // hand for ads and through bind for promotions.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_native_ad_large, parent, false);
            viewHolder = new NativeAdLargeViewHolder(view);
        } else if (viewType == Config.CARD_PROMO_LARGE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_native_ad_large, parent, false);
            viewHolder = new NativeAdLargeViewHolder(view);
        } else {
            // Any other type, including CARD_INVISIBLE, gets an empty card, so hidden elements
            // still take a position in the list.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_empty, parent, false);
            viewHolder = new BaseViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder viewHolder, final int position) {

        if (getItemViewType(position) == Config.CARD_TABLE) {
            final TablesViewHolder holder = (TablesViewHolder) viewHolder;
            final TableGroup tableGroup = (TableGroup) mDataset.get(position);
            // With a single group table the default header is used; with two or more, each table
            // gets a lettered group name.
            if (hasMultipleTables()) {
                String tableHeader = getGroupName(getNumberOfTable(position));
                holder.tableHeader.setText(tableHeader);
            } else {
                holder.tableHeader.setText(R.string.table_header_default);
            }

            // A new child adapter is built on every bind, so a recycled holder never keeps rows
            // from the table it showed before.
            holder.tablesChildAdapter = new TablesChildAdapter(tableGroup, isFromCache);
            holder.tableChildRecyclerView.setAdapter(holder.tablesChildAdapter);

            holder.tableHeaderPlayed.setText(R.string.table_header_played);
            holder.tableHeaderDifference.setText(R.string.table_header_difference);
            holder.tableHeaderPoints.setText(R.string.table_header_points);

        } else if (getItemViewType(position) == Config.CARD_TABLE_COLORS) {
            final TablesViewHolder holder = (TablesViewHolder) viewHolder;
            final TableGroupColors tableGroupColors = (TableGroupColors) mDataset.get(position);

            holder.tableHeader.setText(R.string.table_header_colors);

            holder.tablesChildAdapter = new TablesChildAdapter(tableGroupColors, isFromCache);
            holder.tableChildRecyclerView.setAdapter(holder.tablesChildAdapter);

            // The colors table has no played, difference or points columns, so those headers are
            // blanked on the reused layout.
            holder.tableHeaderPlayed.setText("");
            holder.tableHeaderDifference.setText("");
            holder.tableHeaderPoints.setText("");

        } else if (getItemViewType(position) == Config.CARD_TABLE_PUNISHMENTS) {
            final TablesViewHolder holder = (TablesViewHolder) viewHolder;
            final TableGroupPunishments tableGroupPunishments = (TableGroupPunishments) mDataset.get(position);

            holder.tableHeader.setText(R.string.table_header_punishments);

            holder.tablesChildAdapter = new TablesChildAdapter(tableGroupPunishments, isFromCache);
            holder.tableChildRecyclerView.setAdapter(holder.tablesChildAdapter);

            // The punishments table keeps only the points column header.
            holder.tableHeaderPlayed.setText("");
            holder.tableHeaderDifference.setText("");
            holder.tableHeaderPoints.setText(R.string.table_header_points);

        } else if (getItemViewType(position) == Config.CARD_AD_LARGE) {

            final NativeAdLargeViewHolder holder = (NativeAdLargeViewHolder) viewHolder;

            // The slot is the count of large native ads before this row. For example, in [table,
            // ad, table, ad] the ad at position 3 uses slot 1.
            int adSlot = getNumberOfNativeAd(position);
            NativeAdData nativeAdData = nativeAdHandler.getNativeAd(adSlot);

            // With no ad cached for this slot, the slot is cleared and the next ad is taken from
            // AdsManager; it is stored in the slot only if it turns out to be ready.
            if (nativeAdData == null) {
                nativeAdHandler.setNativeAd(null, adSlot);
                nativeAdData = AdsManager.getInstance().getNextNativeAd();
            }

            // An ad that is not ready collapses the row to zero height so it leaves no gap.
            if (AdsManager.getInstance().nativeAdIsReady(nativeAdData)) {
                nativeAdHandler.setNativeAd(nativeAdData, adSlot);

                holder.itemView.setVisibility(View.VISIBLE);
                // The height is reset because the holder may be recycled from a row that was
                // collapsed to 0.
                holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

                String nativeAdTitle = AATKit.getNativeAdTitle(nativeAdData);
                String nativeAdText = AATKit.getNativeAdDescription(nativeAdData);
                String nativeAdCallToAction = AATKit.getNativeAdCallToAction(nativeAdData);
                String nativeAdImageUrl = AATKit.getNativeAdImageUrl(nativeAdData);

                // AdMob and DFP ads are shown in the Google container, whose headline, body,
                // call-to-action and media views are registered before the ad is attached.
                if ((AATKit.getNativeAdNetwork(nativeAdData) == AdNetwork.ADMOB)
                        || (AATKit.getNativeAdNetwork(nativeAdData) == AdNetwork.DFP)) {

                    holder.nativeAdDefault.setVisibility(View.GONE);
                    holder.nativeAdGoogle.setVisibility(View.VISIBLE);

                    holder.nativeAdGoogle.setHeadlineView(holder.nativeAdGoogleTitle);
                    holder.nativeAdGoogle.setBodyView(holder.nativeAdGoogleText);
                    holder.nativeAdGoogle.setCallToActionView(holder.nativeAdGoogleButton);
                    holder.nativeAdGoogle.setMediaView(holder.nativeAdGoogleMediaView);

                    holder.nativeAdGoogleTitle.setText(nativeAdTitle);
                    holder.nativeAdGoogleText.setText(nativeAdText);
                    holder.nativeAdGoogleButton.setText(nativeAdCallToAction);

                    AdsManager.getInstance().attachNativeAdToLayout(nativeAdData, holder.nativeAdGoogle);

                } else {

                    holder.nativeAdGoogle.setVisibility(View.GONE);
                    holder.nativeAdDefault.setVisibility(View.VISIBLE);

                    // A local image ("file://") is only used if its file exists
                    boolean isLocalFile = false;
                    File imageFile = null;
                    if (nativeAdImageUrl != null) {
                        String prefix = "file://";
                        isLocalFile = nativeAdImageUrl.contains(prefix);
                        // For a remote URL the replace leaves it unchanged and isLocalFile stays
                        // false, so the existence check below does not decide the outcome.
                        String imagePath = nativeAdImageUrl.replace(prefix, "");
                        imageFile = new File(imagePath);
                    }

                    if ((nativeAdImageUrl != null) && (imageFile.exists() || !isLocalFile)) {

                        // Show the native ad
                        holder.nativeAdDefaultTitle.setText(nativeAdTitle);
                        holder.nativeAdDefaultButton.setText(nativeAdCallToAction);
                        holder.nativeAdDefaultImage.setImageURI(nativeAdImageUrl);
                        holder.nativeAdDefaultText.setText(nativeAdText);

                    } else {
                        // A missing image, or a local file that does not exist, hides and
                        // collapses the row.
                        holder.itemView.setVisibility(View.GONE);
                        holder.itemView.getLayoutParams().height = 0;
                    }

                    // The ad is attached to the default container even when the row was just
                    // collapsed.
                    AdsManager.getInstance().attachNativeAdToLayout(nativeAdData, holder.nativeAdDefault);
                }


            } else {
                holder.itemView.setVisibility(View.GONE);
                holder.itemView.getLayoutParams().height = 0;
            }

        } else if (getItemViewType(position) == Config.CARD_PROMO_LARGE) {
            ((NativeAdLargeViewHolder) viewHolder).bind((PromotionAd) mDataset.get(position), firebaseAnalyticsHandler);
        } else if (getItemViewType(position) == Config.CARD_PROMO_BANNER) {
            ((PromotionAdBannerViewHolder) viewHolder).bind((PromotionAd) mDataset.get(position), context, firebaseAnalyticsHandler, null);
        }
    }


    @Override
    public int getItemCount() {
        return mDataset.size();
    }


    public void setOnCardClickListener(OnCardClickListener onCardClickListener) {
        this.onCardClickListener = onCardClickListener;
    }

    public void setNativeAdHandler(NativeAdHandler nativeAdHandler) {
        this.nativeAdHandler = nativeAdHandler;
    }

    @Override
    public int getItemViewType(int position) {

        // Classes are matched by exact name, so a subclass of any listed type falls through to
        // CARD_INVISIBLE.
        String objectType = mDataset.get(position).getClass().getName();

        if (objectType.equals(TableGroup.class.getName())) {
            return Config.CARD_TABLE;
        } else if (objectType.equals(TableGroupColors.class.getName())) {
            return Config.CARD_TABLE_COLORS;
        } else if (objectType.equals(TableGroupPunishments.class.getName())) {
            return Config.CARD_TABLE_PUNISHMENTS;
        } else if (objectType.equals(NativeAd.class.getName())) {
            // A native ad whose layout is anything other than "large" is hidden.
            if (((NativeAd) mDataset.get(position)).getLayout().equals("large")) {
                return Config.CARD_AD_LARGE;
            } else {
                return Config.CARD_INVISIBLE;
            }

        } else if (objectType.equals(PromotionAd.class.getName())) {

            String layout = ((PromotionAd) mDataset.get(position)).getSize();
            String packageName = ((PromotionAd) mDataset.get(position)).getPackageName();
            // A promotion for an app already installed on the device is hidden. A size other than
            // "large" or "small" drops to the final return and is hidden too.
            if (!Utils.isAppInstalled(context, packageName)) {
                if (layout.equals("large"))
                    return Config.CARD_PROMO_LARGE;
                else if (layout.equals("small"))
                    return Config.CARD_PROMO_BANNER;

            } else {
                return Config.CARD_INVISIBLE;
            }
        } else {
            return Config.CARD_INVISIBLE;
        }

        return Config.CARD_INVISIBLE;
    }


    /**
     * Each call scans every earlier row and re-evaluates its view type, so the cost grows with
     * position.
     */
    public int getNumberOfNativeAd(int position) {
        int nativeAdNumber = 0;
        for (int i = 0; i < position; i++) {
            if (getItemViewType(i) == Config.CARD_AD_LARGE)
                nativeAdNumber++;
        }
        return nativeAdNumber;
    }

    public boolean hasMultipleTables() {
        int number = 0;
        for (int i = 0; i < mDataset.size(); i++) {
            if (getItemViewType(i) == Config.CARD_TABLE)
                number++;
        }
        return number > 1;
    }

    /**
     * Returns a zero-based index among the group tables before this position. For example, the
     * second TableGroup gets 1, which getGroupName turns into "B".
     */
    public int getNumberOfTable(int position) {
        int tableNumber = 0;
        for (int i = 0; i < position; i++) {
            if (getItemViewType(i) == Config.CARD_TABLE)
                tableNumber++;
        }
        return tableNumber;
    }

    /**
     * Maps 0 to 25 onto the letters A to Z. Any n outside that range makes the array access throw,
     * which is caught, and an empty header is returned.
     */
    public String getGroupName(int n) {
        String[] groupsName = new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
        try {
            // The group label is read through the application context, not the adapter's context.
            return BaseApplication.getContext().getResources().getString(R.string.table_header_group) + " " + groupsName[n];
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public interface OnCardClickListener {
        void onCardClick(int clickedItemIndex, int adapterPosition);
    }

}
