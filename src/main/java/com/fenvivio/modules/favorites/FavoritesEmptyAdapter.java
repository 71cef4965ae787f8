/*
 * RecyclerView adapter with exactly one item, inflated from card_favorites_empty. The card and its
 * button share one click handler that forwards to the listener given at construction. The adapter
 * holds no data: getItemCount fixes the count, and binding only wires the clicks.
 */
package com.fenvivio.modules.favorites;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.fenvivio.asian_cup.R;

/**
 * Shows the single card of a home screen without favourites. A tap on the card or its button
 * asks the listener to open the favourites settings.
 */
public class FavoritesEmptyAdapter extends RecyclerView.Adapter<FavoritesEmptyAdapter.ViewHolder> {

    public interface OnItemClickedListener {
        void onItemClicked();
    }

    /**
     * Required. It is called on every click without a null check, so a null listener throws when
     * the card or button is tapped.
     */
    private final OnItemClickedListener listener;

    public FavoritesEmptyAdapter(OnItemClickedListener listener) {
        this.listener = listener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public CardView cardView;
        public TextView text;
        public Button button;

        public ViewHolder(View v) {
            super(v);
            cardView = (CardView) v.findViewById(R.id.card_view);
            text = (TextView) v.findViewById(R.id.favorites_empty_text);
            button = (Button) v.findViewById(R.id.favorites_empty_button);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_favorites_empty, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A new handler is built at each bind. Both views get the same instance, so a tap on
        // either has the same effect.
        View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClicked();
            }
        };
        holder.cardView.setOnClickListener(onClick);
        holder.button.setOnClickListener(onClick);
    }

    @Override
    public int getItemCount() {
        // Constant 1, so onBindViewHolder only ever runs for position 0 and ignores the position.
        return 1;
    }
}
