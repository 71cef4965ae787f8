/*
 * Wraps an untyped list of round or group entries; items are stored as Object, so readers must
 * check or cast the type of each element.
 */
package com.fenvivio.data;

import java.util.List;

/**
 * Container with group/round items
 */
public class RoundGroup {
    private List<Object> roundItems;

    public RoundGroup(List<Object> roundItems) {
        this.roundItems = roundItems;
    }

    public List<Object> getRoundItems() {
        return roundItems;
    }

    public void setRoundItems(List<Object> roundItems) {
        this.roundItems = roundItems;
    }
}
