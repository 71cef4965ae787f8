package com.fenvivio.data;

import com.fenvivio.utils.Utils;

import java.util.List;

/**
 * One group of the settings menu: a header label followed by its items. The label is the string
 * resource named like the key, as in SettingsItem.
 */
public class SettingsGroup {
    private String key;
    private String label;
    private List<SettingsItem> items;

    public SettingsGroup(String key, List<SettingsItem> items) {
        this.key = key;
        this.items = items;
        if (key != null) {
            this.label = Utils.getStringFromResourceName(key);
        }
    }

    public String getKey() {
        return key;
    }

    public String getLabel() {
        return label;
    }

    public List<SettingsItem> getItems() {
        return items;
    }
}
