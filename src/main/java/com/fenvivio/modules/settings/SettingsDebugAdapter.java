/*
 * Flattens groups of settings into one list in which each group's label string is followed by its
 * items, and shows that list as header, plain and switch rows. Plain rows pass taps to the
 * listener, either as an action key or as a fragment name with an argument. Switch rows read their
 * state from SettingsManager on each bind. A toggle reports key and value to the listener and then
 * calls the handler that marks settings as changed. The row type is chosen by the exact class of
 * each entry, and setOnClickListener must be called before a switch is toggled, since the switch
 * listener calls it without a check.
 */
package com.fenvivio.modules.settings;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.fenvivio.Interfaces.SettingsChangedHandler;
import com.fenvivio.asian_cup.R;
import com.fenvivio.data.SettingsGroup;
import com.fenvivio.data.SettingsItem;
import com.fenvivio.utils.Utils;
import com.fenvivio.utils.manager.SettingsManager;

import java.util.ArrayList;
import java.util.List;

public class SettingsDebugAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The fragment's span lookup compares against Config's TYPE_* values 31, 32 and 33.
     * Changing these values breaks the tablet column layout.
     */
    private static final int TYPE_ITEM_LIST = 32;
    private static final int TYPE_ITEM_SWITCH = 33;
    private static final int TYPE_HEADER = 31;

    /**
     * Told after each switch change, once the listener has received the new value.
     */
    private SettingsChangedHandler settingsChangedHandler;
    /**
     * Mixed list in which String entries are headers and SettingsItem entries are rows.
     */
    private List<Object> mDataset;
    private Context mContext;

    private OnClickListener onClickListener;

    public interface OnClickListener {
        void onClick(String fragment, String argument);

        void onClick(String key, boolean switchValue);

        void onClick(String actionKey);
    }

    /**
     * Two groups with 3 and 2 items give 7 rows: header at 0, items at 1 to 3, header at 4, items
     * at 5 and 6.
     */
    public SettingsDebugAdapter(@NonNull List<SettingsGroup> dataset, SettingsChangedHandler settingsChangedHandler, Context context) {
        this.settingsChangedHandler = settingsChangedHandler;
        mContext = context;
        List<Object> menu = new ArrayList<>();
        for (SettingsGroup group : dataset) {
            menu.add(group.getLabel());
            menu.addAll(group.getItems());
        }
        mDataset = menu;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == TYPE_ITEM_LIST) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_item_menu, parent, false);
            viewHolder = new ViewHolderItem(view);
        } else if (viewType == TYPE_ITEM_SWITCH) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_item_menu_switch, parent, false);
            viewHolder = new ViewHolderItemSwitch(view);
        } else if (viewType == TYPE_HEADER) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.header_item, parent, false);
            viewHolder = new ViewHolderHeader(view);
        } else {
            // Reached only for a view type that getItemViewType does not return.
            throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ViewHolderItem) {
            final SettingsItem item = getItem(position);
            // Tap handling is attached only when a listener is set at bind time.
            if (onClickListener != null){
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A fragment name of "action" marks an action row whose key goes to the
                        // one-argument callback; any other row sends its fragment name and
                        // argument.
                        if (item.getFragmentName().equals("action"))
                            onClickListener.onClick(item.getKey());
                        else onClickListener.onClick(item.getFragmentName(), item.getArgument());
                    }
                });
            }
            ViewHolderItem viewHolderItem = (ViewHolderItem) holder;
            viewHolderItem.label.setText(item.getLabel());
            String iconName = item.getIcon();
            // The icon is looked up by the item's icon name through Utils.
            int iconId = Utils.getDrawableRessourceID(iconName);
            viewHolderItem.icon.setImageResource(iconId);
        }
        if (holder instanceof ViewHolderItemSwitch){
            final SettingsItem item = getItem(position);
            // Read fresh on every bind, with the item's default passed as the fallback, so a
            // recycled row never shows a stale value.
            boolean value = SettingsManager.getInstance().getPrefBoolean(item.getKey(), item.getDefaultValue());
            ViewHolderItemSwitch viewHolderItem = (ViewHolderItemSwitch) holder;
            final Switch toggle = viewHolderItem.switchButton;
            // Clearing the old listener first keeps setChecked from firing it; a recycled switch
            // would otherwise write this value under the previous row's key.
            toggle.setOnCheckedChangeListener(null);
            toggle.setChecked(value);
            viewHolderItem.label.setText(item.getLabel());
            String iconName = item.getIcon();
            int iconId = Utils.getDrawableRessourceID(iconName);
            viewHolderItem.icon.setImageResource(iconId);

            if (onClickListener != null){
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping the row flips the switch, so it goes through the change listener
                        // below just like tapping the switch itself.
                        toggle.setChecked(!toggle.isChecked());
                    }
                });


            }
            // Installed after setChecked, so binding does not report a change.
            toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                    onClickListener.onClick(item.getKey(), checked);
                    settingsChangedHandler.settingsChanged();
                }
            });
        } else if (holder instanceof ViewHolderHeader){
            // A header position always holds a String, so getHeader returns its label here.
            String mytext = getHeader(position);
            ViewHolderHeader viewHolderHeader = (ViewHolderHeader) holder;
            viewHolderHeader.headerTitle.setText(mytext);
            //hide divider for the first item in list
            if (position == 0) viewHolderHeader.headerDivider.setVisibility(View.INVISIBLE);
            else viewHolderHeader.headerDivider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * True only for the final row; for an empty list the target is -1, so no position matches.
     */
    boolean isLastItem(int position){
        return position == mDataset.size()-1;
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any entry that is not exactly a SettingsItem, which here means a group label, is a
        // header.
        SettingsItem item = getItem(position);
        if (item != null) {
            Log.e("molog", "ITEM: " + item.getFragmentName());
            // isSwitch alone chooses between the switch row and the plain row.
            if (item.isSwitch()) return TYPE_ITEM_SWITCH;
            else return TYPE_ITEM_LIST;
        }
        else return TYPE_HEADER;
    }

    private String getHeader(int position){
        // Compares exact classes, so only a plain String counts; anything else yields null.
        if (mDataset.get(position).getClass().equals(String.class))
            return (String) mDataset.get(position);
        else return null;
    }

    private SettingsItem getItem(int position){
        // An exact class check: an instance of a SettingsItem subclass would yield null and be
        // shown as a header.
        if (mDataset.get(position).getClass().equals(SettingsItem.class))
            return (SettingsItem) mDataset.get(position);
        else return null;
    }

    public void setOnClickListener(OnClickListener onClickListener){
        this.onClickListener = onClickListener;
    }

    /**
     * Plain row holding a label and an icon; taps on the whole row go to the listener.
     */
    public class ViewHolderItem extends RecyclerView.ViewHolder {

        public TextView label;
        public ImageView icon;

        public ViewHolderItem(View view) {
            super(view);
            label = view.findViewById(R.id.menu_item_name);
            icon = view.findViewById(R.id.menu_item_icon);

        }
    }

    /**
     * Switch row; the switch and the whole row both drive the same change listener.
     */
    public class ViewHolderItemSwitch extends RecyclerView.ViewHolder {
        public TextView label;
        public AppCompatImageView icon;
        public Switch switchButton;

        public ViewHolderItemSwitch(@NonNull View view) {
            super(view);
            label = view.findViewById(R.id.menu_item_switch_name);
            icon = view.findViewById(R.id.menu_item_switch_icon);
            switchButton = view.findViewById(R.id.menu_item_switch_switch);
        }
    }

    /**
     * Header row whose divider is hidden only at position 0.
     */
    class ViewHolderHeader extends RecyclerView.ViewHolder {
        public TextView headerTitle;
        public View headerDivider;

        public ViewHolderHeader(View itemView) {
            super(itemView);
            this.headerTitle = itemView.findViewById(R.id.header_item_title);
            this.headerDivider = itemView.findViewById(R.id.header_item_divider);
        }
    }
}
