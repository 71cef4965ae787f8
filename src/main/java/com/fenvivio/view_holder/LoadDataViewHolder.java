/*
 * Holds the button and the progress bar of a load-data footer row, each looked up by id when the
 * holder is created.
 */
package com.fenvivio.view_holder;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.fenvivio.asian_cup.R;

public class LoadDataViewHolder extends BaseViewHolder {

    public Button button;
    public ProgressBar progressBar;
    public CardView cardView;

    public LoadDataViewHolder(View itemView) {
        super(itemView);

        button = (Button) itemView.findViewById(R.id.footer_load_data_button);
        progressBar = (ProgressBar) itemView.findViewById(R.id.footer_load_data_progress_bar);
    }
}
