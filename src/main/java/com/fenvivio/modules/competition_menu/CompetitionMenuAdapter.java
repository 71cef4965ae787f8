/*
 * Turns DataManager's pushgroups into one flat RecyclerView list: each pushgroup name as a String,
 * followed by the Competition objects for its ids. The row type comes from the runtime class of
 * each entry. String entries become header rows and all other entries become competition rows. A
 * header row shows its name plus the flag emoji of the entry right after it. A competition row
 * shows the name, the round title and an icon URL from Config at size 64, and reports taps to
 * OnClickListener. The list is built once in the constructor, so later DataManager changes do not
 * reach an existing adapter.
 */
package com.fenvivio.modules.competition_menu;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvivio.Config;
import com.fenvivio.asian_cup.R;
import com.fenvivio.data.Competition;
import com.fenvivio.data.Pushgroup;
import com.fenvivio.utils.Utils;
import com.fenvivio.utils.manager.DataManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CompetitionMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Order matters here, because a header takes its flag from the entry at the next position.
     */
    private List<Object> mDataset;
    private OnClickListener onClickListener;

    class ViewHolderHeader extends RecyclerView.ViewHolder {
        public TextView headerTitle;
        public View headerDivider;

        public ViewHolderHeader(View v) {
            super(v);
            headerTitle = (TextView) v.findViewById(R.id.header_item_title);
            headerDivider = v.findViewById(R.id.header_item_divider);
        }
    }

    public class ViewHolderItem extends RecyclerView.ViewHolder {
        public TextView competitionName;
        public TextView competitionRound;
        public SimpleDraweeView competitionIcon;

        public ViewHolderItem(View v) {
            super(v);
            competitionName = (TextView) v.findViewById(R.id.competition_item_name);
            competitionRound = (TextView) v.findViewById(R.id.competition_item_round);
            competitionIcon = (SimpleDraweeView) v.findViewById(R.id.competition_item_icon);
        }
    }

    /**
     * For example, pushgroups A with competitions [5, 7] and B with [9] give the list ["A", comp5,
     * comp7, "B", comp9]. A pushgroup with no competitions adds only its name.
     */
    public CompetitionMenuAdapter() {
        List<Object> data = new ArrayList<Object>();
        for (Pushgroup pg : DataManager.getInstance().getAllPushgroups()) {
            data.add(pg.getName());
            for (int compId : pg.getCompetitions()) {
                data.add(DataManager.getInstance().getCompetition(compId));
            }
        }

        mDataset = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 32 = competition row, 31 = pushgroup header
        switch (viewType) {
            case Config.TYPE_ITEM:
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_item_competition, parent, false);
                return new ViewHolderItem(view);

            case Config.TYPE_HEADER:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.header_item, parent, false);
                return new ViewHolderHeader(view);

            // getItemViewType only returns the two handled types, so any other value ends in an
            // exception.
            default:
                throw new RuntimeException("there is no type that matches the type "
                        + viewType + " + make sure your using types correctly");
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolderItem) {
            final Competition item = getItem(position);

            // The click handler is attached only if a listener exists at bind time, so a listener
            // set later affects only rows bound after it. The second argument is always false.
            if (onClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickListener.onClick(item.getId(), false);
                    }
                });
            }

            ((ViewHolderItem) holder).competitionName.setText(item.getName());
            ((ViewHolderItem) holder).competitionRound.setText(item.getRoundTitle());
            item.getFlag().toLowerCase(Locale.ENGLISH).substring(0, 2);
            // Errors from building or loading the icon URL are caught and printed, so the name and
            // round texts stay set.
            try {
                String url = Config.getCompetitionIconUrl(item.getId(), 64);
                ((ViewHolderItem)holder).competitionIcon.setImageURI(url);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (holder instanceof ViewHolderHeader) {
            // Two spaces separate the name from the emoji. When no competition follows the header,
            // getFlagforHeader returns "" and only the name and the spaces remain.
            String header = getHeader(position) + "  " + getFlagforHeader(position);

            ((ViewHolderHeader) holder).headerTitle.setText(header);
            // The divider above the top header is hidden. Views are recycled, so both branches
            // must set visibility, or a reused header could keep the wrong state.
            if (position == 0)  {
                ((ViewHolderHeader) holder).headerDivider.setVisibility(View.INVISIBLE);
            } else {
                ((ViewHolderHeader) holder).headerDivider.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any entry that is not a String counts as a competition row.
        return (getHeader(position) == null ?
                Config.TYPE_ITEM : Config.TYPE_HEADER);
    }

    /**
     * Compares exact classes, so only an entry whose class is String is treated as a header.
     */
    private String getHeader(int position) {
        return mDataset.get(position).getClass().equals(String.class) ? (String) mDataset.get(position) : null;
    }

    private String getFlagforHeader(int position) {
        // A header in the last position has no next entry. For example, with size 5 and a header
        // at position 4, 5 > 5 is false and "" is returned.
        if (mDataset.size() > position + 1) {
            Competition competition = getItem(position + 1);
            if (competition != null) {
                return Utils.getFlagEmoji(competition.getFlag());
            }
        }
        return "";
    }

    /**
     * Returns null for header entries, so onBindViewHolder reaches this only through the
     * competition-row branch.
     */
    private Competition getItem(int position) {
        return mDataset.get(position).getClass().equals(Competition.class) ? (Competition) mDataset.get(position) : null;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface OnClickListener {
        /**
         * competition receives the id of the tapped Competition.
         */
        public void onClick(int competition, boolean select);
    }
}
