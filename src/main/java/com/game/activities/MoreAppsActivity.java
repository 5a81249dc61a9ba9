/*
 * Shows a list of map layouts fetched from a server, mixes native ads into it, and can show an
 * interstitial before a layout's detail screen. onCreate reads the category, type, URL and ad
 * count from the launching intent, asks for consent and sends one Volley request. getAlltheme
 * parses the reply into mRecyclerViewItems, the list the adapter shares, and loadNativeAds later
 * inserts ads into that same list. Consent supplies mAdRequest, which both ad loads need.
 * showInterstitial stores the chosen layout, and openMapDetailActivity then runs either at once or
 * from the interstitial's callbacks.
 */
package com.game.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.game.LauncherApp;
import com.game.adaptar.ThemeAdapter2;
import com.game.entity.LayoutSet;
import com.game.entity.LayoutCategories;
import com.game.game.MapDetailActivity;
import com.game.utility.AppHelper;
import com.game.utility.AppUtils;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.gson.Gson;
import com.hcsoft.hack.clashofclans.geme.R;
import com.game.utility.ConsentHelper.ConsentCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MoreAppsActivity extends AppCompatActivity {


    RecyclerView themesView;
    /**
     * Layouts from the most recent parsed reply. It is cleared on each parse and then copied into
     * mRecyclerViewItems.
     */
    public ArrayList<LayoutSet> themeData = new ArrayList<>();
    Activity context;

    ThemeAdapter2 themeListAdapter;
    String url;
    int index;
    String tittle;
    TextView tittle_tv;
    String mapType;
    private int type;
    /**
     * Number of native ads to request, taken from the intent. At zero, insertAdsInTheme adds no
     * ads.
     */
    private int adsCount;
    private AdLoader adLoader;
    /**
     * Collects every ad delivered by the loader, and insertAdsInTheme places them only once the
     * loader has stopped loading.
     */
    private final List<NativeAd> mNativeAds = new ArrayList<>();
    /**
     * Holds LayoutSet and NativeAd objects mixed together. The adapter gets this same instance, so
     * it must be changed in place and followed by notifyDataSetChanged.
     */
    private final List<Object> mRecyclerViewItems = new ArrayList<>();
    private ProgressBar pbLoader;
    /**
     * Non-null only while a loaded interstitial has not yet been shown. showInterstitial opens the
     * detail screen directly when it is null.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Null until the consent callback delivers it, and both ad loads use it.
     */
    private AdRequest mAdRequest;
    /**
     * Layout picked by the user. openMapDetailActivity reads it, including when it runs later from
     * an ad callback.
     */
    private LayoutSet selectedSet;

    /**
     * Each ad is inserted at 5, 10, 15, and so on, and each insertion shifts the later items. With
     * ten layouts and two ads, the order is L0–L4, ad, L5–L8, ad, L9: the first ad follows five
     * layouts, later ones follow four. An ad whose place lies past the end is left out.
     */
    private void insertAdsInTheme() {
        // With five items or fewer, no ad is placed, but the adapter is still refreshed.
        if (mRecyclerViewItems.size() > 5) {
            // This early return also skips the adapter refresh below.
            if (mNativeAds.size() <= 0 || adsCount == 0) {
                return;
            }
            int index = 5;
            for (NativeAd ad : mNativeAds) {
                // Using <= lets an ad land directly after the last item. With six layouts and two
                // ads, the first goes to 5 (size becomes 7), and the second index, 10, is past the
                // end and is skipped.
                if (index <= mRecyclerViewItems.size())
                    mRecyclerViewItems.add(index, ad);
                index += 5;
            }
        }
        themeListAdapter.notifyDataSetChanged();
    }

    /**
     * Called from the consent callback and again after each dismissal, so mAdRequest is already
     * set on every path shown.
     */
    private void loadInterstitial() {

        try {
            InterstitialAd.load(
                    this, getString(R.string.ads_interstitial), mAdRequest, new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                            mInterstitialAd = interstitialAd;
                            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {

                                // The detail screen opens only after the ad closes, or when it
                                // fails to show. A new load starts at once so the next tap may
                                // get an ad.
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    loadInterstitial();
                                    openMapDetailActivity();
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    // An interstitial shows once, so the reference is dropped.
                                    // Until the next load completes, taps go straight to the
                                    // detail screen.
                                    mInterstitialAd = null;
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                    mInterstitialAd = null;
                                    openMapDetailActivity();
                                }
                            });
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            // A failed load leaves the field null, so taps open the detail screen
                            // without an ad.
                            mInterstitialAd = null;
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadNativeAds() {
        // One loader fetches a batch of ads. Each success or failure callback checks isLoading, so
        // insertion runs when the batch has finished, not once per ad.
        adLoader =
                new AdLoader.Builder(context, getString(R.string.ads_native))
                        .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                            @Override
                            public void onNativeAdLoaded(@NonNull NativeAd nativeAd) {
                                // Ads are only gathered here; the adapter list is not touched
                                // until the batch is done.
                                mNativeAds.add(nativeAd);
                                if (!adLoader.isLoading()) {
                                    insertAdsInTheme();
                                }
                            }
                        })
                        .withAdListener(
                                new AdListener() {
                                    @Override
                                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                        Log.e("MainActivity", "The previous native ad failed to load. Attempting to"
                                                + " load another.");
                                        // A failure also ends the batch, so any ads that did load
                                        // are still inserted.
                                        if (!adLoader.isLoading()) {
                                            insertAdsInTheme();
                                        }
                                    }
                                })
                        .build();
        // Asks for adsCount ads in a single batch call with the consented request.
        adLoader.loadAds(mAdRequest, adsCount);
    }

    /**
     * Needs selectedSet set by showInterstitial. Type 0 forwards the layout's own type, 1 and 2
     * send fixed labels, and any other type sends no "type" extra.
     */
    private void openMapDetailActivity(){
        // Copies the selected layout's fields into extras for the detail screen.
        Intent intent = new Intent(context, MapDetailActivity.class);
        intent.putExtra("image", selectedSet.Layout.image);
        intent.putExtra("layout_link", selectedSet.Layout.layout_link);
        intent.putExtra("hall", selectedSet.Layout.hall);
        if (type == 0) {
            intent.putExtra("type", selectedSet.Layout.type);
        }
        if (type == 1) {
            intent.putExtra("type", "Builder");
        }
        if (type == 2) {
            intent.putExtra("type", "Funny");
        }
        intent.putExtra("download", selectedSet.Layout.download);
        intent.putExtra("view", selectedSet.Layout.view);
        intent.putExtra("id", selectedSet.Layout.id);
        intent.putExtra("like", selectedSet.Layout.like);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_apps_activity);
        context = this;

        // Clearing the translucent flag and adding the system-bar flag lets the window paint its
        // own status bar background.
        Window window = this.getWindow();

