/*
 * Holds a mutable record that places a team, identified by id and name, into a pushgroup together
 * with an int pushBit. Every field has a plain getter and setter, with no checks.
 */
package com.fenvivio.data;

public class TeamInPushgroup {
    private String name;
    private int pushBit;
    private int id;
    private int pushgroup;

    /**
     * The parameter order is pushBit, name, id, pushgroup, which differs from the order the fields
     * are declared in, so take care when passing ints.
     */
    public TeamInPushgroup(int pushBit, String name, int id, int pushgroup) {
        this.name = name;
        this.pushBit = pushBit;
        this.id = id;
        this.pushgroup = pushgroup;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPushBit() {
        return pushBit;
    }

    public void setPushBit(int pushBit) {
        this.pushBit = pushBit;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPushgroup() {
        return pushgroup;
    }

    public void setPushgroup(int pushgroup) {
        this.pushgroup = pushgroup;
    }
}
