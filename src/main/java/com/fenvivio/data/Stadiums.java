/*
 * Holds a list of StadiumInfo entries and exposes its size and indexed access by passing the calls
 * straight to that list.
 */
package com.fenvivio.data;

import java.util.List;

public class Stadiums {
    private List<StadiumInfo> stadiums;

    public Stadiums(List<StadiumInfo> stadiums) {
        this.stadiums = stadiums;
    }

    public List<StadiumInfo> getStadiums() {
        return stadiums;
    }

    /**
     * Passes the call to the stored list, so a null list given to the constructor throws here.
     */
    public int size() {
        return stadiums.size();
    }

    /**
     * Indexes the stored list directly; an index outside 0..size()-1 throws the list's own
     * exception.
     */
    public StadiumInfo get(int i) {
        return stadiums.get(i);
    }
}
