/*
 * Holds a group header for a match list: a fixed timestamp and scroll flag plus a status that can
 * change, with getKickOff formatting the stored time through Utils.timestampToDate on every call.
 */
package com.fenvivio.data;

import com.fenvivio.utils.Utils;

public class MatchGroupHeader {
    private long time;
    private boolean scrollToItem;
    /**
     * This is the only field with a setter, so a header's status can change after construction
     * while its time and scroll flag stay as built.
     */
    private int groupStatus;

    public MatchGroupHeader(long time, boolean scrollToItem, int groupStatus) {
        this.time = time;
        this.scrollToItem = scrollToItem;
        this.groupStatus = groupStatus;
    }

    public String getKickOff() {
        return Utils.timestampToDate(getTime(), true);
    }

    public long getTime() {
        return time;
    }

    public boolean isScrollToItem() {
        return scrollToItem;
    }

    public int getGroupStatus() {
        return groupStatus;
    }

    public void setGroupStatus(int groupStatus) {
        this.groupStatus = groupStatus;
    }
}
