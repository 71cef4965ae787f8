/*
 * Describes one selectable notification sound: the key is turned into a display name through
 * Utils.getStringFromResourceName, and a null fileName marks the sound as a system sound.
 */
package com.fenvivio.data;

import com.fenvivio.utils.Utils;

public class NotificationSound {
    private String name;
    private String key;
    private String fileName;
    private boolean isSystemSound;

    public NotificationSound(String key, String fileName) {
        this.key = key;
        this.name = Utils.getStringFromResourceName(key);
        this.fileName = fileName;
        // isSystemSound otherwise keeps its default of false, so any non-null fileName gives a
        // non-system sound unless setSystemSound changes it later.
        if (fileName == null) {
            this.isSystemSound = true;
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public boolean isSystemSound() {
        return isSystemSound;
    }

    public void setSystemSound(boolean systemSound) {
        isSystemSound = systemSound;
    }

    public String getKey() {
        return key;
    }

    /**
     * Changing the key does not refresh name, which is resolved only once in the constructor.
     */
    public void setKey(String key) {
        this.key = key;
    }
}
