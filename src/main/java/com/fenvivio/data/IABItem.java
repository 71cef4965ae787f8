package com.fenvivio.data;

/**
 * One store offer for ad-free time. The product id "bought_indicator" marks the card that shows a
 * running ad-free period instead of an offer.
 */
public class IABItem {
    private String productId;
    private String price;
    private String currency;
    private String title;
    private String description;

    public IABItem(String productId, String price, String currency, String title, String description) {
        this.productId = productId;
        this.price = price;
        this.currency = currency;
        this.title = title;
        this.description = description;
    }

    public String getProductId() {
        return productId;
    }

    /**
     * The formatted price as shown on the buy button, e.g. "1,99 €".
     */
    public String getPrice() {
        return price;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
