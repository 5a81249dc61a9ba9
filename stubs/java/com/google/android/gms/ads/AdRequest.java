/* Stand-in for the Google Mobile Ads SDK (not served on Maven Central; an ad service is not rebuilt). */
package com.google.android.gms.ads;

import android.os.Bundle;

/** A request carries nothing here: every load succeeds, personalised or not. */
public class AdRequest {

    public static class Builder {

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
