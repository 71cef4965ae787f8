/*
 * Callback delivering a String result with a canUpdate flag, or signalling an error.
 */
package com.fenvivio.Interfaces;

public interface SimpleLoadingCompletionHandler {
    public void onCompletion(String result, boolean canUpdate);
    public void onError();
}
