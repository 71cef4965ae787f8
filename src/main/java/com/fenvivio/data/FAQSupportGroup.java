package com.fenvivio.data;

/**
 * The "contact support" card that ends the FAQ list.
 */
public class FAQSupportGroup {
    private String title;
    private String description;

    public FAQSupportGroup(String title, String description) {
        this.title = title;
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
