/*
 * Looks up the device advertising ID off the main thread, then hands it with the stored amount to
 * AppHelper.isAppPurchased back on the main thread. If the lookup throws, the result is null and
 * no server request is made.
 */
package com.game.utility;

import android.app.Activity;
import android.os.AsyncTask;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.lang.ref.WeakReference;

public class AdvertisingIdTask extends AsyncTask<Void, Void, String> {

    /**
     * Held weakly so the running task does not keep a closed activity in memory.
     */
    private final WeakReference<Activity> activity;
    private final String amount;

    public AdvertisingIdTask(WeakReference<Activity> activity, String amount) {        
        this.activity = activity;
        this.amount = amount;
    }

    @Override
    protected String doInBackground(Void... params) {
        AdvertisingIdClient.Info adInfo;
        String advertId = null;
        try {
            // The Play services lookup blocks, which is why it runs in doInBackground and not on
            // the UI thread.
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(activity.get());
            advertId = adInfo.getId();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return advertId;
    }

    @Override
    protected void onPostExecute(String result) {
        if (result != null) {
            AppHelper.isAppPurchased(activity.get(), result, amount);
        }
    }

}
