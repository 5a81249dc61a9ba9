package com.game.utility;

import com.google.android.gms.ads.AdRequest;

public class ConsentHelper {

    /**
     * Hands on the ad request that fits the user's consent once the consent info is updated.
     */
    public interface ConsentCallback {
        void onSuccess(AdRequest adRequest);
    }
}
