/*
 * Deprecated getter and setter pair for reading and replacing a single Odd.
 */
package com.fenvivio.Interfaces;

import com.fenvivio.data.Odd;

@Deprecated
public interface OddsHandler {
    Odd getOdd();
    void setOdd(Odd odd);
}
