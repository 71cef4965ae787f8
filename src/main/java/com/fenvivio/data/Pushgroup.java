/*
 * Describes a push notification group with an id, name, shortcut, competition ids, the values it
 * is default for, and default and special settings strings. There is no explicit constructor, so
 * every field starts as null or zero until its setter is called.
 */
package com.fenvivio.data;

public class Pushgroup {

    /**
     * The arrays are stored and returned as the same references, so changes made to an array
     * obtained from a getter show up in this object.
     */
    private String[] default_for;
    private String name;
    private String shortcut;
    private int[] competitions;
    private String default_settings;
    private String special_settings;
    private int id;

    public String[] getDefaultFor() {
        return default_for;
    }

    public void setDefaultFor(String[] default_for) {
        this.default_for = default_for;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShortcut() {
        return shortcut;
    }

    public void setShortcut(String shortcut) {
        this.shortcut = shortcut;
    }

    public int[] getCompetitions() {
        return competitions;
    }

    public void setCompetitions(int[] competitions) {
        this.competitions = competitions;
    }

    public String getDefaultSettings() {
        return default_settings;
    }

    public void setDefaultSettings(String default_settings) {
        this.default_settings = default_settings;
    }

    public String getSpecialSettings() {
        return special_settings;
    }

    public void setSpecialSettings(String special_settings) {
        this.special_settings = special_settings;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
