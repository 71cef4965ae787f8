/*
 * Mutable record of one venue. It is created empty and then filled field by field through the
 * setters. Every field is optional, so unset strings stay null and unset numbers stay 0.
 */
package com.fenvivio.data;

/**
 * One venue. Filled through the setters by the parser.
 */
public class StadiumInfo {
    private int id;
    private String name;
    private String city;
    /**
     * Capacity and city population are kept as strings and shown as the parser hands them over. No
     * numeric formatting or arithmetic is done on them here.
     */
    private String capacity;
    /**
     * Stays 0 when the parser never sets it, and 0 cannot be told apart from a real value.
     */
    private int yearOpened;
    /**
     * Hour offset of the venue's local time, shown as its UTC difference.
     */
    private int timeDiff;
    private String cityPopulation;
    private String imageURL;

    public StadiumInfo() {
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCapacity() {
        return capacity;
    }

    public void setCapacity(String capacity) {
        this.capacity = capacity;
    }

    public int getYearOpened() {
        return yearOpened;
    }

    public void setYearOpened(int yearOpened) {
        this.yearOpened = yearOpened;
    }

    public int getTimeDiff() {
        return timeDiff;
    }

    public void setTimeDiff(int timeDiff) {
        this.timeDiff = timeDiff;
    }

    public String getCityPopulation() {
        return cityPopulation;
    }

    public void setCityPopulation(String cityPopulation) {
        this.cityPopulation = cityPopulation;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }
}
