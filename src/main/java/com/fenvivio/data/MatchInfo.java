/*
 * Carries match details (referee name and country, venue name, city and id, and an int local
 * time), all set by the constructor and each replaceable on its own through plain setters with no
 * checks or derived state.
 */
package com.fenvivio.data;

/**
 * Informations about the match (stadium, referee...)
 */
public class MatchInfo {
    private String referee, refereeCountry, venue, venueCity;
    private int localTime, venueId;

    /**
     * The parameter order (referee, refereeCountry, localTime, venue, venueCity, venueId) differs
     * from the field declaration order, so callers must follow this signature rather than the
     * field list.
     */
    public MatchInfo(String referee, String refereeCountry, int localTime, String venue, String venueCity, int venueId) {
        this.referee = referee;
        this.localTime = localTime;
        this.venue = venue;
        this.venueId = venueId;
        this.venueCity = venueCity;
        this.refereeCountry = refereeCountry;
    }

    public String getReferee() {
        return referee;
    }

    public void setReferee(String referee) {
        this.referee = referee;
    }

    public int getLocalTime() {
        return localTime;
    }

    public void setLocalTime(int localTime) {
        this.localTime = localTime;
    }

    public String getVenue() {
        return venue;
    }

    public void setVenue(String venue) {
        this.venue = venue;
    }

    public int getVenueId() {
        return venueId;
    }

    public void setVenueId(int venueId) {
        this.venueId = venueId;
    }

    public String getRefereeCountry() {
        return refereeCountry;
    }

    public void setRefereeCountry(String refereeCountry) {
        this.refereeCountry = refereeCountry;
    }

    public String getVenueCity() {
        return venueCity;
    }

    public void setVenueCity(String venueCity) {
        this.venueCity = venueCity;
    }
}
