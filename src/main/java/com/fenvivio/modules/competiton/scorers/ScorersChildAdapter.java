/*
 * Lists the scorers of one ScorerGroup, fixed at construction. It reuses the table row layout,
 * hides that layout's played and difference columns, and puts goals in the points column. Rows are
 * dimmed when the group came from cache. Active players are shown in bold. A row's rank number is
 * shown only when the item's position equals its row index plus one.
 */
package com.fenvivio.modules.competiton.scorers;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvivio.Config;
import com.fenvivio.asian_cup.R;
import com.fenvivio.data.ScorerGroup;
import com.fenvivio.data.ScorerItem;

import java.text.NumberFormat;
import java.util.Locale;

import me.grantland.widget.AutofitTextView;

/**
 * Child list adapter class used for populate scorers content.
 */
public class ScorersChildAdapter extends RecyclerView.Adapter<ScorersChildAdapter.ViewHolder> {

    private ScorerGroup scorerGroup;
    /**
     * When true, names and goals are drawn at half opacity.
     */
    private boolean isFromCache;

    public ScorersChildAdapter(ScorerGroup scorerGroup, boolean isFromCache) {
        this.scorerGroup = scorerGroup;
        this.isFromCache = isFromCache;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView position;
        public AutofitTextView name;
        public TextView goals;
        public SimpleDraweeView icon;
        public View seperatorLine;
        public ViewHolder(final View v) {
            super(v);
            position = (TextView) v.findViewById(R.id.table_item_position);
            name = (AutofitTextView) v.findViewById(R.id.table_item_name);
            goals = (TextView) v.findViewById(R.id.table_item_points);
            icon = (SimpleDraweeView) v.findViewById(R.id.table_item_icon);
            seperatorLine = v.findViewById(R.id.table_item_seperator_line);

            // These table columns have no meaning for scorers, so they are hidden once per holder.
            TextView played = (TextView) v.findViewById(R.id.table_item_played);
            played.setVisibility(View.GONE);
            TextView goalDiff = (TextView) v.findViewById(R.id.table_item_difference);
            goalDiff.setVisibility(View.GONE);
        }
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ScorersChildAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_item_table, parent, false);

        return new ViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Every table item of the group must be a ScorerItem, or this cast throws.
        ScorerItem content = (ScorerItem) scorerGroup.getTableItems().get(position);
        // Digits are formatted for the device locale.
        NumberFormat nf = NumberFormat.getInstance(Locale.getDefault());
        holder.name.setText(content.getScorerName());
        holder.goals.setText(nf.format(content.getGoals()));

        if(content.isActive()) {
            holder.name.setTypeface(holder.name.getTypeface(), Typeface.BOLD); // active player name to be bold
        } else {
            // Holders are recycled, so non-active rows must be reset from bold to normal.
            holder.name.setTypeface(Typeface.create(holder.name.getTypeface(), Typeface.NORMAL));
        }

        if (isFromCache) {
            holder.goals.setAlpha(0.5f);
            holder.name.setAlpha(0.5f);
        } else {
            holder.goals.setAlpha(1f);
            holder.name.setAlpha(1f);
        }

        // Team crest URL built from the team id with 64 passed as the size.
        final String teamIconUrl = Config.getTeamIconUrl(content.getTeamId(), 64);
        holder.icon.setImageURI(teamIconUrl);

        // Only the last row hides its separator: with 3 items, rows 0 and 1 show it and row 2 does
        // not.
        if(position + 1 < getItemCount()){
            holder.seperatorLine.setVisibility(View.VISIBLE);
        } else {
            holder.seperatorLine.setVisibility(View.GONE);
        }

        // A rank shared by several players is shown only on its first row. If rows 0 and 1 both
        // have position 1, row 0 shows "1"; row 1 expects 2, so its number is hidden.
        if (content.getPosition() == position + 1) {
            // Alpha is reset because a recycled holder may still be transparent.
            holder.position.setAlpha(1f);
            holder.position.setText(nf.format(position + 1));
            // View.setBackgroundTintList needs API 21. Older devices use the AppCompat method, so
            // the position view must be an AppCompatTextView there.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                holder.position.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#757575")));
            } else {
                ((AppCompatTextView)holder.position).setSupportBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#757575")));
            }
        } else {
            // if we don't have a value then use trans to keep things aligned
            holder.position.setAlpha(0f);
        }
    }


    @Override
    public int getItemCount() {
        return scorerGroup.getTableItems().size();
    }

}
