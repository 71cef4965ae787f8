/*
 * Shows the rows of one TableGroup, choosing how to show each row from its runtime class.
 * TableItemColor rows show a coloured marker with a label, and TableItemPunishment rows show a
 * team icon and a points value. Every other item is treated as a TableItem standing with rank,
 * played, goal difference, points and icon. All rows share one layout, and each bind sets the
 * visibility of every data view, so recycled rows don't carry over hidden or shown views. A cached
 * table is dimmed to half opacity, and the separator line is hidden under the last row.
 */
package com.fenvivio.modules.competiton.tables;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvivio.Config;
import com.fenvivio.asian_cup.R;
import com.fenvivio.data.TableGroup;
import com.fenvivio.data.TableItem;
import com.fenvivio.data.TableItemColor;
import com.fenvivio.data.TableItemPunishment;

import java.text.NumberFormat;
import java.util.Locale;

import me.grantland.widget.AutofitTextView;

public class TablesChildAdapter extends RecyclerView.Adapter<TablesChildAdapter.ViewHolder> {
    /**
     * The group is read on every bind and item count, not copied, so changes to its item list
     * appear only after the owner notifies this adapter.
     */
    private TableGroup tableGroup;
    private boolean isFromCache;


    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView position;
        public AutofitTextView name;
        public TextView played;
        public TextView difference;
        public TextView points;
        public SimpleDraweeView icon;
        public View seperatorLine;

        public ViewHolder(View v) {
            super(v);
            position = (TextView) v.findViewById(R.id.table_item_position);
            name = (AutofitTextView) v.findViewById(R.id.table_item_name);
            played = (TextView) v.findViewById(R.id.table_item_played);
            difference = (TextView) v.findViewById(R.id.table_item_difference);
            points = (TextView) v.findViewById(R.id.table_item_points);
            icon = (SimpleDraweeView) v.findViewById(R.id.table_item_icon);

            seperatorLine = v.findViewById(R.id.table_item_seperator_line);
        }
    }

    public TablesChildAdapter(TableGroup tableGroup, boolean isFromCache) {
        this.tableGroup = tableGroup;
        this.isFromCache = isFromCache;
    }

    @Override
    public TablesChildAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                       int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_item_table, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(TablesChildAdapter.ViewHolder holder, final int position) {

        // Rows are matched by exact class name; anything that is neither a colour nor a punishment
        // row is cast to TableItem, and a ClassCastException follows if it is some other type.
        Object item = tableGroup.getTableItems().get(position);

        if (item.getClass().getName().equals(TableItemColor.class.getName())) {
            TableItemColor tableItemColor = (TableItemColor) tableGroup.getTableItems().get(position);
            holder.name.setText(tableItemColor.getName());

            // The rank text is cleared so a number from a recycled standing row does not show
            // inside the colour marker.
            holder.position.setText("");
            holder.difference.setVisibility(View.GONE);
            holder.played.setVisibility(View.GONE);
            holder.points.setVisibility(View.GONE);
            holder.icon.setVisibility(View.GONE);

            holder.position.setVisibility(View.VISIBLE);

            setMarkerColor(holder.position, tableItemColor.getColor());
        } else if (item.getClass().getName().equals(TableItemPunishment.class.getName())) {
            TableItemPunishment tableItemPunishment = (TableItemPunishment) tableGroup.getTableItems().get(position);
            holder.name.setText(tableItemPunishment.getName());
            holder.position.setText("");

            holder.difference.setVisibility(View.GONE);
            holder.played.setVisibility(View.GONE);
            holder.points.setVisibility(View.VISIBLE);
            holder.icon.setVisibility(View.VISIBLE);


            // Punishment rows hide the rank circle entirely and show only the icon, the name and
            // the points.
            holder.position.setVisibility(View.GONE);

            holder.points.setText(String.valueOf(tableItemPunishment.getPoints()));

            // The icon URL is built from the team id with the value 64, the same way standing rows
            // build theirs.
            String url = Config.getTeamIconUrl(tableItemPunishment.getTeamId(), 64);
            holder.icon.setImageURI(url);
        } else {


            // The rank is the row index plus one and counts every row in the group. If a colour
            // row sits at index 0, the first standing at index 1 shows "2".
            NumberFormat numberFormat = NumberFormat.getInstance(Locale.getDefault());

            TableItem tableItem = (TableItem) tableGroup.getTableItems().get(position);
            holder.name.setText(tableItem.getName());
            holder.position.setText(numberFormat.format(position + 1));
            holder.difference.setVisibility(View.VISIBLE);
            holder.played.setVisibility(View.VISIBLE);
            holder.points.setVisibility(View.VISIBLE);
            holder.icon.setVisibility(View.VISIBLE);

            holder.position.setVisibility(View.VISIBLE);
            holder.points.setText(numberFormat.format(tableItem.getPoints()));

            holder.played.setText(numberFormat.format(tableItem.getPlayed()));

            holder.difference.setText(numberFormat.format(tableItem.getDifference()));

            String icon = Config.getTeamIconUrl(tableItem.getTeamId(), 64);
            holder.icon.setImageURI(icon);

            // A standing without a colour falls back to the untinted circle_0 background.
            if (!setMarkerColor(holder.position, tableItem.getColor())) {
                holder.position.setBackgroundResource(R.drawable.circle_0);
                ViewCompat.setBackgroundTintList(holder.position, null);
            }
        }

        // Alpha is set in both branches so a recycled row from a cached table does not stay dimmed
        // once live data is bound.
        if (isFromCache) {
            holder.played.setAlpha(0.5f);
            holder.difference.setAlpha(0.5f);
            holder.points.setAlpha(0.5f);
            holder.name.setAlpha(0.5f);
        } else {
            holder.played.setAlpha(1.0f);
            holder.difference.setAlpha(1.0f);
            holder.points.setAlpha(1.0f);
            holder.name.setAlpha(1.0f);
        }

        // With 5 rows, positions 0 to 3 show the separator and position 4, the last, hides it.
        if(position +1 < getItemCount()) {
            holder.seperatorLine.setVisibility(View.VISIBLE);
        } else {
            holder.seperatorLine.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return tableGroup.getTableItems().size();
    }

    /**
     * Returns true only when a non-empty colour was applied as a tint over circle_1.
     * Color.parseColor throws IllegalArgumentException for an unknown colour string. Before
     * Lollipop the view must be an AppCompatTextView, or the cast fails.
     */
    public boolean setMarkerColor(TextView textView, String color) {
        if (color != null && !color.equals("")) {
            textView.setBackgroundResource(R.drawable.circle_1);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                textView.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(color)));
            } else {
                ((AppCompatTextView) textView).setSupportBackgroundTintList(ColorStateList.valueOf(Color.parseColor(color)));
            }
            return true;
        }
        return false;
    }
}
