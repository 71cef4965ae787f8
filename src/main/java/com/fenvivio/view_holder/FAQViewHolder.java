/*
 * Caches the card, the group title and a nested vertical list of questions for one FAQ group; the
 * child adapter field starts null.
 */
package com.fenvivio.view_holder;

import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fenvivio.asian_cup.R;
import com.fenvivio.modules.settings.faq.FAQChildAdapter;

public class FAQViewHolder extends BaseViewHolder {

    public RecyclerView questionsRecyclerView;
    public FAQChildAdapter faqChildAdapter;
    public TextView faqGroupName;
    public CardView cardView;

    public FAQViewHolder(View itemView) {
        super(itemView);

        cardView = (CardView) itemView.findViewById(R.id.card_view);
        faqGroupName = (TextView) itemView.findViewById(R.id.faq_group_name);
        questionsRecyclerView = (RecyclerView) itemView.findViewById(R.id.questions_recycler_view);
        // Vertical, top-to-bottom manager created per holder; sharing one instance across lists
        // would fail when it is attached to a second RecyclerView.
        LinearLayoutManager llm = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.VERTICAL, false);
        // The question list's size may change with its contents, so fixed size is turned off.
        questionsRecyclerView.setHasFixedSize(false);
        questionsRecyclerView.setLayoutManager(llm);
    }
}
