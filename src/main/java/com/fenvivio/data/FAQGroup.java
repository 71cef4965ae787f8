/*
 * Pairs a group name with its list of FAQItem entries for display as one FAQ section.
 */
package com.fenvivio.data;

import java.util.List;

public class FAQGroup {
    private String name;
    private List<FAQItem> faqItems;

    public FAQGroup(String name, List<FAQItem> faqItems) {
        this.name = name;
        // Keeps the caller's list reference, so changes to that list show up in getFaqItems.
        this.faqItems = faqItems;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<FAQItem> getFaqItems() {
        return faqItems;
    }

    public void setFaqItems(List<FAQItem> faqItems) {
        this.faqItems = faqItems;
    }
}
