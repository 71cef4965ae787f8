/*
 * Lists the notification sounds as radio-button rows under one header string and lets a tap pick
 * one. The constructor builds the list once from SettingsManager: a header text at position 0
 * followed by each NotificationSound. getItemViewType tells the two apart by the exact class of
 * each entry, and onBindViewHolder checks the row whose key SettingsManager reports as current. A
 * tap moves the check by hand, tells the listener the sound's key and file name, then tells the
 * change handler; the adapter itself does not store the choice.
 */
package com.fenvivio.modules.settings;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fenvivio.Config;
import com.fenvivio.Interfaces.SettingsChangedHandler;
import com.fenvivio.asian_cup.R;
import com.fenvivio.data.NotificationSound;
import com.fenvivio.utils.Utils;
import com.fenvivio.utils.manager.SettingsManager;

import java.util.ArrayList;
import java.util.List;

public class SoundSettingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Object> mDataset;
    SettingsChangedHandler settingsChangedHandler;
    private int selectedItem;
    /**
     * The radio button currently shown checked, so a tap can uncheck it without rebinding the
     * list; null until a checked row is bound or tapped.
     */
    private RadioButton selectedRadioButton;

    private SoundSettingsAdapter.OnClickListener onClickListener;

    public SoundSettingsAdapter(SettingsChangedHandler settingsChangedHandler) {
        this.settingsChangedHandler = settingsChangedHandler;
        // Built only here, so later changes to SettingsManager's sound list are not picked up by
        // this adapter.
        List<Object> dataset = new ArrayList<>();

        dataset.add(Utils.getStringFromResourceName("settings_item_select_sound"));

        for (NotificationSound sound : SettingsManager.getInstance().getSounds()) {
            dataset.add(sound);
        }

        mDataset = dataset;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // 32 = sound item, 31 = header
        if (viewType == Config.TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_settings_radiobutton, parent, false);
            return new ViewHolderItem(view);

        } else if (viewType == Config.TYPE_HEADER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_item, parent, false);
            return new ViewHolderHeader(view);
        }

        // Any view type other than the two returned by getItemViewType fails at once.
        throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof SoundSettingsAdapter.ViewHolderItem) {

            final NotificationSound item = getItem(position);
            final ViewHolderItem viewHolderItem = (ViewHolderItem) holder;
            final RadioButton rb = viewHolderItem.radioButton;

            // The check state is read from SettingsManager on every bind, so a recycled row is
            // reset to match the stored sound.
            if (SettingsManager.getInstance().isNotificationSound(item.getKey())) {
                rb.setChecked(true);
               selectedItem = position;
                selectedRadioButton = rb;
            } else {
                rb.setChecked(false);
            }

            // System click sounds are turned off on both the row and the button, so a tap plays no
            // click sound.
            holder.itemView.setSoundEffectsEnabled(false);
            rb.setSoundEffectsEnabled(false);

            // The tap handler is attached only if setOnClickListener ran before this bind; rows
            // bound earlier have none.
            if (onClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // The old check is cleared only if a checked row has already been bound.
                        // The tapped row is checked either way, and the listener and the change
                        // flag still fire.
                        if (getSelectedRadioButton() != null) {
                            getSelectedRadioButton().setChecked(false);
                        }
                        setSelectedItem(position);
                        rb.setChecked(true);
                        selectedRadioButton = rb;

                        // The listener runs before the change handler, so the choice is passed on
                        // before the flag is set.
                        onClickListener.onClick(item.getKey(), item.getFileName());
                        settingsChangedHandler.settingsChanged();
                    }
                });
            }

            // The button ignores touches itself, so taps reach the row's listener and only that
            // code changes the check.
            rb.setClickable(false);
            viewHolderItem.label.setText(item.getName());

        } else if (holder instanceof SoundSettingsAdapter.ViewHolderHeader) {
            String item = getHeader(position);
            ViewHolderHeader headerHolder = (ViewHolderHeader) holder;
            headerHolder.headerTitle.setText(item);
            // A header at position 0 hides its divider; here the list holds only that one header.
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

    @Override
    public int getItemViewType(int position) {
        // Only entries whose class is exactly String count as headers; every other entry is
        // treated as a sound row.
        String header = getHeader(position);
        if (header != null) {
            return Config.TYPE_HEADER;
        } else {
            return Config.TYPE_ITEM;
        }
    }


    private String getHeader(int position) {
        if (mDataset.get(position).getClass().equals(String.class))
            return (String) mDataset.get(position);
        else return null;
    }


    /**
     * Returns null for anything that is not exactly a NotificationSound; onBindViewHolder calls it
     * only for item rows.
     */
    private NotificationSound getItem(int position) {
        if (mDataset.get(position).getClass().equals(NotificationSound.class))
            return (NotificationSound) mDataset.get(position);
        else return null;
    }


    public class ViewHolderItem extends RecyclerView.ViewHolder {
        public TextView label;
        public AppCompatImageView icon;
        public RadioButton radioButton;

        public ViewHolderItem(View v) {
            super(v);
            label = (TextView) v.findViewById(R.id.settings_item_radiobutton_name);
            icon = (AppCompatImageView) v.findViewById(R.id.settings_item_radiobutton_icon);
            radioButton = (RadioButton) v.findViewById(R.id.settings_item_radiobutton_radiobutton);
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
     * Receives the key and the file name of the tapped sound.
     */
    public interface OnClickListener {
        void onClick(String id, String fileName);
    }

    public void setOnClickListener(SoundSettingsAdapter.OnClickListener listener) {
        onClickListener = listener;
    }

    public RadioButton getSelectedRadioButton() {
        return selectedRadioButton;
    }

    public void setSelectedItem(int selectedItem) {
        this.selectedItem = selectedItem;
    }
}
