/*
 * Keeps user and ad settings in the default SharedPreferences and builds AdMob requests from the
 * stored consent choice. It also checks payout status with the server. updateConsentForm refreshes
 * consent info and hands a request built by adRequest to the caller. loadBanner sizes the banner
 * from the screen width before loading it. isAppPurchased reads the stored wallet, email and user
 * name and sends them with an advertising ID and amount as an authenticated Volley GET. The reply
 * then either finishes the activity or shows a status dialog. Every getter and setter goes through
 * getApplicationContext, so any Context reaches the same preference file.
 */
package com.game.utility;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.game.LauncherApp;
import com.game.dialogs.MessageDialog;
import com.game.entity.UserList;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.consent.DebugGeography;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.hcsoft.hack.clashofclans.geme.R;

import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class AppHelper {

    //Preferences
    private static final String IS_CONSENT_SHOWN = "isConsentShown";
    /**
     * Preference keys; each is read and written only through the getters and setters in this
     * class.
     */
    private static final String IS_NON_PERSONALIZED_ADS = "isNonPersonalizedAds";
    private static final String WHEEL_SPIN_DATE = "wheelSpinDate";
    private static final String WALLET = "wallet";
    private static final String EMAIL = "email";
    private static final String GEMS = "gems";
    private static final String USERNAME = "username";
    private static final String IS_AD_REMOVED = "isAdRemoved";

    /**
     * Setting npa to 1 in the AdMob network extras asks for non-personalized ads; otherwise a
     * plain request is built.
     */
    private static AdRequest adRequest(boolean isNonPersonalizedAds) {
        if (isNonPersonalizedAds) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            return new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();

        } else {
            return new AdRequest.Builder().build();
        }
    }

    /**
     * Both dates are parsed with a day-only pattern, so the time of day is ignored. The result is
     * true only when today is strictly after the saved day. A saved day equal to today, or a later
     * one, gives false. An unparseable saved value keeps the initial true.
     */
    public static boolean checkIfNewDay(String savedDate) {

        boolean isNewDay = true;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date strDate = null;
        try {
            strDate = sdf.parse(savedDate);
            Date currentDate = sdf.parse(getCurrentTime(false));

            if (currentDate != null && currentDate.after(strDate)) {
                isNewDay = true;
            } else {
                isNewDay = false;
            }

        } catch (ParseException e) {
            e.printStackTrace();

        }

        return isNewDay;
    }

    /**
     * Converts the screen width from pixels to density-independent units for the adaptive banner.
     * For example, 1080 px at density 3.0 gives a width of 360.
     */
    public static AdSize getAdSize(Activity activity) {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }

    /**
     * Formats the current moment in the device's default time zone, with the time of day only when
     * showTime is true. The day-only form is what checkIfNewDay compares against.
     */
    public static String getCurrentTime(boolean showTime) {
        SimpleDateFormat sdf;

        if (showTime) {
            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        } else {
            sdf = new SimpleDateFormat("yyyy-MM-dd");
        }

        Calendar c = Calendar.getInstance();
        return sdf.format(c.getTime());
    }

    public static String getEmail(Context context) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        return prefs.getString(EMAIL, "");
    }

    public static int getGems(Context context) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        return prefs.getInt(GEMS, 0);
    }

    public static boolean getIsConsentShown(Context context) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        return prefs.getBoolean(IS_CONSENT_SHOWN, false);
    }

    /**
     * A stored choice always wins. The fallback when nothing is stored depends on location: inside
     * the EEA or when location is unknown it is true (non-personalized), elsewhere it is false.
     */
    public static boolean getIsNonPersonalizedAds(Context context) {

        boolean isNonPersonalizedAds;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());

        ConsentInformation consentInformation = ConsentInformation.getInstance(context);
        if (consentInformation.isRequestLocationInEeaOrUnknown()) {
            isNonPersonalizedAds = prefs.getBoolean(IS_NON_PERSONALIZED_ADS, true);
        } else {
            isNonPersonalizedAds = prefs.getBoolean(IS_NON_PERSONALIZED_ADS, false);
        }

        return isNonPersonalizedAds;
    }

    public static String getUserName(Context context) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        return prefs.getString(USERNAME, "");
    }

    public static String getWallet(Context context) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        return prefs.getString(WALLET, "");
    }

    public static String getWheelSpinDate(Context context) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        return prefs.getString(WHEEL_SPIN_DATE, "");
    }

    /**
     * Shows a non-cancelable spinner, then queues a GET carrying the advertising ID, the stored
     * wallet, name and email, and the amount. An amount of "0" changes the title and always takes
     * the settings-updated path, whatever the reply.
     */
    public static void isAppPurchased(Activity mContext, String advertisingId, String amount) {
        try {
            ProgressDialog pd = new ProgressDialog(mContext);
            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);

            if (amount.equals("0")) {
                pd.setTitle("Updating settings");
            } else {
                pd.setTitle("Loading");
            }

            pd.setMessage("Please wait");
            pd.setCancelable(false);

            try {
                // Failures in show are caught so the request is still built and sent.
                pd.show();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // URL-encodes the stored strings as UTF-8, so spaces or an ampersand in them cannot
            // split the query string.
            String wallet = URLEncoder.encode(getWallet(mContext), "UTF-8");
            String email = URLEncoder.encode(getEmail(mContext), "UTF-8");
            String userName = URLEncoder.encode(getUserName(mContext), "UTF-8");

            String urlForData = "https://api.example/api/CoinsInfo/get_info_1.0.php?uid=" + advertisingId + "&address=" + wallet + "&status=" + "0" + "&amount=" + amount + "&name=" + userName + "&email=" + email;

            StringRequest strReq = new StringRequest(Request.Method.GET, urlForData, response -> {

                try {
                    // The spinner is dismissed first on both success and error, so the screen is
                    // not left blocked.
                    pd.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Either "0 results" or an amount of "0" ends the screen with RESULT_OK and a
                // slide animation, so the caller learns the settings were saved.
                if (response.equals("0 results") || amount.equals("0")) {
                    Toast.makeText(mContext, "User settings updated", Toast.LENGTH_LONG).show();
                    mContext.setResult(Activity.RESULT_OK);
                    mContext.finish();
                    mContext.overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);

                } else {
                    // Otherwise the reply is parsed as JSON, and the status of the first uid entry
                    // picks the dialog: "0" in review, "1" paid, "2" invalid address. Any other
                    // status shows nothing.
                    UserList r = new Gson().fromJson(response, UserList.class);
                    String status = r.uid.get(0).status;
                    switch (status) {
                        case "0":
                            new MessageDialog(mContext, "Alert", "Dear User, Your address is received & it's in review process. Your amount will be transferred with in 3-4 working days.", 0).showDialog();
                            break;

                        case "1":
                            new MessageDialog(mContext, "Alert", "Amount transfer successful.", 1).showDialog();
                            break;

                        case "2":
                            new MessageDialog(mContext, "Alert", "Your address was invalid. Please update address", 2).showDialog();
                            break;

                    }
                }

            }, error -> {
                // On error the spinner is only dismissed; the user sees no message.
                try {
                    pd.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    // Sends Basic authentication built from AppUtils.CREDENTIALS. NO_WRAP keeps
                    // the Base64 text free of line breaks, so it stays a single header line.
                    Map<String, String> headers = new HashMap<String, String>();
                    String creds = String.format(AppUtils.CREDENTIALS);
                    String auth = "Basic " + Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);
                    headers.put("Authorization", auth);
                    return headers;
                }

                @Override
                public String getBodyContentType() {
                    return "application/x-www-form-urlencoded; charset=UTF-8";
                }
            };

            // Sets a 10 s first timeout and up to 2 retries with the default backoff multiplier of
            // 1. Each retry doubles the timeout, giving 10 s, then 20 s, then 40 s.
            strReq.setRetryPolicy(new DefaultRetryPolicy(AppUtils.MY_SOCKET_TIMEOUT_MS,
                    AppUtils.MAX_RETRY,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            // With caching off, each call reaches the server, so a changed status is never
            // answered from an old reply.
            strReq.setShouldCache(false);
            // The request is queued only when the application instance exists.
            if (LauncherApp.getInstance() != null) {
                LauncherApp.getInstance().addToRequestQueue(strReq);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when the package manager knows the package; a NameNotFoundException means it is
     * not installed.
     */
    public static boolean isAppInstalled(Context context, String packagename) {
        try {
            context.getPackageManager().getApplicationInfo(packagename, 0);
            return true;

        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The size has to be set before loadAd. Any exception from either call is printed and the
     * banner stays empty.
     */
    public static void loadBanner(AdView adView, AdRequest adRequest, Activity mActivity) {
        try {
            adView.setAdSize(getAdSize(mActivity));
            adView.loadAd(adRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setEmail(Context context, String email) {
        SharedPreferences.Editor prefs_edit = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit();
        prefs_edit.putString(EMAIL, email);
        prefs_edit.apply();
    }

    /**
     * Adds balance to the stored total rather than replacing it. For example, a stored 50 plus a
     * balance of 20 saves 70, and a negative balance lowers the total.
     */
    public static void setGems(Context context, int balance) {
        SharedPreferences.Editor prefs_edit = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit();
        prefs_edit.putInt(GEMS, (getGems(context) + balance));
        prefs_edit.apply();
    }

    public static void setIsConsentShown(Context context, boolean isConsentShown) {

        SharedPreferences.Editor prefs_edit = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit();
        prefs_edit.putBoolean(IS_CONSENT_SHOWN, isConsentShown);
        prefs_edit.apply();
    }

    public static void setIsNonPersonalizedAds(Context context, boolean isNonPersonalizedAds) {
        SharedPreferences.Editor prefs_edit = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit();
        prefs_edit.putBoolean(IS_NON_PERSONALIZED_ADS, isNonPersonalizedAds);
        prefs_edit.apply();
    }

    public static void setUserName(Context context, String userName) {
        SharedPreferences.Editor prefs_edit = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit();
        prefs_edit.putString(USERNAME, userName);
        prefs_edit.apply();
    }

    public static void setWallet(Context context, String wallet) {
        SharedPreferences.Editor prefs_edit = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit();
        prefs_edit.putString(WALLET, wallet);
        prefs_edit.apply();
    }

    public static void setWheelSpinDate(Context context, String time) {
        SharedPreferences.Editor prefs_edit = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit();
        prefs_edit.putString(WHEEL_SPIN_DATE, time);
        prefs_edit.apply();
    }

    /**
     * Refreshes consent info for the publisher ID. On success it gives the listener a request that
     * follows the stored choice inside the EEA or for unknown location, and a personalized request
     * elsewhere. On failure the listener is not called.
     */
    public static void updateConsentForm(Context mContext, ConsentHelper.ConsentCallback onConsentListener) {

        ConsentInformation consentInformation = ConsentInformation.getInstance(mContext);
        String PUB_ID = "pub-0000000000000000";
        // Forces the debug geography to outside the EEA for this consent lookup.
        consentInformation.setDebugGeography(DebugGeography.DEBUG_GEOGRAPHY_NOT_EEA);
        consentInformation.requestConsentInfoUpdate(new String[]{PUB_ID}, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                AdRequest adRequest;

                if (ConsentInformation.getInstance(mContext).isRequestLocationInEeaOrUnknown()) {
                    adRequest = AppHelper.adRequest(AppHelper.getIsNonPersonalizedAds(mContext));
                } else {
                    adRequest = AppHelper.adRequest(false);
                }

                onConsentListener.onSuccess(adRequest);
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {


            }
        });

    }

}
