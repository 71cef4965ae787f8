package com.fenvivio.modules.stadiums;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvivio.asian_cup.R;
import com.fenvivio.data.StadiumInfo;
import com.fenvivio.view_holder.StadiumCardViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of stadium cards. A tap reports the bound position to the listener.
 */
public class StadiumListAdapter extends RecyclerView.Adapter<StadiumCardViewHolder> {

    private List<StadiumInfo> mDataset;
    private OnClickListener onClickListener;

    public StadiumListAdapter() {
        mDataset = new ArrayList<>();
    }

    // Create new views (invoked by the layout manager)
    @Override
    public StadiumCardViewHolder onCreateViewHolder(ViewGroup parent,
                                                    int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_stadium, parent, false);
        return new StadiumCardViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(StadiumCardViewHolder holder, final int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        StadiumInfo stadiumInfo = mDataset.get(position);

        holder.city.setText(stadiumInfo.getCity());
        holder.stadiumName.setText(stadiumInfo.getName());
        holder.stadiumImage.setImageURI(stadiumInfo.getImageURL());

        // The listener receives the position captured at bind time. onClickListener must be set
        // before any tap.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickListener.onClick(position);
            }
        });
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public void setOnClickListener(final OnClickListener ocl) {
        this.onClickListener = ocl;
    }

    /**
     * Expects element 0 to be the whole List<StadiumInfo>. The adapter then holds that list
     * itself, so changes made to it elsewhere show here.
     */
    public void setData(List<Object> myDataset) {
        mDataset.clear();
        mDataset = (List<StadiumInfo>)myDataset.get(0);
        notifyDataSetChanged();
    }

    /**
     * The position must lie within the list given to setData.
     */
    public StadiumInfo getData(int position) {
        return mDataset.get(position);
    }

    public interface OnClickListener {
        public void onClick(int position);
    }

}
