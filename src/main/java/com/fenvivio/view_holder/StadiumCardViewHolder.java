/*
 * Keeps the image, name, city and card views of one stadium card, found once in the constructor so
 * that binding code can set them directly.
 */
package com.fenvivio.view_holder;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvivio.asian_cup.R;

public class StadiumCardViewHolder extends BaseViewHolder {

    public SimpleDraweeView stadiumImage;

    public TextView stadiumName;

    public TextView city;

    public CardView cardView;

    public StadiumCardViewHolder(View itemView) {
        super(itemView);
        stadiumImage = (SimpleDraweeView) itemView.findViewById(R.id.stadium_image);
        stadiumName = (TextView) itemView.findViewById(R.id.stadium_name);
        // The field city is looked up by the city_name id.
        city = (TextView) itemView.findViewById(R.id.city_name);
        cardView = (CardView) itemView.findViewById(R.id.stadium_card);
    }

}
