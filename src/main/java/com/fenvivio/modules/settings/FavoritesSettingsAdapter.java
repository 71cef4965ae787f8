/*
 * Flattens all push groups into one list that a RecyclerView shows as headed sections of
 * competitions, each row with a favourite checkbox. The constructor builds that list once from
 * DataManager. getItemViewType, getHeader and getItem then decide from the runtime class of each
 * entry whether a position is a header (String) or a row (Competition). Changing a checkbox,
 * directly or by tapping its row, reports the competition id and new state to the registered
 * OnClickListener.
 */
package com.fenvivio.modules.settings;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvivio.BaseApplication;
import com.fenvivio.Config;
import com.fenvivio.asian_cup.R;
import com.fenvivio.data.Competition;
import com.fenvivio.data.Pushgroup;
import com.fenvivio.utils.Utils;
import com.fenvivio.utils.manager.DataManager;
import com.fenvivio.utils.manager.SettingsManager;

import java.util.ArrayList;
import java.util.List;

public class FavoritesSettingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private OnClickListener onClickListener;
    /**
     * Mixed list in display order: each push group name, then that group's competitions. Groups A
     * with competitions 3 and 7 and B with 5 give ["A", c3, c7, "B", c5], so positions 0 and 3 are
     * headers.
     */
    private List<Object> mDataset;

    /**
     * The list is captured here only, so later changes to the push groups in DataManager show up
     * only in a new adapter.
     */
    public FavoritesSettingsAdapter() {
        List<Object> data = new ArrayList<>();
        for (Pushgroup pushgroup : DataManager.getInstance().getAllPushgroups()) {
            data.add(pushgroup.getName());
            for (int competitionId : pushgroup.getCompetitions()) {
                data.add(DataManager.getInstance().getCompetition(competitionId));
            }
        }
        // after adding all the elements set the data
        mDataset = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;

        // viewType comes from getItemViewType, which returns only these two values; anything else
        // throws.
        if (viewType == Config.TYPE_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_settings_checkbox, parent, false);
            vh = new ViewHolderItem(v);
        } else if (viewType == Config.TYPE_HEADER) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_item, parent, false);
            vh = new ViewHolderHeader(v);
        } else {
            throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolderItem) {
            final Competition item = getItem(position);
            final ViewHolderItem viewHolderItem = (ViewHolderItem) holder;
            final CheckBox checkBox = viewHolderItem.checkBox;
            // Detach the old listener before setting the state. A recycled holder still carries
            // the previous row's listener, and setChecked would fire it with that row's
            // competition id.
            checkBox.setOnCheckedChangeListener(null);
            if (SettingsManager.getInstance().isFavoriteCompetition(item.getId())) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
            if (onClickListener != null) {
                // A row tap only flips the checkbox. The change listener below does the reporting,
                // so both paths end in the same callback.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        checkBox.setChecked(!checkBox.isChecked());
                    }
                });
            }
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    onClickListener.onClick(item.getId(), b);
                }
            });
            viewHolderItem.label.setText(item.getName());

            String iconUrl = Config.getCompetitionIconUrl(item.getId(), 64);
            viewHolderItem.icon.setImageURI(iconUrl);
        } else if (holder instanceof ViewHolderHeader) {
            String header = getHeader(position);
            ViewHolderHeader viewHolderHeader = (ViewHolderHeader) holder;

            viewHolderHeader.headerTitle.setText(header);
            // Hides the divider above the first header only; every later header keeps it to
            // separate its section from the one before.
            if (position == 0) {
                viewHolderHeader.headerDivider.setVisibility(View.INVISIBLE);
            } else {
                viewHolderHeader.headerDivider.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A String entry marks a header; every other entry counts as an item.
        if (getHeader(position) != null) {
            return Config.TYPE_HEADER;
        }
        return Config.TYPE_ITEM;
    }

    private String getHeader(int position) {
        if (mDataset.get(position).getClass().equals(String.class)) {
            return (String) mDataset.get(position);
        }
        return null;
    }

    private Competition getItem(int position) {
        // Exact class comparison, so an entry whose class is a subclass of Competition gives null
        // here.
        if (mDataset.get(position).getClass().equals(Competition.class)) {
            return (Competition) mDataset.get(position);
        }
        return null;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface OnClickListener {
        public void onClick(int competitionId, boolean isChecked);
    }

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
        public TextView label;
        public SimpleDraweeView icon;
        public CheckBox checkBox;

        public ViewHolderItem(View v) {
            super(v);
            label = (TextView) v.findViewById(R.id.settings_item_checkbox_name);
            icon = (SimpleDraweeView) v.findViewById(R.id.settings_item_checkbox_icon);
            checkBox = (CheckBox) v.findViewById(R.id.settings_item_checkbox_checkbox);

            // Placeholder the drawee shows until the icon URL set in onBindViewHolder has loaded.
            icon.getHierarchy().setPlaceholderImage(ContextCompat.getDrawable(BaseApplication.getContext(), Utils.getDrawableRessourceID("ic_placeholder_competition")));
        }
    }

}
