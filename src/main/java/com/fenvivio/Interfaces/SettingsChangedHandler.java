/*
 * No-argument callback that implementers run when settings have changed.
 */
package com.fenvivio.Interfaces;

public interface SettingsChangedHandler {
    void settingsChanged();
}
