/*
 * Caches the card, title, time, source, category, image, type icon and button fields of a news
 * article row. The category lookup is wrapped in a try block.
 */
package com.fenvivio.view_holder;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvivio.asian_cup.R;

public class NewsViewHolder extends BaseViewHolder {

    public CardView cardView;
    public TextView newsArticleTitle;
    public TextView newsArticleTime;
    public TextView newsArticlePowered;
    public TextView newsArticleCategory;
    public SimpleDraweeView newsArticleImage;
    public SimpleDraweeView newsArticleTypeIcon;
    public Button newsArticleButton;

    public NewsViewHolder(View itemView) {
        super(itemView);

        newsArticleTitle = (TextView) itemView.findViewById(R.id.news_article_title);
        newsArticleTime = (TextView) itemView.findViewById(R.id.news_article_time);
        newsArticlePowered = (TextView) itemView.findViewById(R.id.news_article_powered);
        // findViewById returns null when the layout lacks this id, leaving the field null. Any
        // exception, such as a failed cast, is swallowed and also leaves the field null.
        try {

            newsArticleCategory = (TextView) itemView.findViewById(R.id.news_article_category);
        } catch (Exception e) {

        }
        newsArticleImage = (SimpleDraweeView) itemView.findViewById(R.id.news_article_image);
        newsArticleTypeIcon = (SimpleDraweeView) itemView.findViewById(R.id.news_article_type_icon);

        // The card is looked up last; newsArticleButton is never assigned here and stays null.
        cardView = (CardView) itemView.findViewById(R.id.card_view);
    }
}
