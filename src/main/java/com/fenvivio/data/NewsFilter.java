/*
 * Pairs a numeric id with a display name for one news filter; both are fixed at construction and
 * have no setters.
 */
package com.fenvivio.data;

public class NewsFilter {
    private int id;
    private String filterName;

    public NewsFilter(int id, String filterName) {
        this.id = id;
        this.filterName = filterName;
    }

    public String getFilterName() {
        return filterName;
    }

    public int getId() {
        return id;
    }
}
