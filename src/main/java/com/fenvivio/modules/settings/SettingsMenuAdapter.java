/*
 * Flattens the settings groups into one list of group label strings and SettingsItem rows, then
 * renders it in a RecyclerView with three row kinds: plain items, switch items and headers. The
 * constructor builds the list once. It adds one extra row per qualifying push group after the
 * items of the teams group. Plain rows report taps to the OnClickListener with the item's fragment
 * name and argument. Switch rows read their state from SettingsManager on each bind and report
 * changes to the listener, then to the SettingsChangedHandler. getItemViewType picks the row kind
 * from the element's exact class, and onCreateViewHolder and onBindViewHolder follow that choice.
 */
package com.fenvivio.modules.settings;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.fenvivio.Interfaces.SettingsChangedHandler;
import com.fenvivio.asian_cup.R;
import com.fenvivio.data.Pushgroup;
import com.fenvivio.data.SettingsGroup;
import com.fenvivio.data.SettingsItem;
import com.fenvivio.utils.Utils;
import com.fenvivio.utils.manager.DataManager;
import com.fenvivio.utils.manager.SettingsManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SettingsMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * SettingsMenuFragment's span lookup reads these values (31, 32, 33) from Config's TYPE_*
     * constants, so a change here must be made there too.
     */
    private static final int VIEW_TYPE_ITEM                 = 32;
    private static final int VIEW_TYPE_ITEM_SWITCH          = 33;
    private static final int VIEW_TYPE_HEADER               = 31;

    /**
     * Set through setOnClickListener after construction; while it is null, plain rows get no tap
     * handler.
     */
    private OnClickListener                 onClickListener;
    /**
     * Mixed list: a String is a group label rendered as a header, and a SettingsItem is a row; the
     * order is fixed once in the constructor.
     */
    private List<Object>                    mDataset;
    /**
     * Called after every switch change so the owner knows preferences were edited.
     */
    private SettingsChangedHandler          settingsChangedHandler;
    private Context                         mContext;

    /**
     * One callback for navigation taps on plain rows, and one for switch toggles carrying the
     * preference key and new state.
     */
    public static interface OnClickListener {
        public void onClick(String itemName, String argument);
        public void onClick(String key, boolean checkValue);
    }

    public SettingsMenuAdapter(List<SettingsGroup> settingsGroup, SettingsChangedHandler settingsChangedHandler, Context context) {
        this.settingsChangedHandler = settingsChangedHandler;
        mContext = context;
        // Each group contributes its label, then all of its items, in list order. Example: group A
        // with 2 items and group B with 1 give [A, a1, a2, B, b1].
        List<Object> data = new ArrayList<>();
        for (SettingsGroup group : settingsGroup) {
            data.add(group.getLabel());
            data.addAll(group.getItems());

            //Add an entry for each push group
            if (group.getKey().equals("settings_group_teams")) {
                // Only the group whose key is settings_group_teams gets extra rows, one per push
                // group from DataManager, placed after its own items and before the next group's
                // label.
                for (Pushgroup pushgroup : DataManager.getInstance().getAllPushgroups()) {
                    // Push groups with a negative id, id 200 or id 202 get no row.
                    if (pushgroup.getId() >= 0
                            && pushgroup.getId() != 200
                            && pushgroup.getId() != 202
                            ) {
                        // Lowercasing with Locale.ENGLISH keeps the result independent of the
                        // device locale's case rules.
                        SettingsItem item = new SettingsItem(null, pushgroup.getShortcut().toLowerCase(Locale.ENGLISH), false, "SettingsPushgroupFragment", false);
                        item.setLabel(Utils.getStringFromResourceName("settings_teams_header"));
                        // The id is kept as text; SettingsMenuFragment parses it back with
                        // Integer.parseInt when this row is tapped.
                        item.setArgument("" + pushgroup.getId());
                        data.add(item);
                    }
                }
            }
        }
        mDataset = data;
    }


    /**
     * getItemViewType only ever returns the three known values, so the final exception is reached
     * only when some other caller passes a different type.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        if (viewType == VIEW_TYPE_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_menu, parent, false);
            return new ViewHolderItem(v);
        } else if (viewType == VIEW_TYPE_ITEM_SWITCH) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_menu_switch, parent, false);
            return new ViewHolderItemSwitch(v);
        } else if (viewType == VIEW_TYPE_HEADER) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_item, parent, false);
            return new ViewHolderHeader(v);
        }

        throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
    }

    /**
     * Binds by holder class. When installed, each tap handler is a new anonymous listener that
     * captures this position's item, so a recycled holder reports the item it currently shows.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolderItem) {
            final SettingsItem item = getItem(position);
            if (onClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickListener.onClick(item.getFragmentName(), item.getArgument());
                    }
                });
            }

            ViewHolderItem itemHolder = (ViewHolderItem) holder;
            itemHolder.label.setText(item.getLabel());
            // The icon name is resolved to a drawable resource id through Utils.
            String icon = item.getIcon();
            itemHolder.icon.setImageResource(Utils.getDrawableRessourceID(icon));

            // Exact, case-sensitive match on the displayed label. Other rows reset the alpha, since
            // a recycled holder may have shown the FAQ row.
            if (item.getLabel().equals("FAQ")) {
                itemHolder.icon.setAlpha(0.6f);
            } else {
                itemHolder.icon.setAlpha(1f);
            }
        }

        if (holder instanceof ViewHolderItemSwitch) {
            // The switch state comes from the stored preference for the item's key, falling back
            // to the item's default value, so each bind shows the stored value and not the
            // holder's previous state.
            final SettingsItem item = getItem(position);
            //Set Switch value
            final boolean switchValue = SettingsManager.getInstance().getPrefBoolean(item.getKey(), item.getDefaultValue());


            ViewHolderItemSwitch itemHolder = (ViewHolderItemSwitch) holder;

            final Switch sw = itemHolder.switchButton;
            //Clean listener before setting switch
            sw.setOnCheckedChangeListener(null);
            // With the listener removed, this setChecked reports nothing. Otherwise, binding a
            // recycled holder could fire the previous item's listener and report a value under the
            // wrong key.
            sw.setChecked(switchValue);

            itemHolder.label.setText(item.getLabel());
            String icon = item.getIcon();
            itemHolder.icon.setImageResource(Utils.getDrawableRessourceID(icon));

            if (onClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Flipping the switch from a row tap runs the change listener below, the
                        // same as a direct toggle.
                        sw.setChecked(!sw.isChecked());
                    }
                });
            }



            // Installed only after the state is set. Each change first passes the key and new
            // state to the listener's onClick, then marks settings as changed.
            sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    onClickListener.onClick(item.getKey(), isChecked);
                    settingsChangedHandler.settingsChanged();
                }
            });

        } else if (holder instanceof ViewHolderHeader) {
            final String header = getHeader(position);
            ViewHolderHeader headerHolder = (ViewHolderHeader) holder;
            headerHolder.headerTitle.setText(header);

            // Only the header at position 0 hides its divider. INVISIBLE keeps the divider's
            // space, so header height does not depend on position.
            if (position == 0) {
                headerHolder.headerDivider.setVisibility(View.INVISIBLE);
            } else {
                headerHolder.headerDivider.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * True only for the final index; with an empty list it compares against -1, so no valid
     * position matches.
     */
    boolean isLastItem(int position) {
        return (position == (mDataset.size() - 1));
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public class ViewHolderItem extends RecyclerView.ViewHolder {
        public TextView label;
        public ImageView icon;

        public ViewHolderItem(View v) {
            super(v);
            label = (TextView) v.findViewById(R.id.menu_item_name);
            icon = (ImageView) v.findViewById(R.id.menu_item_icon);
        }
    }

    public class ViewHolderItemSwitch extends RecyclerView.ViewHolder {
        public TextView label;
        public AppCompatImageView icon;
        public Switch switchButton;

        public ViewHolderItemSwitch(View v) {
            super(v);
            label = (TextView) v.findViewById(R.id.menu_item_switch_name);
            icon = (AppCompatImageView) v.findViewById(R.id.menu_item_switch_icon);
            switchButton = (Switch) v.findViewById(R.id.menu_item_switch_switch);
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
     * Anything that is not exactly a SettingsItem, such as a group label string, falls through to
     * the header type. Example: [A, a1] with a1 not a switch gives HEADER at 0 and ITEM at 1.
     */
    @Override
    public int getItemViewType(int position) {
        SettingsItem item = getItem(position);
        if (item != null) {
            if (item.isSwitch()) {
                return VIEW_TYPE_ITEM_SWITCH;
            } else {
                return VIEW_TYPE_ITEM;
            }
        }

        return VIEW_TYPE_HEADER;
    }

    private String getHeader(int position) {
        if (mDataset.get(position).getClass().equals(String.class)) {
            return (String) mDataset.get(position);
        }
        return null;
    }

    /**
     * Exact class comparison, so a subclass instance or a label string yields null here.
     */
    private SettingsItem getItem(int position) {
        if (mDataset.get(position).getClass().equals(SettingsItem.class)) {
            return (SettingsItem) mDataset.get(position);
        }
        return null;
    }

    /**
     * The fragment calls this before attaching the adapter, so the first rows bound already get
     * tap and switch handlers.
     */
    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

}
