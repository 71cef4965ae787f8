/*
 * One round, group or cup stage, with a number, a name, selectable and current flags, and a
 * schedule window held as long start and end values. Every field can be replaced through a setter.
 */
package com.fenvivio.data;

/**
 * Represents a cup round, competition round or group
 */
public class Round {
    private String name;
    private int number;
    private boolean isSelectable, isCurrent;
    /**
     * Start and end of the round's schedule, stored in whatever unit the caller supplies; no
     * conversion happens here.
     */
    private long scheduleStart;
    private long scheduleEnd;

    public Round(int number, String name, boolean isSelectable, boolean isCurrent, long scheduleStart, long scheduleEnd) {
        this.number = number;
        this.name = name;
        this.isSelectable = isSelectable;
        this.isCurrent = isCurrent;
        this.scheduleStart = scheduleStart;
        this.scheduleEnd = scheduleEnd;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelectable() {
        return isSelectable;
    }

    public void setIsSelectable(boolean isSelectable) {
        this.isSelectable = isSelectable;
    }

    public boolean isCurrent() {
        return isCurrent;
    }

    public void setIsCurrent(boolean isCurrent) {
        this.isCurrent = isCurrent;
    }

    public long getScheduleStart() {
        return scheduleStart;
    }

    /**
     * Takes an int and widens it to the long field, so values above Integer.MAX_VALUE can only be
     * set through the constructor.
     */
    public void setScheduleStart(int scheduleStart) {
        this.scheduleStart = scheduleStart;
    }

    public long getScheduleEnd() {
        return scheduleEnd;
    }

    public void setScheduleEnd(int scheduleEnd) {
        this.scheduleEnd = scheduleEnd;
    }
}
