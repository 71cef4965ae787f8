/*
 * Binds a list of Match objects to match rows in a RecyclerView. Each row shows both team names
 * and icons and the score, and a tap forwards the match's id, status, goals and stats/lineup flags
 * to an OnItemClickListener. setData replaces the whole list and redraws every row. The
 * isFromCache flag passed with it dims every score until the next setData call. Rows are recycled,
 * so onBindViewHolder sets typeface, underline, colour, alpha and text size in every branch, and
 * nothing carries over from a previously bound match.
 */
package com.fenvivio.modules.competiton.matches;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvivio.BaseApplication;
import com.fenvivio.Config;
import com.fenvivio.asian_cup.R;
import com.fenvivio.data.Match;

import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitTextView;

public class MatchesChildAdapter extends RecyclerView.Adapter<MatchesChildAdapter.ViewHolder> {
    private List<Match> mDataset = new ArrayList<>();
    private OnItemClickListener onClickListener;
    /**
     * Applies to the whole list, not to single matches, and is only changed together with the data
     * in setData.
     */
    private boolean isFromCache;

    public void setData(List<Match> data, boolean isFromCache) {
        this.isFromCache = isFromCache;
        // Clearing and copying into the adapter's own list means later structural changes to the
        // caller's list are not seen until setData runs again. The full notifyDataSetChanged
        // rebinds every visible row.
        mDataset.clear();
        mDataset.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_match, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // winnerTextFlag is NORMAL (0), so winnerTextFlag | BOLD yields BOLD and winnerTextFlag &
        // ~BOLD yields 0, which is NORMAL.
        int winnerTextFlag = Typeface.NORMAL;
        Context context = BaseApplication.getContext();
        final Match match = mDataset.get(position);

        holder.team1.setText(match.getTeam1Name());
        holder.team2.setText(match.getTeam2Name());

        // getWinner() 1 bolds and underlines team 1 and strips both from team 2, and 2 does the
        // mirror. Any other value strips both. The other side is always reset because a recycled
        // holder may still carry the previous match's bold or underline.
        if (match.getWinner() == 1) {
            holder.team1.setTypeface(holder.team1.getTypeface(), winnerTextFlag | Typeface.BOLD);
            holder.team2.setTypeface(Typeface.create(holder.team2.getTypeface(), winnerTextFlag & ~Typeface.BOLD));
            holder.team1.setPaintFlags(holder.team1.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            holder.team2.setPaintFlags(holder.team2.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
        } else if (match.getWinner() == 2) {
            holder.team2.setTypeface(holder.team2.getTypeface(), winnerTextFlag | Typeface.BOLD);
            holder.team1.setTypeface(Typeface.create(holder.team1.getTypeface(), winnerTextFlag & ~Typeface.BOLD));
            holder.team2.setPaintFlags(holder.team2.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            holder.team1.setPaintFlags(holder.team1.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
        } else {
            holder.team1.setPaintFlags(holder.team1.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
            holder.team2.setPaintFlags(holder.team2.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
            holder.team1.setTypeface(Typeface.create(holder.team1.getTypeface(), winnerTextFlag & ~Typeface.BOLD));
            holder.team2.setTypeface(Typeface.create(holder.team2.getTypeface(), winnerTextFlag & ~Typeface.BOLD));
        }
        holder.score.setText(match.getScore());

        // Live matches get the score_live colour and all others the plain score colour; both are
        // set so a recycled row never keeps the wrong one.
        if(match.isRunning()) {
            holder.score.setTextColor(ContextCompat.getColor(context, R.color.score_live));
        } else {
            holder.score.setTextColor(ContextCompat.getColor(context, R.color.score));
        }

        // Cached data is drawn at half opacity so it looks different from fresh data. Full opacity
        // must be set back explicitly for recycled rows.
        if (isFromCache) {
            holder.score.setAlpha(0.5f);
        } else {
            holder.score.setAlpha(1.0f);
        }

        // two-line scores get a smaller text size
        if (match.getScore().contains("\n")){
            holder.score.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        } else {
            holder.score.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        }

        // Icons are requested at size 64 from Config.getTeamIconUrl, one per team id.
        String url1 = Config.getTeamIconUrl(match.getTeam1Id(), 64);
        String url2 = Config.getTeamIconUrl(match.getTeam2Id(), 64);
        holder.team1Icon.setImageURI(url1);
        holder.team2Icon.setImageURI(url2);

        // The listener is read at bind time, so rows bound before setOnClickListener is called get
        // no click handler until they are bound again. The anonymous listener captures this row's
        // match, so a tap reports the match shown when the row was last bound.
        if (onClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickListener.onClick(match.getId(), match.getStatus(), match.getTeam1Goals(), match.getTeam2Goals(), match.isHasStats(), match.isHasLineup());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public void setOnClickListener(OnItemClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Looks up the row's five views once per inflated row, so binding does not search the layout
     * again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public AutofitTextView team1;
        public AutofitTextView team2;
        public SimpleDraweeView team1Icon;
        public SimpleDraweeView team2Icon;
        public TextView score;

        public ViewHolder(View v) {
            super(v);
            team1 = (AutofitTextView) v.findViewById(R.id.match_item_team_1);
            team2 = (AutofitTextView) v.findViewById(R.id.match_item_team_2);
            team1Icon = (SimpleDraweeView) v.findViewById(R.id.match_item_team_1_icon);
            team2Icon = (SimpleDraweeView) v.findViewById(R.id.match_item_team_2_icon);
            score = (TextView) v.findViewById(R.id.match_item_score);
        }
    }

    /**
     * Receives a tapped match's id, status, both goal counts and whether stats and a lineup exist,
     * all read from the Match when its row was bound.
     */
    public interface OnItemClickListener {
        void onClick(int matchId, int status, int team1Goals, int team2Goals, boolean hasStats, boolean hasLineup);
    }
}
