/*
 * Wraps a list of ScorerItem entries; getTableItems and setTableItems read and replace that same
 * list reference.
 */
package com.fenvivio.data;

import java.util.List;

public class ScorerGroup {
    private List<ScorerItem> scorerItems;

    public ScorerGroup(List<ScorerItem> scorerItems) {
        this.scorerItems = scorerItems;
    }

    public List<ScorerItem> getTableItems() {
        return scorerItems;
    }

    public void setTableItems(List<ScorerItem> scorerItems) {
        this.scorerItems = scorerItems;
    }
}