// clear FLAG_TRANSLUCENT_STATUS flag:
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

// add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }

        // tittle must be present, since it is compared with equals, and mapType must be present
        // for "Top Maps", since a switch on a null string throws.
        Bundle b = getIntent().getExtras();
        index = b.getInt("index");
        type = b.getInt("type");
        tittle = b.getString("tittle");
        url = b.getString("url");
        // Every category except "Funny Maps" gets the index appended to the URL. For example, a
        // URL ending in "page" with index 3 becomes "page3".
        if (!tittle.equals("Funny Maps"))
            url = url + index;
        mapType = b.getString("mapType");

        adsCount = b.getInt("adsCount");
        // The interstitial loads only after consent returns a request. Native ads load only if
        // that request already exists when the list reply is parsed.
        AppHelper.updateConsentForm(this, new ConsentCallback() {
            @Override
            public void onSuccess(AdRequest mAdRequest) {
                MoreAppsActivity.this.mAdRequest = mAdRequest;
                loadInterstitial();
            }
        });

        tittle_tv = findViewById(R.id.tittle_tv);
        tittle_tv.setText(tittle);
        // For "Top Maps" a known mapType gets its own heading; any other value keeps the plain
        // title.
        if (tittle.equals("Top Maps")) {
            switch (mapType) {
                case "trophy":
                    tittle_tv.setText("Top Maps - trophy");
                    break;
                case "farming":
                    tittle_tv.setText("Top Maps - farming");
                    break;
                case "hybrid":
                    tittle_tv.setText("Top Maps - hybrid");
                    break;
                case "war":
                    tittle_tv.setText("Top Maps - war");
                    break;
                default:
                    break;
            }
        }

        themesView = findViewById(R.id.themes_gridView);
        pbLoader = findViewById(R.id.pbLoader);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        themesView.setLayoutManager(manager);

        // The adapter is given mRecyclerViewItems itself, so later additions show after
        // notifyDataSetChanged.
        themeListAdapter = new ThemeAdapter2(context, mRecyclerViewItems, type);
        themesView.setAdapter(themeListAdapter);

        try {
            RequestQueue requestQueue = LauncherApp.getInstance().getRequestQueue();
            // "Funny Maps" replies are a JSON array and the other categories return an object, so
            // each uses its matching Volley request class.
            if (tittle.equals("Funny Maps")) {
                JsonArrayRequest request = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // The progress bar is hidden inside getAlltheme, once parsing succeeds.
                        getAlltheme(response.toString());
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On error the bar is hidden and the list stays empty.
                        pbLoader.setVisibility(View.GONE);
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> headers = new HashMap<>();
                        // The Basic header is built by Base64-encoding AppUtils.NO_CREDENTIALS
                        // without line breaks, as the Authorization header format requires.
                        String auth = "Basic " + Base64.encodeToString(AppUtils.NO_CREDENTIALS.getBytes(), Base64.NO_WRAP);

                        headers.put("Content-Type", "application/json");
                        headers.put("Authorization", auth);
                        return headers;
                    }

                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<>();
                        return params;
                    }
                };
                // Sets the socket timeout, the retry count and Volley's default backoff
                // multiplier.
                RetryPolicy policy = new DefaultRetryPolicy(AppUtils.MY_SOCKET_TIMEOUT_MS,
                        AppUtils.MAX_RETRY,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                request.setRetryPolicy(policy);
                // Caching is turned off, so each opening fetches a fresh reply.
                request.setShouldCache(false);
                requestQueue.add(request);
            } else {

                JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The object reply is logged and the bar is hidden before parsing.
                        Log.d(AppUtils.TAG, response.toString());
                        pbLoader.setVisibility(View.GONE);
                        getAlltheme(response.toString());
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Hides the bar on failure, leaving the list empty.
                        pbLoader.setVisibility(View.GONE);
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> headers = new HashMap<>();
                        String auth = "Basic " + Base64.encodeToString(AppUtils.NO_CREDENTIALS.getBytes(), Base64.NO_WRAP);

                        headers.put("Content-Type", "application/json");
                        headers.put("Authorization", auth);
                        return headers;
                    }

                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<>();
                        return params;
                    }
                };
                RetryPolicy policy = new DefaultRetryPolicy(AppUtils.MY_SOCKET_TIMEOUT_MS,
                        AppUtils.MAX_RETRY,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                request.setRetryPolicy(policy);
                request.setShouldCache(false);
                requestQueue.add(request);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Stores the choice first, because the ad's dismiss or failure callback opens the detail
     * screen later using selectedSet.
     */
    public void showInterstitial(LayoutSet selectedSet) {
        this.selectedSet = selectedSet;
        if (mInterstitialAd != null) {
            mInterstitialAd.show(context);
        } else {
            openMapDetailActivity();
        }
    }

    /**
     * Reshapes the reply so one LayoutCategories class can read every category, then fills the
     * shared list and starts the native ad load. Any exception is printed, and the list stays as
     * it was.
     */
    public void getAlltheme(String response) {
        try {
            Gson gson = new Gson();

            // "Top Maps" responses are parsed as they come
            if (tittle.equals("Builder Bases")) {
                // Every "BuilderBase" or "FunnyLayout" in the text becomes "Layout", so those
                // entries map onto the same Layout field that openMapDetailActivity reads.
                response = response.replace("BuilderBase", "Layout").replace("FunnyLayout", "Layout");
            } else if (tittle.equals("Funny Maps")) {
                response = response.replace("BuilderBase", "Layout").replace("FunnyLayout", "Layout");
                // Wraps the array under "fun", so "[{...}]" becomes "{\"fun\":[{...}]}" and parses
                // into categories.fun.
                response = "{\"fun\":" + response + "}";
            } else if (!tittle.equals("Top Maps")) {
                // Gson returns null for an empty string. No branch below matches such a title, so
                // no field is read and the list ends up empty.
                response = "";
            }
            LayoutCategories categories = gson.fromJson(response, LayoutCategories.class);
            themeData.clear();
            if (tittle.equals("Funny Maps")) {
                themeData.addAll(categories.fun);
            }
            if (tittle.equals("Builder Bases")) {
                themeData.addAll(categories.bases);
            }

            if (tittle.equals("Top Maps")) {
                switch (mapType) {
                    case "trophy":
                        themeData.addAll(categories.trophy);
                        break;
                    case "farming":
                        themeData.addAll(categories.farming);
                        break;
                    case "hybrid":
                        themeData.addAll(categories.hybrid);
                        break;
                    case "war":
                        themeData.addAll(categories.war);
                        break;
                    default:
                        break;
                }
            }
            // Items are appended, not replaced. Ads are inserted into this same list after the
            // native batch finishes.
            mRecyclerViewItems.addAll(themeData);
            if (this.mAdRequest != null)
                loadNativeAds();
            themeListAdapter.notifyDataSetChanged();
            pbLoader.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On API 23 and later, sets only the light-status-bar flag, which asks for dark status-bar
     * icons and clears other system UI flags. Earlier versions keep their defaults.
     */
    private void setFullScreen() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
