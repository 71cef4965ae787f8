/*
 * Lists the user's favourite competitions in one of two card layouts, chosen once in the
 * constructor and read by both view creation and binding. Each click on a card or its buttons is
 * passed to the OnStartDragListener with the competition id and a flag that is true only for the
 * table button. As an ItemTouchHelperAdapter it handles drag moves and swipe dismissals. A move
 * reorders the list, passes the list to the move listener and saves the new id order in
 * SettingsManager. A dismissal only removes the row.
 */
package com.fenvivio.modules.favorites;

import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvivio.BaseApplication;
import com.fenvivio.asian_cup.R;
import com.fenvivio.data.Competition;
import com.fenvivio.utils.Utils;
import com.fenvivio.utils.manager.SettingsManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class FavoritesAdapter extends RecyclerView.Adapter<FavoritesAdapter.ViewHolder> implements ItemTouchHelperAdapter {

    private final OnStartDragListener mDragStartListener;
    private List<Competition> mDataset;
    /**
     * Called on every drag move without a null check, so it must be set before dragging is
     * enabled.
     */
    OnItemMoveListener itemMoveListener;
    /**
     * Set only in the constructor. It decides both which layout is inflated and which views the
     * ViewHolder looks up.
     */
    private boolean classicLayout;

    /**
     * The position must lie between 0 and the current size inclusive, as List.add requires.
     */
    public void add(int position, Competition competition) {
        mDataset.add(position, competition);
        notifyItemInserted(position);
    }

    /**
     * The row is found by equals, and the remove notification uses the index found there.
     */
    public void remove(Competition competition) {
        int position = mDataset.indexOf(competition);
        mDataset.remove(position);
        notifyItemRemoved(position);
    }

    public FavoritesAdapter(OnStartDragListener dragStartListener, boolean classicLayout) {
        mDragStartListener = dragStartListener;
        mDataset = new ArrayList<>();
        this.classicLayout = classicLayout;
    }

    /**
     * The caller's list becomes the adapter's list itself, so moves and removals here also change
     * it. Passing the current list again keeps its content.
     */
    public void setData(List<Competition> competitions) {
        // Clearing empties the previous list object, which a former caller may still hold.
        if (mDataset != competitions) mDataset.clear();
        mDataset = competitions;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView txtName;
        public Button openMatches;
        public Button openTable;
        public TextView txtRound;
        public SimpleDraweeView imageView;
        public ImageView flagIcon;
        public CardView cardView;
        public ImageButton fabFavorite;

        public ViewHolder(View v) {
            super(v);
            // The fields that belong to the other layout stay null. This is consistent only
            // because bind checks the same classicLayout flag before using them.
            if (!classicLayout) {
                txtName = v.findViewById(R.id.favorite_name);
                openMatches = v.findViewById(R.id.favorite_open_matches);
                openTable = v.findViewById(R.id.favorite_open_table);
                txtRound = v.findViewById(R.id.favorite_round);
                imageView = v.findViewById(R.id.favorite_image);
                flagIcon = v.findViewById(R.id.favorite_flag_icon);
                cardView = v.findViewById(R.id.card_view);
            } else {
                txtName = v.findViewById(R.id.favorite_name);
                fabFavorite = v.findViewById(R.id.fab_favorite);
                flagIcon = v.findViewById(R.id.favorite_flag_icon);
                cardView = v.findViewById(R.id.card_view);
            }
        }
    }

    // Create new views (invoked by the layout manager)
    @Override
    public FavoritesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                          int viewType) {
        // create a new view
        View v;
        if (!classicLayout) {
            // If inflation throws, Fresco is initialized and inflation is tried once more; a
            // second failure propagates. The drawee view in this layout relies on Fresco being
            // initialized.
            try {
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.card_favorite_competition, parent, false);
            } catch (Exception e) {
                e.printStackTrace();
                Fresco.initialize(BaseApplication.getContext());
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.card_favorite_competition, parent, false);
            }
        } else {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_competition_classic, parent, false);
        }
        return new ViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        final Competition item = mDataset.get(position);

        holder.txtName.setText(item.getName());
        // A click on the whole card opens the matches view (table flag false), the same as the
        // matches button.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDragStartListener.onClick(item.getId(), false);
            }
        });

        // The lowercased first two characters of the flag select the drawable; for example, "ESP"
        // gives "es".
        String lowerCaseFlagTag = item.getFlag().toLowerCase(Locale.ENGLISH).substring(0, 2);

        holder.flagIcon.setImageDrawable(ContextCompat.getDrawable(BaseApplication.getContext(), Utils.getDrawableRessourceID(lowerCaseFlagTag)));

        if (!classicLayout) {

            holder.txtRound.setText(item.getRoundTitle());
            holder.openMatches.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDragStartListener.onClick(item.getId(), false);
                }
            });

            // The table button is shown only for competitions that have a table, and only it
            // passes true.
            if (item.isHasTable()) {
                holder.openTable.setVisibility(View.VISIBLE);
                holder.openTable.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDragStartListener.onClick(item.getId(), true);
                    }
                });
            } else {
                holder.openTable.setVisibility(View.GONE);
            }


            if (item.getImageUrl() != null && !item.getImageUrl().isEmpty())
                try {
                    holder.imageView.setImageURI(item.getImageUrl());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            else {
                // An empty URI clears any image left over from the competition that used this
                // holder before.
                holder.imageView.setImageURI("");
            }
        } else {

            holder.fabFavorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mDragStartListener.onClick(item.getId(), false);
                }
            });

            // View.setElevation exists only from API 21, so older devices skip it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                holder.fabFavorite.setElevation(Utils.dpToPx(8));
                holder.flagIcon.setElevation(Utils.dpToPx(8));
            }

            try {
                // For example, id 12 looks up the drawable "cmp_12". A failed lookup is caught,
                // and the button keeps whatever drawable it had.
                String fabResourceTag = "cmp_" + item.getId();
                holder.fabFavorite.setImageDrawable(ContextCompat.getDrawable(BaseApplication.getContext(), Utils.getDrawableRessourceID(fabResourceTag)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {

        // Swapping adjacent items shifts the dragged item one step at a time. For example, moving
        // 1 to 3 in [a,b,c,d] gives [a,c,b,d] and then [a,c,d,b].
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(mDataset, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(mDataset, i, i - 1);
            }
        }

        // The listener receives the adapter's live list rather than a copy.
        itemMoveListener.onItemMoved(mDataset);

        // The id order is saved after every single move step, so the stored favourites always
        // match the order on screen.
        List<Integer> list = new ArrayList<>();
        for (Competition competition : mDataset) {
            list.add(competition.getId());
        }

        SettingsManager.getInstance().setPrefFavoriteCompetitions(list);

        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onItemDismiss(int position) {
        // Removes the item from the list shared with the caller; unlike a move, nothing is saved
        // to the preferences here.
        mDataset.remove(position);
        notifyItemRemoved(position);
    }

    public interface OnItemMoveListener {
        void onItemMoved(List<Competition> competitions);
    }

    public void setOnItemMoveListener(OnItemMoveListener itemMoveListener) {
        this.itemMoveListener = itemMoveListener;
    }

}
