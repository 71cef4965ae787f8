// Stand-in for AATKit's AATKitConfiguration (ad service SDK, not served by Maven Central): the
// settings handed to AATKit.init.
package com.intentsoftware.addapptr;

import android.app.Application;

public class AATKitConfiguration {
    private final Application application;
    private AATKit.Delegate delegate;
    private boolean consentRequired = false;
    private AATKit.Consent simpleConsent = AATKit.Consent.UNKNOWN;
    private boolean useDebugShake = false;

    public AATKitConfiguration(Application application) {
        this.application = application;
    }

    public void setDelegate(AATKit.Delegate delegate) {
        this.delegate = delegate;
    }

    public void setConsentRequired(boolean consentRequired) {
        this.consentRequired = consentRequired;
    }

    public void setSimpleConsent(AATKit.Consent consent) {
        this.simpleConsent = consent;
    }

    public void setUseDebugShake(boolean useDebugShake) {
        this.useDebugShake = useDebugShake;
    }

    public Application getApplication() {
        return application;
    }

    public AATKit.Delegate getDelegate() {
        return delegate;
    }

    public boolean isConsentRequired() {
        return consentRequired;
    }

    public AATKit.Consent getSimpleConsent() {
        return simpleConsent;
    }

    public boolean isUseDebugShake() {
        return useDebugShake;
    }
}
