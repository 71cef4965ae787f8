/*
 * Supplies the overview's cards from a fixed list built in the constructor: an optional promotion
 * ad first, then six group cards, then one list of knockout rounds shown as a single card that
 * holds a nested list. getItemViewType picks the card kind from each entry's runtime class,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it. Group card taps
 * go to OnClickListener, and round row taps go through a per-card child adapter to
 * OnChildClickListener. Both listeners must be set before binding, as the fragment does right
 * after construction.
 */
package com.fenvivio.modules.competition_schedule;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvivio.Config;
import com.fenvivio.Interfaces.FirebaseAnalyticsHandler;
import com.fenvivio.asian_cup.R;
import com.fenvivio.data.Group;
import com.fenvivio.data.PromotionAd;
import com.fenvivio.data.Round;
import com.fenvivio.data.RoundGroup;
import com.fenvivio.utils.Utils;
import com.fenvivio.view_holder.BaseViewHolder;
import com.fenvivio.view_holder.NativeAdLargeViewHolder;
import com.fenvivio.view_holder.PromotionAdBannerViewHolder;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CompetitionScheduleParentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Holds mixed entries: PromotionAd, Group, and an ArrayList of Round for the knockout card.
     */
    private List<Object> mDataset;
    private CompetitionScheduleChildAdapter.OnChildClickListener onChildClickListener;
    private OnClickListener onClickListener;
    private FirebaseAnalyticsHandler firebaseAnalyticsHandler;

    private String style = "";

    public interface OnClickListener {
        void onClick(int groupNumber, int tabToShow, Boolean forFinalRounds, String title);
    }

    // 29: group card, 30: knockout rounds card, 8: large native ad, 7: promotion banner
    @Override
    public int getItemViewType(int position) {
        // Exact class names are compared, so a Group subclass or a list other than
        // java.util.ArrayList falls through to CARD_INVISIBLE. The knockout entry is recognised
        // only because it is built as an ArrayList.
        String modelClass = mDataset.get(position).getClass().getName();
        if (modelClass.equals(Group.class.getName()))
            return Config.CARD_GROUP;
        else if (modelClass.equals(ArrayList.class.getName()))
            return Config.CARD_ROUND;
        else if (modelClass.equals(PromotionAd.class.getName())) {
            String size = ((PromotionAd) mDataset.get(position)).getSize();
            ((PromotionAd) mDataset.get(position)).getPackageName();
            // A size other than "large" or "small" falls through to CARD_INVISIBLE and is drawn
            // with the empty card layout.
            if (size.equals("large")) {
                return Config.CARD_AD_LARGE;
            } else if (size.equals("small")) {
                return Config.CARD_AD_BANNER;
            }
        }

        return Config.CARD_INVISIBLE;
    }

    public CompetitionScheduleParentAdapter(Context context, FirebaseAnalyticsHandler firebaseAnalyticsHandler) {
        List<Object> items = new ArrayList<>();


        // The ad is added only when the remote flag is on and its JSON parses. A parse failure is
        // printed and the list is built without the ad. optString gives an empty string for any
        // missing key.
        if (FirebaseRemoteConfig.getInstance().getBoolean(Config.REMOTE_CONFIG_PROMO_AD_SHOW)) {

            try {
                JSONObject promotionAd = new JSONObject(FirebaseRemoteConfig.getInstance().getString(Config.REMOTE_CONFIG_PROMO_AD_DATA));
                String size = promotionAd.optString("size");
                String title = promotionAd.optString("title");
                String text = promotionAd.optString("text");
                String cta_url = promotionAd.optString("cta_url_android");
                String cta_title = promotionAd.optString("cta_title");
                String image_url = promotionAd.optString("image_url");
                String icon_url = promotionAd.optString("icon_url");
                String package_name_android = promotionAd.optString("package_name_android");
                String style = promotionAd.optString("style");
                String tracking_item = promotionAd.optString("tracking_item");
                String tracking_content_type = promotionAd.optString("tracking_content_type");

                // The ad is left out when the app named by package_name_android is already
                // installed.
                if (!Utils.isAppInstalled(context, package_name_android)) {
                    items.add(new PromotionAd(size, title, text, cta_url, cta_title, image_url, icon_url, package_name_android, style, tracking_item, tracking_content_type));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Groups are numbered 1 to 6 and named from a resource string plus a letter. The four ids
        // build the icon names "team_icon_<id>" at bind time, and the number is what a tap
        // reports.
        items.add(new Group(1, Utils.getStringFromResourceName("table_header_group") + " A", 717, 718,
                719, 720, false));

        items.add(new Group(2, Utils.getStringFromResourceName("table_header_group") + " B", 721, 722,
                723, 724, false));

        items.add(new Group(3, Utils.getStringFromResourceName("table_header_group") + " C", 725, 726,
                727, 728, false));

        items.add(new Group(4, Utils.getStringFromResourceName("table_header_group") + " D", 729, 730,
                731, 732, false));

        items.add(new Group(5, Utils.getStringFromResourceName("table_header_group") + " E", 733, 734,
                735, 736, false));

        items.add(new Group(6, Utils.getStringFromResourceName("table_header_group") + " F", 737, 738,
                739, 740, false));

        // Round numbers 4 to 7 select the row icons in the child adapter and are reported when a
        // row is tapped.
        List<Round> groupChildItems = new ArrayList<>();
        groupChildItems.add(new Round(4, Utils.getStringFromResourceName("round_item_final_of_16"),false,false, 1547996400L, 1548187200L));
        groupChildItems.add(new Round(5, Utils.getStringFromResourceName("round_item_quarter_final"),false,false, 1548349200L, 1548446400L));
        groupChildItems.add(new Round(6, Utils.getStringFromResourceName("round_item_semi_final"),false,false, 1548698400L, 1548784800L));
        groupChildItems.add(new Round(7, Utils.getStringFromResourceName("round_item_final"),false,false, 1549044000L, 0L));
        // Added as one list entry, so the whole knockout stage becomes a single full-width card.
        items.add(groupChildItems);
        // context is used only when binding the promotion banner.
        this.context = context;
        this.firebaseAnalyticsHandler = firebaseAnalyticsHandler;
        this.mDataset = items;
    }

    public class ViewHolderItemParent extends RecyclerView.ViewHolder {
        public CardView cardView;
        public TextView header;
        public RecyclerView childRecyclerView;
        public CompetitionScheduleChildAdapter childAdapter;

        public ViewHolderItemParent(View v) {
            super(v);
            cardView = v.findViewById(R.id.card_view);
            header = v.findViewById(R.id.match_schedule_parent_header);
            childRecyclerView = itemView.findViewById(R.id.match_schedule_child_recycler_view);
            LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext(), RecyclerView.VERTICAL,
                    false);
            // Not fixed size, because the nested list's height depends on how many rounds it
            // shows.
            childRecyclerView.setHasFixedSize(false);
            childRecyclerView.setLayoutManager(layoutManager);
        }
    }

    public class ViewHolderItem extends RecyclerView.ViewHolder {
        public CardView cardView;
        public TextView groupName;
        public ImageView iconTeam1;
        public ImageView iconTeam2;
        public ImageView iconTeam3;
        public ImageView iconTeam4;
        public Button btnOpenMatches;
        public Button btnOpenTable;

        public ViewHolderItem(View v) {
            super(v);
            cardView = v.findViewById(R.id.card_view);
            groupName = v.findViewById(R.id.group_name);
            iconTeam1 = v.findViewById(R.id.flag_icon_01);
            iconTeam2 = v.findViewById(R.id.flag_icon_02);
            iconTeam3 = v.findViewById(R.id.flag_icon_03);
            iconTeam4 = v.findViewById(R.id.flag_icon_04);
            btnOpenMatches = v.findViewById(R.id.schedule_open_matches);
            btnOpenTable = v.findViewById(R.id.schedule_open_table);
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any unknown type, CARD_INVISIBLE included, gets the empty card layout.
        if (viewType == Config.CARD_GROUP) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_schedule_item, parent, false);
            return new ViewHolderItem(v);

        } else if (viewType == Config.CARD_ROUND) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_match_schedule_parent, parent, false);
            return new ViewHolderItemParent(v);

        } else if (viewType == Config.CARD_AD_LARGE) {
            final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_native_ad_large, parent, false);
            return new NativeAdLargeViewHolder(v);
        } else if (viewType == Config.CARD_AD_BANNER) {
            final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_promotion_ad_banner, parent, false);
            return new PromotionAdBannerViewHolder(v);

        } else {
            final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_empty, parent, false);
            return new BaseViewHolder(v);
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolderItem) {
            // getItem returns null for non-Group entries, so the null check skips binding in that
            // case.
            final Group group = getItem(position);
            if (group != null) {
                ViewHolderItem viewHolderItem = (ViewHolderItem) holder;
                viewHolderItem.groupName.setText(group.getName());

                viewHolderItem.iconTeam1.setImageResource(Utils.getDrawableResourceIdFromResourceName("team_icon_" + group.getTeam1Id()));
                viewHolderItem.iconTeam2.setImageResource(Utils.getDrawableResourceIdFromResourceName("team_icon_" + group.getTeam2Id()));
                viewHolderItem.iconTeam3.setImageResource(Utils.getDrawableResourceIdFromResourceName("team_icon_" + group.getTeam3Id()));
                viewHolderItem.iconTeam4.setImageResource(Utils.getDrawableResourceIdFromResourceName("team_icon_" + group.getTeam4Id()));

                // The card and the matches button both open tab 0, and the table button opens tab
                // 1. onClickListener must be set by then, or a tap throws NullPointerException.
                viewHolderItem.cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onClickListener.onClick(group.getNumber(), 0, false,group.getName());
                    }
                });

                viewHolderItem.btnOpenMatches.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onClickListener.onClick(group.getNumber(), 0, false, group.getName());
                    }
                });

                viewHolderItem.btnOpenTable.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onClickListener.onClick(group.getNumber(), 1, false, group.getName());
                    }
                });
            }

        } else if (holder instanceof ViewHolderItemParent) {
            // Each bind wraps the same round list in a new RoundGroup and child adapter. The child
            // listener is copied at this moment, so a later setOnChildClickListener reaches only
            // cards bound after it.
            RoundGroup group = new RoundGroup((List) mDataset.get(position));
            ViewHolderItemParent viewHolderItemParent = (ViewHolderItemParent) holder;

            viewHolderItemParent.header.setText(Utils.getStringFromResourceName("knockout_stage_header"));
            viewHolderItemParent.childAdapter = new CompetitionScheduleChildAdapter(group);
            viewHolderItemParent.childAdapter.setOnChildClickListener(onChildClickListener);
            viewHolderItemParent.childRecyclerView.setAdapter(viewHolderItemParent.childAdapter);


        } else if (holder instanceof PromotionAdBannerViewHolder) {
            ((PromotionAdBannerViewHolder) holder).bind((PromotionAd) mDataset.get(position), context, firebaseAnalyticsHandler, null);
        } else if (holder instanceof NativeAdLargeViewHolder) {
            ((NativeAdLargeViewHolder) holder).bind((PromotionAd) mDataset.get(position), firebaseAnalyticsHandler);
        }
    }

    /**
     * notifyDataSetChanged rebinds every card, because no per-item changes are reported.
     */
    private void updateData(List<Object> mDataset) {
        this.mDataset = mDataset;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }


    /**
     * Returns null for any entry that is not exactly a String.
     */
    private String getHeader(int position) {
        if (mDataset.get(position).getClass().equals(String.class)) {
            return (String) mDataset.get(position);
        } else return null;
    }

    /**
     * Uses exact class equality, so subclasses of Group give null.
     */
    private Group getItem(int position) {
        if (mDataset.get(position).getClass().equals(Group.class)) {
            return (Group) mDataset.get(position);
        } else return null;
    }

    /**
     * Must run before the knockout card binds, because the value is copied into each child adapter
     * at bind time.
     */
    public void setOnChildClickListener(CompetitionScheduleChildAdapter.OnChildClickListener onChildClickListener) {
        this.onChildClickListener = onChildClickListener;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
