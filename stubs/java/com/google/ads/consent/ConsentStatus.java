/* Stand-in for the Google consent SDK (not served on Maven Central; part of an ad service, not rebuilt). */
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN, NON_PERSONALIZED, PERSONALIZED
}
