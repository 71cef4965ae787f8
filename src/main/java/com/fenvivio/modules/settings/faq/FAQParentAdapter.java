/*
 * Outer list of the FAQ screen: each FAQ group becomes a card holding its own nested question
 * list, and each setData call appends a fixed support card after the groups. getItemViewType picks
 * a card type from each item's exact class, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills it, creating a child adapter on a card's first bind and reusing it when
 * the card is recycled. Both listeners should be set before binding, since one is handed to child
 * adapters on creation and the other is called from the support card.
 */
package com.fenvivio.modules.settings.faq;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvivio.Config;
import com.fenvivio.asian_cup.R;
import com.fenvivio.data.FAQGroup;
import com.fenvivio.data.FAQSupportGroup;
import com.fenvivio.view_holder.BaseViewHolder;
import com.fenvivio.view_holder.FAQSupportViewHolder;
import com.fenvivio.view_holder.FAQViewHolder;

import java.util.ArrayList;
import java.util.List;

public class FAQParentAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private List<Object> mDataset;
    private boolean isFromCache;
    OnSupportClickListener listener;
    FAQChildAdapter.OnItemClickListener onClickListener;

    public FAQParentAdapter() {
        mDataset = new ArrayList<>();
    }

    /**
     * Example: three groups give four rows, positions 0 to 2 as group cards and 3 as the support
     * card; an empty list gives only the support card.
     */
    public void setData(List<Object> myFAQData, boolean fromCache) {
        this.isFromCache = fromCache;
        mDataset.clear();
        mDataset.addAll(myFAQData);
        // Built anew on every call and added after clear, so exactly one support card exists and
        // it stays last.
        FAQSupportGroup group = new FAQSupportGroup("Keine Antwort gefunden?",
                "Wenn du in unseren häufig gestellten Fragen keine passende Antwort gefunden hast kannst du uns gerne eine Nachricht mit deinem Problem senden. Unser Support wird sich dann schnellstmöglich um den Fehler kümmern!");
        mDataset.add( group);
        notifyDataSetChanged();
    }

    // Create new views (invoked by the layout manager)
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent,
                                             int viewType) {
        // Unknown view types get an empty card so every position still has a view.
        BaseViewHolder bvh;
        if (viewType == Config.CARD_FAQ) {
            // create a new view
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_faq_group, parent, false);
            bvh = new FAQViewHolder(v);
        } else if (viewType == Config.CARD_FAQ_SUPPORT) {
            // create a new view
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_faq_support_group, parent, false);
            bvh = new FAQSupportViewHolder(v);
        } else {
            // create a new view
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_empty, parent, false);
            bvh = new BaseViewHolder(v);
        }
        return bvh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(BaseViewHolder ph, int position) {
        if (getItemViewType(position) == Config.CARD_FAQ) {
        final FAQViewHolder holder = (FAQViewHolder) ph;
        final FAQGroup group = (FAQGroup)mDataset.get(position);

        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        holder.faqGroupName.setText(group.getName());

        // The child adapter is created only on a card's first bind; later binds, including a
        // recycled card showing another group, reuse it, so its click listener is the one held
        // here at that first bind.
        if(holder.faqChildAdapter == null) {
            holder.faqChildAdapter = new FAQChildAdapter();
            holder.faqChildAdapter.setOnClickListener(onClickListener);
            holder.questionsRecyclerView.setAdapter(holder.faqChildAdapter);
        }

        // Runs on every bind, so a recycled card shows the current group's questions.
        holder.faqChildAdapter.setData(group.getFaqItems(), isFromCache);
        } else if (getItemViewType(position) == Config.CARD_FAQ_SUPPORT) {
            final FAQSupportViewHolder holder = (FAQSupportViewHolder) ph;
            final FAQSupportGroup group = (FAQSupportGroup) mDataset.get(position);
            holder.title.setText(group.getTitle());
            holder.description.setText(group.getDescription());

            // The whole card and its button lead to the same support callback.
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick();
                }
            });

            holder.support_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick();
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

    public void setOnSupportClickListener(OnSupportClickListener listener) { this.listener = listener; }

    public interface OnSupportClickListener {
        void onClick();
    }

    @Override
    public int getItemViewType(int position) {
        // Matches the exact class name, so a subclass of FAQGroup or FAQSupportGroup falls through
        // to the invisible type.
        String name = mDataset.get(position).getClass().getName();
        if(name.equals(FAQGroup.class.getName())) {
            return Config.CARD_FAQ;
        } else if (name.equals(FAQSupportGroup.class.getName())) {
            return Config.CARD_FAQ_SUPPORT;
        }
        return Config.CARD_INVISIBLE;
    }
}
