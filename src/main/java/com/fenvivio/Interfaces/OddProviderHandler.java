/*
 * Paired getters and setters for a shared OddProvider and the selected index of an odds slider.
 */
package com.fenvivio.Interfaces;

import com.fenvivio.data.OddProvider;

public interface OddProviderHandler {
    OddProvider getOddProvider();
    void setOddProvider(OddProvider oddProvider);
    void setOddSliderSelectedIndex(int index);
    int getOddSliderSelectedIndex();
}
