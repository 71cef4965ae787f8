/*
 * Callback contract that delivers a result list, a canUpdate flag and a Bundle, or signals an
 * error.
 */
package com.fenvivio.Interfaces;

import android.os.Bundle;

import java.util.List;

public interface DecodingCompletionHandler {
    void onCompletion(List<Object> result, boolean canUpdate, Bundle bundle);
    void onError();
}
