/*
 * Shows one FAQ group's questions as rows of a nested list and reports a tapped row's answer text
 * to a listener. setData replaces the list contents in place and refreshes the whole list, and
 * onBindViewHolder fills each row from that list and hides the divider on the final row. The
 * listener must be set before rows are bound, because binding attaches a click handler only when
 * one is present.
 */
package com.fenvivio.modules.settings.faq;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvivio.BaseApplication;
import com.fenvivio.asian_cup.R;
import com.fenvivio.data.FAQItem;

import java.util.ArrayList;
import java.util.List;

public class FAQChildAdapter extends RecyclerView.Adapter<FAQChildAdapter.ViewHolder> {

    /**
     * Created once in the constructor and only refilled afterwards, so it is never null and
     * getItemCount works before any data arrives.
     */
    private List<FAQItem> mDataset;
    private boolean isFromCache;
    private FAQChildAdapter.OnItemClickListener onClickListener;

    public FAQChildAdapter() {
        mDataset = new ArrayList<>();
    }

    public interface OnItemClickListener {
        public void onClick(String data);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView question;
        public View divider;

        public ViewHolder(View v) {
            super(v);
            question = (TextView) v.findViewById(R.id.faq_question);
            divider = v.findViewById(R.id.faq_item_divider);
        }
    }

    /**
     * Copies the given items into the existing list rather than keeping the caller's list, so
     * later changes to that list do not show here until the next call; a null argument would throw
     * in addAll.
     */
    public void setData(List<FAQItem> myFAQData, boolean fromCache) {
        this.isFromCache = fromCache;
        mDataset.clear();
        mDataset.addAll(myFAQData);
        notifyDataSetChanged();
    }

    // Create new views (invoked by the layout manager)
    @Override
    public FAQChildAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                   int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_item_faq, parent, false);
        return new FAQChildAdapter.ViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(FAQChildAdapter.ViewHolder holder, int position) {
        BaseApplication.getContext();
        final FAQItem item = mDataset.get(position);

        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        holder.question.setText(item.getQuestion());

        // Example: with three questions, positions 0 and 1 show the divider and position 2 hides
        // it. Both branches set visibility because a recycled row keeps the state of its last
        // binding.
        if(isLast(position))    {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }

        if(onClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item is captured as final, so the handler sends the answer of the row as
                    // it was bound.
                    onClickListener.onClick(item.getAnswer());
                }
            });
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public void setOnClickListener(final FAQChildAdapter.OnItemClickListener listener) {
        this.onClickListener = listener;
    }

    /**
     * Compares against the current size, so after setData shrinks the list an earlier row can
     * become the last one; with an empty list no position matches.
     */
    boolean isLast(int i) {
        return i == mDataset.size() - 1;
    }
}
