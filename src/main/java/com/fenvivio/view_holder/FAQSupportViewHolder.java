package com.fenvivio.view_holder;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenvivio.asian_cup.R;

/**
 * "Contact support" card at the end of the FAQ list; the card and its button are both clickable.
 */
public class FAQSupportViewHolder extends BaseViewHolder {

    public TextView title;
    public TextView description;
    public CardView cardView;
    public Button support_button;

    public FAQSupportViewHolder(View itemView) {
        super(itemView);

        cardView = (CardView) itemView.findViewById(R.id.card_view);
        title = (TextView) itemView.findViewById(R.id.faq_support_title);
        description = (TextView) itemView.findViewById(R.id.faq_support_description);
        support_button = (Button) itemView.findViewById(R.id.faq_support_button);
    }
}
