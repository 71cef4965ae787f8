/*
 * Shows a list of competition rounds, each with a radio button, and tracks which one is selected.
 * setRounds decodes a JSON string with JsonDecoderHelper into Round objects and sets the initial
 * selection. Each bound row shows the round's name, its date range and whether it is the current
 * round. Selection is kept two ways: as a round number in selectedItem, and as the last checked
 * RadioButton, which a tap unchecks before checking its own. Taps and bindings report back through
 * the nested OnClickListener.
 */
package com.fenvivio.modules.competiton.rounds;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fenvivio.asian_cup.R;
import com.fenvivio.data.Round;
import com.fenvivio.utils.Utils;
import com.fenvivio.utils.helper.JsonDecoderHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Adapter class for match days item (used on show rounds).
 *
 */
public class RoundsAdapter extends RecyclerView.Adapter<RoundsAdapter.ViewHolder> {
    /**
     * Rows in display order; setRounds clears and refills this list on each call.
     */
    private List<Round> mDataset = new ArrayList<>();
    private RoundsAdapter.OnClickListener onClickListener;
    /**
     * The button last checked, either by a tap or by binding the selected row; a tap unchecks it
     * so that only one button stays checked.
     */
    private RadioButton selectedRadioButton;
    /**
     * Round number of the selected round, compared with Round.getNumber() and not with the adapter
     * position; -1 means no selection has been made yet.
     */
    private int selectedItem = -1;

    public RoundsAdapter() {
    }

    /**
     * Interface which defines method which implements on choose callback.
     */
    public interface OnClickListener {
        /**
         * Called after a tap with the tapped round's number, right after updateRoundName.
         */
        void onClick(final RecyclerView.ViewHolder holder, final View v, final int roundNumber);

        /**
         * updateTitle is true when a tap caused the call and false when binding the already
         * selected row did.
         */
        void updateRoundName(final String roundName, final Boolean updateTitle);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView roundName;
        public TextView roundTimeframe;
        public RadioButton radioButton;
        public AppCompatImageView currentIndicatior;

        public ViewHolder(final View view) {
            super(view);
            roundName = (TextView) view.findViewById(R.id.rounds_item_name);
            roundTimeframe = (TextView) view.findViewById(R.id.rounds_item_timeframe);
            radioButton = (RadioButton) view.findViewById(R.id.rounds_item_selector);
            currentIndicatior = (AppCompatImageView) view.findViewById(R.id.rounds_item_current_indicator);
        }
    }

    /**
     * Set the rounds details and the initially selected round.
     *
     * @param jsonString String Rounds details in JSON string format.
     * @param currentRound int Current round number.
     */
    public void setRounds(final String jsonString, final int currentRound, final int selectableRounds, final int round) {
        try {
            mDataset.clear();
            // If decoding throws, the list has already been cleared, so the adapter shows no rows.
            mDataset.addAll(JsonDecoderHelper.getDetailedRoundsFromJsonString(jsonString, currentRound, selectableRounds));
        } catch (JSONException e) {
            // do nothing
        }
        // The selection is set only while none exists, so later reloads keep the user's pick. A
        // round of -1 falls back to currentRound: round -1 with currentRound 5 selects round 5,
        // while round 3 selects round 3.
        if (selectedItem == -1) {
            if (round == -1) {
                selectedItem = currentRound;
            } else {
                selectedItem = round;
            }
        }
        notifyDataSetChanged();
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RoundsAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // create a new view
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.row_item_rounds, viewGroup, false);

        return new RoundsAdapter.ViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final Round item = mDataset.get(position);

        // Rows only react to taps once a listener has been set.
        if (onClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clear the previous check before recording the new selection.
                    if ((getSelectedRadioButton() != null)) {
                        getSelectedRadioButton().setChecked(false);
                    }
                    setSelectedItem(item.getNumber());
                    holder.radioButton.setChecked(true);
                    selectedRadioButton = holder.radioButton;
                    onClickListener.updateRoundName(item.getName(), true);

                    onClickListener.onClick(holder, holder.itemView, item.getNumber());
                }
            });
        }

        // The button itself takes no taps, so touches reach the row's click listener.
        holder.radioButton.setClickable(false);

        // Disabled views do not fire their click listener, so rounds that are not selectable
        // cannot be chosen; they also get the light text colour.
        holder.roundName.setEnabled(item.isSelectable());
        holder.itemView.setEnabled(item.isSelectable());
        holder.radioButton.setEnabled(item.isSelectable());

        if (item.isSelectable()) {
            holder.roundName.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.text_dark));
        } else {
            holder.roundName.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.text_light));
        }

        // mark the selected round as checked
        if (item.getNumber() == selectedItem) {
            holder.radioButton.setChecked(true);
            selectedRadioButton = holder.radioButton;
            // Binding the selected row reports its name with updateTitle false. The listener is
            // called here without a check, so setOnClickListener must be called before any rows
            // are bound.
            onClickListener.updateRoundName(item.getName(), false);
        } else {
            // Holders are recycled, so rows that are not selected must be unchecked explicitly.
            holder.radioButton.setChecked(false);
        }
        if (item.isCurrent()) {
            // Only the current round shows the indicator; GONE removes it from the layout.
            holder.currentIndicatior.setVisibility(View.VISIBLE);
        } else {
            holder.currentIndicatior.setVisibility(View.GONE);
        }
        holder.roundName.setText(item.getName());
        // The start and end dates are formatted separately, with flags true and false, and joined
        // with nothing added between them.
        holder.roundTimeframe.setText(Utils.formatRoundDate(item.getScheduleStart(), true) + Utils.formatRoundDate(item.getScheduleEnd(), false));
    }


    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    //region Getters and Setters

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public RadioButton getSelectedRadioButton() {
        return selectedRadioButton;
    }

    public void setSelectedItem(int selectedItem) {
        this.selectedItem = selectedItem;
    }

    //endregion
}
