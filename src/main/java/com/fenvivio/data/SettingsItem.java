/*
 * Describes one settings entry: the key, icon, switch flag, fragment name and default value come
 * from the constructor, while minApi starts at 0 and argument at null until they are set. The
 * label is resolved from the key through Utils.getStringFromResourceName only once, at
 * construction.
 */
package com.fenvivio.data;

import com.fenvivio.utils.Utils;

public class SettingsItem {
    private String key, icon, label, argument;
    /**
     * A threshold stored as given, 0 unless setMinApi is called.
     */
    private int minApi;
    private boolean isSwitch, defaultValue;
    private String fragmentName;

    public SettingsItem(String key, String icon, boolean isSwitch, String fragmentName, boolean defaultValue) {
        this.key = key;
        this.icon = icon;
        this.isSwitch = isSwitch;
        this.fragmentName = fragmentName;
        this.minApi = 0;
        this.argument = null;
        this.defaultValue = defaultValue;

        // A null key skips the lookup and leaves label null. setKey does not fill or refresh the
        // label later, so setLabel is the only way to change it.
        if (key != null) {
            this.label = Utils.getStringFromResourceName(key);
        }
    }

    public int getMinApi() {
        return minApi;
    }

    public void setMinApi(int minApi) {
        this.minApi = minApi;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public boolean isSwitch() {
        return isSwitch;
    }

    public void setSwitch(boolean aSwitch) {
        isSwitch = aSwitch;
    }

    public String getFragmentName() {
        return fragmentName;
    }

    public void setFragmentName(String fragmentName) {
        this.fragmentName = fragmentName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getArgument() {
        return argument;
    }

    public void setArgument(String argument) {
        this.argument = argument;
    }

    public boolean getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(boolean defaultValue) {
        this.defaultValue = defaultValue;
    }
}
