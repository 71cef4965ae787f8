package com.fenvivio.utils.manager;

import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.fenvivio.asian_cup.R;
import com.fenvivio.billing.BillingStandIn;
import com.fenvivio.data.IABItem;
import com.fenvivio.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * In-app purchase of ad-free time, through the billing stand-in (which answers unpaid).
 */
public class IABManager {

    private static IABManager instance;

    private final List<IABItem> iabItems = new ArrayList<>();

    public static synchronized IABManager getInstance() {
        if (instance == null) {
            instance = new IABManager();
        }
        return instance;
    }

    /** Loads the ad-free offers from the store. */
    public void init() {
        iabItems.clear();
        for (BillingStandIn.Offer offer : BillingStandIn.getOffers()) {
            iabItems.add(new IABItem(offer.productId, offer.price, offer.currency, offer.title, offer.description));
        }
    }

    // init runs only on the first start, so the offers are loaded here when missing.
    public List<IABItem> getIabItems() {
        if (iabItems.isEmpty()) {
            init();
        }
        return new ArrayList<>(iabItems);
    }

    public void buyItem(String productId, FragmentActivity activity) {
        BillingStandIn.Offer offer = BillingStandIn.getOffer(productId);
        if (offer == null || !BillingStandIn.purchase(productId)) {
            Toast.makeText(activity, R.string.error_occurred, Toast.LENGTH_SHORT).show();
            return;
        }
        // A running ad-free period is extended, otherwise it starts now.
        long start = Math.max(Utils.getUtcTimestamp(activity), Utils.getHideAdsUntil());
        setIapItemBought(start + offer.adFreeDays * 24L * 60L * 60L);
    }

    /** Stores the end of the ad-free period (UTC seconds); AdsManager.adsEnabled reads it. */
    public void setIapItemBought(long adFreeUntil) {
        Utils.setHideAdsUntil(adFreeUntil);
    }
}
