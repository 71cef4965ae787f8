/*
 * Callback reporting that details closed, with a flag for whether the pager was activated.
 */
package com.fenvivio.Interfaces;

public interface DetailsClosedListener {
    void detailsClosed(boolean pagerActivated);
}
