/*
 * Lists the teams of one push group under their competition names and lets the user tick each team
 * with a checkbox. setData flattens the competitions into header strings and TeamInPushgroup rows,
 * loads the group's settings list from SettingsManager and refreshes the view. Each checkbox reads
 * and writes the list entry at its team's push bit. Every change saves the whole list back for the
 * push group and then calls the SettingsChangedHandler. The constructor starts with an empty list,
 * so no row is bound before setData has loaded the settings.
 */
package com.fenvivio.modules.settings;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvivio.Config;
import com.fenvivio.Interfaces.SettingsChangedHandler;
import com.fenvivio.asian_cup.R;
import com.fenvivio.data.CompetitionInPushgroup;
import com.fenvivio.data.TeamInPushgroup;
import com.fenvivio.utils.manager.SettingsManager;

import java.util.ArrayList;
import java.util.List;

public class SettingsPushgroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Same values as the item and header types in SettingsMenuAdapter.
     */
    private static final int VIEW_TYPE_ITEM                 = 32;
    private static final int VIEW_TYPE_HEADER               = 31;

    /**
     * Holds only header Strings and TeamInPushgroup rows; setData clears and refills this same
     * list object.
     */
    private List<Object> mDataset;
    /**
     * Indexed by a team's push bit: 1 means ticked, and any other value means unticked. Set in
     * setData and changed in place by the checkbox listeners.
     */
    private List<Integer> settings;
    /**
     * Push group id used both to load and to save the settings list.
     */
    private int pushgroup;
    private SettingsChangedHandler settingsChangedHandler;
    private boolean isFromCache;


    public SettingsPushgroupAdapter(int pushgroup, SettingsChangedHandler settingsChangedHandler) {
        this.settingsChangedHandler = settingsChangedHandler;
        mDataset = new ArrayList<>();
        this.pushgroup = pushgroup;
    }

    /**
     * Elements whose class name is not exactly CompetitionInPushgroup are skipped. Example: two
     * competitions with 3 and 2 teams give 7 rows: header, 3 teams, header, 2 teams.
     */
    public void setData(List<Object> dataset, boolean isFromCache) {
        this.isFromCache = isFromCache;
        this.mDataset.clear();
        List<Object> data = new ArrayList<>();
        for (Object obj : dataset) {
            if (obj.getClass().getName().equals(CompetitionInPushgroup.class.getName())) {
                CompetitionInPushgroup competition = (CompetitionInPushgroup) obj;
                data.add(competition.getName());

                for (TeamInPushgroup team : competition.getTeams()) {
                    data.add(team);
                }
            }
        }
        this.mDataset.addAll(data);

        // Loaded after the rows are built and before notifyDataSetChanged, so every later bind
        // finds the list set.
        settings = SettingsManager.getInstance().getSettingsForPushgroup(pushgroup);

        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        if (viewType == VIEW_TYPE_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_settings_checkbox, parent, false);
            return new ViewHolderItem(v);

        } else if (viewType == VIEW_TYPE_HEADER) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_item, parent, false);
            return new ViewHolderHeader(v);
        }

        throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolderItem) {
            final TeamInPushgroup item = getItem(position);
            ViewHolderItem itemHolder = (ViewHolderItem) holder;


            final CheckBox checkBox = itemHolder.checkBox;
            //Set initial value with setChecked
            checkBox.setOnCheckedChangeListener(null);
            holder.itemView.setOnClickListener(null); //Reset from old view

            // Example: with settings [0, 1, 0], a team with push bit 1 shows ticked, and teams
            // with push bits 0 or 2 show unticked.
            if (settings.get(item.getPushBit()) == 1) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }


            // Flipping the checkbox from a tap anywhere on the row runs the change listener below.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkBox.setChecked(!checkBox.isChecked());
                }
            });


            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Updates the shared list in place and saves it whole, so each change is
                    // stored together with the group's other bits. Continuing the example,
                    // unticking push bit 1 gives [0, 0, 0].
                    settings.set(item.getPushBit(), isChecked ? 1 : 0);
                    SettingsManager.getInstance().setSettingsForPushgroup(pushgroup, settings);
                    settingsChangedHandler.settingsChanged();
                }
            });


            itemHolder.label.setText(item.getName());
            // The icon is loaded from the URL that Config builds from the team id.
            String icon = Config.getTeamIconUrl(item.getId(), 64);
            itemHolder.icon.setImageURI(icon);

        } else if (holder instanceof ViewHolderHeader) {
            final String header = getHeader(position);
            ViewHolderHeader headerHolder = (ViewHolderHeader) holder;
            headerHolder.headerTitle.setText(header);

            // Only the header at position 0 hides its divider; INVISIBLE keeps its space.
            if (position == 0) {
                headerHolder.headerDivider.setVisibility(View.INVISIBLE);
            } else {
                headerHolder.headerDivider.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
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
        }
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

    /**
     * Strings are headers and every other element is a team row; setData only ever adds these two
     * kinds.
     */
    @Override
    public int getItemViewType(int position) {
        if(getHeader(position) != null) {
            return VIEW_TYPE_HEADER;
        }
        return VIEW_TYPE_ITEM;
    }

    private String getHeader(int position) {
        if (mDataset.get(position).getClass().equals(String.class)) {
            return (String) mDataset.get(position);
        }
        return null;
    }

    /**
     * Exact class comparison; returns null for header strings.
     */
    private TeamInPushgroup getItem(int position) {
        if (mDataset.get(position).getClass().equals(TeamInPushgroup.class)) {
            return (TeamInPushgroup) mDataset.get(position);
        }
        return null;
    }
}
