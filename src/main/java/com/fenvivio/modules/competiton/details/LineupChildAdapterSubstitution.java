/*
 * Lists one team's bench, one row per player with name, tinted shirt number and card icon. For a
 * player who came on, the row adds a line naming the replaced player by the last word of the name
 * and giving the minute. The isAwayTeam flag flips the texts horizontally and moves the
 * substitution icon to the right.
 */
package com.fenvivio.modules.competiton.details;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvivio.asian_cup.R;
import com.fenvivio.data.LineupPlayer;
import com.fenvivio.utils.Utils;

import java.util.List;

public class LineupChildAdapterSubstitution extends RecyclerView.Adapter<LineupChildAdapterSubstitution.ViewHolder> {
    private List<LineupPlayer> mDataset;
    private String color = "";
    /**
     * Fixed per adapter; the parent passes false for the first team and true for the second.
     */
    private boolean isAwayTeam = false;

    // Provide a reference to the views for each row item
    // you provide access to all the views for a data item in a view holder
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView playerName;
        TextView playerNumber;
        public ImageView cardIcon, substitutionIconLeft, substitutionIconRight;
        TextView substitutionText;
        LinearLayout substitutionContainer;

        public ViewHolder(View v) {
            super(v);
            playerName = v.findViewById(R.id.lineup_sub_player_name);
            playerNumber = v.findViewById(R.id.lineup_sub_player_number);
            cardIcon = v.findViewById(R.id.player_sub_card_icon);
            substitutionIconLeft = v.findViewById(R.id.player_sub_substitution_icon_left);
            substitutionIconRight = v.findViewById(R.id.player_sub_substitution_icon_right);
            substitutionText = v.findViewById(R.id.lineup_sub_substitution_info);
            substitutionContainer = v.findViewById(R.id.lineup_sub_substitution_container);
        }
    }

    // Provide a suitable constructor (depends on the kind of dataset)
    public LineupChildAdapterSubstitution(List<LineupPlayer> myDataset, String color, boolean isAwayTeam) {
        // The list is held as given; getItemCount reads its size, so it must not be null.
        mDataset = myDataset;
        this.color = color;
        this.isAwayTeam = isAwayTeam;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public LineupChildAdapterSubstitution.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_item_lineup_substitution, parent, false);
        return new ViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final LineupPlayer data = mDataset.get(position);

        holder.playerName.setText(data.getPlayerName());
        holder.playerNumber.setText(String.valueOf(data.getNumber()));

        int intColor;
        // Same colour rule as the pitch cells: a colour string rejected by Utils.isValidColor
        // tints the number black.
        if (Utils.isValidColor(color))
            intColor = Color.parseColor(color);
        else
            intColor = Color.parseColor("#000000");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            holder.playerNumber.setBackgroundTintList(ColorStateList.valueOf(intColor));
        } else {
            ((AppCompatTextView)
                    holder.playerNumber).setSupportBackgroundTintList(ColorStateList.valueOf(intColor));
        }

        // Card types 2 to 4 pick an icon, and any other value hides it so recycled rows lose old
        // icons.
        switch (data.getCardType()) {
            case 2:
                holder.cardIcon.setVisibility(View.VISIBLE);
                holder.cardIcon.setImageResource(R.drawable.ic_detail_card_1);
                break;
            case 3:
                holder.cardIcon.setVisibility(View.VISIBLE);
                holder.cardIcon.setImageResource(R.drawable.ic_detail_card_2);
                break;
            case 4:
                holder.cardIcon.setVisibility(View.VISIBLE);
                holder.cardIcon.setImageResource(R.drawable.ic_detail_card_3);
                break;
            default:
                holder.cardIcon.setVisibility(View.GONE);
                break;
        }

        if (data.isSubstitution()) {
            // Keeps only the text after the last space, so "First Middle Last" gives "Last"; a
            // name with no space is kept whole because lastIndexOf returns -1 and the substring
            // starts at 0.
            String subName = data.getSubstitutionFor().substring(data.getSubstitutionFor().lastIndexOf(' ') + 1);
            // The minute is wrapped with an apostrophe, so minute 67 yields the label, then "Last
            // (67')".
            holder.substitutionText.setText(Utils.getStringFromResourceName("lineup_substitute_for") + " " + subName + " (" + data.getSubstitutionMinute() + "')");
            holder.substitutionContainer.setVisibility(View.VISIBLE);
        } else {
            holder.substitutionContainer.setVisibility(View.GONE);
        }

        // Away rows flip number, name and substitution text with scaleX -1 and show the right-hand
        // substitution icon, while home rows show the left one.
        if (isAwayTeam) {
            holder.playerNumber.setScaleX(-1);
            holder.playerName.setScaleX(-1);
            holder.substitutionText.setScaleX(-1);
            holder.substitutionIconLeft.setVisibility(View.GONE);
            holder.substitutionIconRight.setVisibility(View.VISIBLE);
        } else {
            holder.substitutionIconLeft.setVisibility(View.VISIBLE);
            holder.substitutionIconRight.setVisibility(View.GONE);
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDataset.size();
    }
}
