/*
 * Draws one team's players on the pitch grid, turning each LineupPlayer into a cell with name, a
 * shirt number tinted in the team colour, and optional card and substitution icons. The list and
 * colour are fixed at construction, so the parent adapter builds a new instance on every bind.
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
import android.widget.TextView;

import com.fenvivio.asian_cup.R;
import com.fenvivio.data.LineupPlayer;
import com.fenvivio.utils.Utils;

import java.util.List;

public class LineupChildAdapterField extends RecyclerView.Adapter<LineupChildAdapterField.ViewHolder> {
    private List<LineupPlayer> mDataset;
    /**
     * Team colour string, checked with Utils.isValidColor on each bind before it is parsed.
     */
    private String color = "";

    // Provide a reference to the views for each row item
    // you provide access to all the views for a data item in a view holder
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView playerName;
        public TextView playerNumber;
        public View playerCircleView;
        public ImageView cardIcon, substitutionIcon;

        public ViewHolder(View v) {
            super(v);
            playerName = v.findViewById(R.id.lineup_field_player_name);
            playerNumber = v.findViewById(R.id.lineup_field_player_number);
            playerCircleView = v.findViewById(R.id.lineup_field_player_circle_view);
            cardIcon = v.findViewById(R.id.player_field_card_icon);
            substitutionIcon = v.findViewById(R.id.player_field_substitution_icon);
        }
    }

    // Provide a suitable constructor (depends on the kind of dataset)
    public LineupChildAdapterField(List<LineupPlayer> myDataset, String color) {
        // The list is held as given; getItemCount reads its size, so it must not be null.
        mDataset = myDataset;
        this.color = color;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public LineupChildAdapterField.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.grid_item_lineup_field, parent, false);
        return new ViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final LineupPlayer data = mDataset.get(position);

        holder.playerName.setText(data.getPlayerName());
        holder.playerNumber.setText(String.valueOf(data.getNumber()));

        int intColor;
        // Only a colour accepted by Utils.isValidColor is parsed; anything else tints the number
        // black.
        if (Utils.isValidColor(color))
            intColor = Color.parseColor(color);
        else
            intColor = Color.parseColor("#000000");

        // Background tint lists on plain views need API 21; older devices use the AppCompat
        // support tint, which requires the number view to be an AppCompatTextView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            holder.playerNumber.setBackgroundTintList(ColorStateList.valueOf(intColor));
        } else {
            ((AppCompatTextView)
                    holder.playerNumber).setSupportBackgroundTintList(ColorStateList.valueOf(intColor));
        }

        // Card types 2, 3 and 4 each show their own icon, and any other value hides it, which also
        // clears an icon left in a recycled cell.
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

        // The substitution icon is shown or hidden on every bind for the same recycling reason.
        if (data.isSubstitution()) {
            holder.substitutionIcon.setVisibility(View.VISIBLE);
            holder.substitutionIcon.setImageResource(R.drawable.ic_auswechslung);
        } else {
            holder.substitutionIcon.setVisibility(View.GONE);
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDataset.size();
    }
}
