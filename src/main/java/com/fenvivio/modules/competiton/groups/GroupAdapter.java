/*
 * Lists the groups decoded from a JSON response for a round, with one row per group showing its
 * name, a radio button and four team icons. Selection is tracked by `selectedItem` and
 * `selectedRadioButton`; the button reference lets a tap uncheck the previously checked row. Taps
 * report to the `OnClickListener` through `onClick` and `updateGroupNr`. Binding a row whose group
 * number matches the selection reports its name through `updateGroupTitle`. A listener must
 * therefore be set before such a row is bound.
 */
package com.fenvivio.modules.competiton.groups;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvivio.Config;
import com.fenvivio.asian_cup.R;
import com.fenvivio.data.Group;
import com.fenvivio.utils.helper.JsonDecoderHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class GroupAdapter extends RecyclerView.Adapter<GroupAdapter.ViewHolder> {
    /*
     * this is the data of our recyclerview
     */
    private List<Group> mDataset = new ArrayList<>();
    private OnClickListener onClickListener;
    /**
     * -1 means nothing has been chosen yet. At first it holds a group number to match against
     * `Group.getNumber()`, but a tap or a matching bind rewrites it as a 1-based position.
     */
    private int selectedItem = -1;
    /**
     * Refers to a view rather than a position, so after recycling it may point to a holder now
     * showing another row.
     */
    private RadioButton selectedRadioButton;

    public GroupAdapter() {

    }

    /*
     * This is the method we need to set the data to the adapter
     */
    public void setGroups(String jsonResponse, int selectedRoundId, int selectedGroupId) {
        try {
            mDataset.clear();
            mDataset.addAll(JsonDecoderHelper.getDetailedGroupsFromJsonString(jsonResponse, selectedRoundId));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Select currentRound
        if (selectedItem == -1) {
            if (selectedGroupId == -1) {
                selectedItem = selectedRoundId;
            } else {
                selectedItem = selectedGroupId;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public GroupAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_groups, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final GroupAdapter.ViewHolder holder, final int position) {
        // The listener below captures `position` at bind time, so it reports the position the row
        // had when it was bound.
        final Group item = mDataset.get(position);
        if (onClickListener != null) {

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unchecks the previous row, then stores and reports the 1-based position;
                    // tapping position 0 passes 1 to `onClick`. `updateGroupNr` instead receives
                    // the group's own number, which need not equal that position.
                    if (getSelectedRadioButton() != null) {
                        getSelectedRadioButton().setChecked(false);
                    }
                    setSelectedItem(position + 1);
                    holder.radioButton.setChecked(true);
                    selectedRadioButton = holder.radioButton;
                    onClickListener.onClick(holder, holder.itemView, position + 1);

                        onClickListener.updateGroupNr(item.getNumber());

                }
            });

        }

        // Not clickable, so taps fall through to the row's listener and the radio button is only
        // changed in code.
        holder.radioButton.setClickable(false);
        String roundName = item.getName();
        // For example, a seeded value of 5 matching the group numbered 5 at position 2 sets
        // `selectedItem` to 3. Later binds then compare group numbers against that position-based
        // value.
        if(item.getNumber() == selectedItem){
            selectedItem = position + 1;
            holder.radioButton.setChecked(true);
            selectedRadioButton = holder.radioButton;
            onClickListener.updateGroupTitle(roundName);

        }else {
            // Needed because a recycled holder can still carry the checked state of the row it
            // showed before.
            holder.radioButton.setChecked(false);

        }

        holder.roundName.setText(roundName);

        // Each team icon URL is built for size 64 from the team id.
        String iconTeam1 = Config.getTeamIconUrl(item.getTeam1Id(), 64);
        holder.iconTeam1.setImageURI(iconTeam1);

        String iconTeam2 = Config.getTeamIconUrl(item.getTeam2Id(), 64);
        holder.iconTeam2.setImageURI(iconTeam2);

        String iconTeam3 = Config.getTeamIconUrl(item.getTeam3Id(), 64);
        holder.iconTeam3.setImageURI(iconTeam3);

        String iconTeam4 = Config.getTeamIconUrl(item.getTeam4Id(), 64);
        holder.iconTeam4.setImageURI(iconTeam4);

    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }


    /**
     * Provide a reference to the type of views that you are using
     * (custom ViewHolder)
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView roundName;
        public RadioButton radioButton;
        public SimpleDraweeView iconTeam1;
        public SimpleDraweeView iconTeam2;
        public SimpleDraweeView iconTeam3;
        public SimpleDraweeView iconTeam4;

        public ViewHolder(View v) {
            super(v);


            roundName = (TextView) v.findViewById(R.id.rounds_item_name);
            radioButton = (RadioButton) v.findViewById(R.id.rounds_item_selector);

            iconTeam1 = (SimpleDraweeView) v.findViewById(R.id.team1_icon);
            iconTeam2 = (SimpleDraweeView) v.findViewById(R.id.team2_icon);
            iconTeam3 = (SimpleDraweeView) v.findViewById(R.id.team3_icon);
            iconTeam4 = (SimpleDraweeView) v.findViewById(R.id.team4_icon);
        }
    }

    public interface OnClickListener {
        public void onClick(RecyclerView.ViewHolder viewHolder, View view, int groupNr);

        public void updateGroupNr(int groupNr);

        public void updateGroupTitle(String title);

    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public RadioButton getSelectedRadioButton() {
        return selectedRadioButton;
    }

    public void setSelectedItem(int selectedItem) {
        this.selectedItem = selectedItem;
    }


}
