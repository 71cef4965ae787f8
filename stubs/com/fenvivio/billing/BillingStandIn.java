/*
 * Stand-in for the app store's billing service, which cannot be reached here: it lists the ad-free
 * offers and always answers unpaid.
 */
package com.fenvivio.billing;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class BillingStandIn {

    /**
     * Answer of purchase(): false (unpaid) by default. Only tests may set it; nothing in src/main
     * does.
     */
    public static boolean paid = false;

    /** One ad-free offer of the store. */
    public static final class Offer {
        public final String productId;
        public final String title;
        public final String description;
        public final String price;
        public final String currency;
        public final int adFreeDays;

        Offer(String productId, String title, String description, String price, String currency, int adFreeDays) {
            this.productId = productId;
            this.title = title;
            this.description = description;
            this.price = price;
            this.currency = currency;
            this.adFreeDays = adFreeDays;
        }
    }

    private static final List<Offer> OFFERS = Collections.unmodifiableList(Arrays.asList(
            new Offer("adfree_30_days", "30 days ad-free", "No ads for 30 days.", "0,99 €", "EUR", 30),
            new Offer("adfree_365_days", "One year ad-free", "No ads for 365 days.", "4,99 €", "EUR", 365)));

    private BillingStandIn() {
    }

    public static List<Offer> getOffers() {
        return OFFERS;
    }

    /** The offer with this product id, or null. */
    public static Offer getOffer(String productId) {
        for (Offer offer : OFFERS) {
            if (offer.productId.equals(productId)) {
                return offer;
            }
        }
        return null;
    }

    /** Whether the purchase of a known offer was paid: always false unless a test set paid. */
    public static boolean purchase(String productId) {
        return paid && getOffer(productId) != null;
    }
}
