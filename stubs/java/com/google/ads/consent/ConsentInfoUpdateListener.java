/* Stand-in for the Google consent SDK (not served on Maven Central; part of an ad service, not rebuilt). */
package com.google.ads.consent;

public interface ConsentInfoUpdateListener {
    void onConsentInfoUpdated(ConsentStatus consentStatus);

    void onFailedToUpdateConsentInfo(String errorDescription);
}
