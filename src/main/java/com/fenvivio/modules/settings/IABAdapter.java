/*
 * Lists in-app offers for an ad-free period, one card per IABItem, and lets the user buy an item
 * or redeem a coupon code. setData fills the list, but while an ad-free period is still running it
 * replaces the offers with one "bought_indicator" card that shows the end date and has no buttons.
 * A buy tap hands the product id to the OnItemClickListener under the key "sku". A code goes
 * through a dialog to sendCode, which asks DataManager to check it, stores the new ad-free end via
 * IABManager for a valid coupon and shows the result in a dialog.
 */
package com.fenvivio.modules.settings;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvivio.BaseApplication;
import com.fenvivio.Config;
import com.fenvivio.Interfaces.LoadingCompletionHandler;
import com.fenvivio.Interfaces.OnItemClickListener;
import com.fenvivio.asian_cup.R;
import com.fenvivio.data.Coupon;
import com.fenvivio.data.IABItem;
import com.fenvivio.utils.Utils;
import com.fenvivio.utils.manager.DataManager;
import com.fenvivio.utils.manager.IABManager;

import java.util.ArrayList;
import java.util.List;

public class IABAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds only IABItem entries; setData refills this list in place rather than replacing it.
     */
    private List<IABItem> mDataset = new ArrayList<>();

    private OnItemClickListener onItemClickListener;

    private Activity mContext;

    /**
     * Needs an Activity, not a plain Context, because the dialogs need a window and the completion
     * handlers call runOnUiThread.
     */
    public IABAdapter(Activity context) {
        mContext = context;
    }

    public void setData(List<IABItem> data) {
        mDataset.clear();
        mDataset.addAll(data);

        // Compares the stored ad-free end with the current UTC time. While the end is still in the
        // future, the offers are dropped and only the status card remains.
        if (Utils.getHideAdsUntil() > Utils.getUtcTimestamp(BaseApplication.getContext())) {
            mDataset.clear();
            Resources res = BaseApplication.getContext().getResources();
            String until = Utils.getDate(Utils.getHideAdsUntil());
            // Drops the last six characters of the string from Utils.getDate: a 16-character
            // string keeps its first 10. The string must have at least six characters or substring
            // throws.
            String until2 = until.substring(0, until.length() - 6);
            String title = String.format(res.getString(R.string.iab_adfree_until_title), until2);
            String description = String.format(res.getString(R.string.iab_adfree_until_text), until2);
            // The product id "bought_indicator" is what onBindViewHolder checks to hide both
            // buttons on this card.
            mDataset.add(new IABItem("bought_indicator", "", "", title, description));
        }
        // A full refresh, since both the size and the contents may have changed.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolderItem onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;

        if (viewType == Config.TYPE_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_iab, parent, false);
            vh = new ViewHolderItem(v);
        } else {
            throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
        }
        // vh is only ever assigned a ViewHolderItem, because any other type throws above, so this
        // cast always holds.
        return (ViewHolderItem) vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ViewHolderItem) {

            // getItem returns null for a non-IABItem entry, and such a row is left unbound.
            final IABItem item = getItem(position);

            if(item != null) {
                Resources res = BaseApplication.getContext().getResources();

                final ViewHolderItem viewHolderItem = (ViewHolderItem) holder;
                viewHolderItem.title.setText(item.getTitle());
                viewHolderItem.description.setText(item.getDescription());

                if (item.getProductId().equals("bought_indicator")) {
                    // show no button (is active button)
                    viewHolderItem.buyButton.setVisibility(View.GONE);
                    viewHolderItem.enterCodeButton.setVisibility(View.GONE);
                } else {
                    viewHolderItem.buyButton.setVisibility(View.VISIBLE);
                    viewHolderItem.enterCodeButton.setVisibility(View.VISIBLE);
                    // Button text is the first resource string, the price and the second resource
                    // string, joined by single spaces.
                    String title = res.getString(R.string.iab_btn_part_1) + " " + item.getPrice() + " " + res.getString(R.string.iab_btn_part_2);
                    viewHolderItem.buyButton.setText(title);

                    viewHolderItem.buyButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putString("sku", item.getProductId());
                            // The listener is used without a null check, so setOnItemClickListener
                            // must have been called before any buy tap.
                            onItemClickListener.onClick(getItemViewType(position), bundle);
                        }
                    });


                    // Reset on every bind so a recycled holder does not keep a code typed earlier.
                    // The input callback, which runs only for the done button, stores the text and
                    // the dismiss listener sends it. Each opening clears it first, so back or an
                    // outside tap sends nothing.
                    viewHolderItem.code = "";
                    viewHolderItem.enterCodeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            ((ViewHolderItem) holder).code = null;
                            new MaterialDialog.Builder(mContext)
                                    .title(R.string.enter_code)
                                    .content(R.string.enter_code_message)
                                    .inputType(InputType.TYPE_CLASS_TEXT)
                                    .positiveText(mContext.getResources().getString(R.string.enter_code_done))
                                    .input(R.string.code, R.string.input_prefill, new MaterialDialog.InputCallback() {
                                        @Override
                                        public void onInput(MaterialDialog dialog, CharSequence input) {
                                            ((ViewHolderItem)holder).code = input.toString();
                                        }
                                    })
                                    .dismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            if (((ViewHolderItem) holder).code != null) {
                                                sendCode(((ViewHolderItem) holder).code);
                                            }
                                        }
                                    })
                                    .show();
                        }
                    });

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        viewHolderItem.buyButton.getLayoutParams().height = (int) Utils.dpToPx(44);
                        viewHolderItem.enterCodeButton.getLayoutParams().height = (int) Utils.dpToPx(44);
                    } else {
                        viewHolderItem.buyButton.getLayoutParams().height = (int) Utils.dpToPx(44);
                        viewHolderItem.enterCodeButton.getLayoutParams().height = (int) Utils.dpToPx(44);
                    }

                    // A single entry with an empty state set matches every state, so the code
                    // button is tinted light grey whether pressed, disabled or normal.
                    ColorStateList colorStateList = new ColorStateList(
                            new int[][]{

                                    new int[]{}
                            },
                            new int[]{
                                    Color.LTGRAY
                            }
                    );
                    viewHolderItem.enterCodeButton.setSupportBackgroundTintList(colorStateList);
                }

                // Any country code other than "DE" gets the English artwork.
                if (Utils.getCountry().equals("DE")) {
                    viewHolderItem.image.setImageURI(Config.URL_ADFREE_IMG_DE);
                } else {
                    viewHolderItem.image.setImageURI(Config.URL_ADFREE_IMG_EN);
                }
            }
        }
    }

    void sendCode(String code) {
        // Indeterminate progress dialog shown until the handler reports back; the success path and
        // the error path both dismiss it.
        final MaterialDialog progress = new MaterialDialog.Builder(mContext)
                .title(R.string.checking_code)
                .content(com.intentsoftware.addapptr.R.string.please_wait)
                .progress(true, 0)
                .show();

        final LoadingCompletionHandler loadingCompletionHandler = new LoadingCompletionHandler() {
            @Override
            public void onCompletion(List<Object> data, boolean onlineUserDataChanged, Bundle sortParameters) {

                progress.dismiss();
                // An empty result only closes the progress dialog and shows no message. Only the
                // first element is read, and it is cast to Coupon.
                if (data.size() > 0) {
                    Coupon coupon = (Coupon) data.get(0);
                    // Only a valid coupon moves the ad-free end date, but an invalid one still
                    // gets its own title and text shown.
                    if (coupon.isValid()) {
                        IABManager.getInstance().setIapItemBought(coupon.getAdFreeUntil());
                    }
                    // Android views must be built on the main thread, so the dialog is posted
                    // there in case the handler runs on another thread.
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new MaterialDialog.Builder(mContext)
                                    .title(coupon.getTitle())
                                    .content(coupon.getText())
                                    .positiveText(R.string.enter_code_done)
                                    .show();
                        }
                    });
                }
            }

            @Override
            public void onError() {
                // Every failure ends in the same generic try-again message.
                progress.dismiss();
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new MaterialDialog.Builder(mContext)
                                .title(R.string.error_occurred)
                                .content(R.string.try_again)
                                .positiveText(R.string.enter_code_done)
                                .show();
                    }
                });
            }
        };

        // Starts the check; the outcome comes back only through loadingCompletionHandler.
        DataManager.getInstance().sendCouponCode(code, loadingCompletionHandler);
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns -1 for any other class, which onCreateViewHolder rejects with an exception.
        if (mDataset.get(position).getClass().equals(IABItem.class)) {
            return Config.TYPE_ITEM;
        }
        return -1;
    }

    private IABItem getItem(int position) {
        if (mDataset.get(position).getClass().equals(IABItem.class)) {
            return mDataset.get(position);
        }
        return null;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public class ViewHolderItem extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView description;
        public SimpleDraweeView image;
        public Button buyButton;
        public AppCompatButton enterCodeButton;
        /**
         * Text confirmed in this card's code dialog; null means nothing was confirmed during the
         * current opening.
         */
        public String code;

        public ViewHolderItem(View v) {
            super(v);
            title = (TextView) v.findViewById(R.id.iab_title);
            description = (TextView) v.findViewById(R.id.iab_text);
            image = (SimpleDraweeView) v.findViewById(R.id.iab_image);
            buyButton = (Button) v.findViewById(R.id.iab_button_buy);
            enterCodeButton = (AppCompatButton) v.findViewById(R.id.iab_button_enter_code);
        }
    }

}
