/*
 * Lets the user pick one of four gem calculators and opens it, possibly after an interstitial ad.
 * Each button stores its choice in mMode before calling showInterstitial. viewContent reads mMode
 * when navigation actually happens, which may be inside an ad callback. Ads load only after
 * AppHelper's consent callback supplies an AdRequest. A dismissed ad starts a new load before
 * navigation.
 */
package com.game.game;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.game.utility.AppHelper;
import com.hcsoft.hack.clashofclans.geme.R;
import com.game.utility.ConsentHelper.ConsentCallback;

@SuppressWarnings("deprecation")
public class GemsCalculationModeActivity extends AppCompatActivity {

    private InterstitialAd mInterstitialAd;
    private static final String ADMOB_AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
    /**
     * Assigned in the consent callback, which calls loadInterstitial right after, so every load
     * receives an assigned request.
     */
    public AdRequest mAdRequest;

    private TextView mTitleText;

    /**
     * Starts empty; viewContent sends any value other than "time", "gold" or "dark" to
     * MoneyActivity, which is how "usd" reaches it through the else branch.
     */
    public String mMode = "";

    private Button mGoldElixir;
    private Button mTime;
    private Button mDark;
    private Button mUsd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gems_calculation_mode);

        // Only onSuccess loads an ad, so until consent succeeds mInterstitialAd stays null and
        // every button navigates at once.
        AppHelper.updateConsentForm(GemsCalculationModeActivity.this, new ConsentCallback() {
            @Override
            public void onSuccess(AdRequest adRequest) {
                mAdRequest = adRequest;
                loadInterstitial();
            }
        });

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.BLACK);
        }

        getSupportActionBar().setTitle("");

        mTitleText = toolbar.findViewById(R.id.toolbar_title);
        mTitleText.setText("Gems for Tips");

        mGoldElixir = findViewById(R.id.gold_elixir);
        mTime = findViewById(R.id.time);
        mDark = findViewById(R.id.dark);
        mUsd = findViewById(R.id.usd);

        mGoldElixir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mMode must be set before showInterstitial, because navigation may run later from
                // an ad callback and will read whatever mMode holds at that time.
                mMode = "gold";
                showInterstitial();
            }
        });

        mTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mMode = "time";
                showInterstitial();
            }
        });

        mDark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mMode = "dark";
                showInterstitial();
            }
        });

        mUsd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mMode = "usd";
                showInterstitial();
            }
        });
    }

    private void loadInterstitial() {
        try {
            // A failed load only clears the field; a new load starts only after consent succeeds
            // or after an ad is dismissed.
            InterstitialAd.load(GemsCalculationModeActivity.this, getString(R.string.ads_interstitial), mAdRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                    // The mInterstitialAd reference will be null until
                    // an ad is loaded.
                    mInterstitialAd = interstitialAd;
                    mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // The reload starts first so that a later press may find an ad ready;
                            // the dismissed ad was already cleared when it appeared.
                            loadInterstitial();
                            viewContent();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Called when ad is shown.
                            mInterstitialAd = null;
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                            // Dropping an ad that cannot show makes the next press navigate
                            // directly.
                            mInterstitialAd = null;
                            viewContent();
                        }
                    });
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    // With the field null, showInterstitial navigates without an ad.
                    mInterstitialAd = null;
                }
            });
        } catch (Exception ec) {
            ec.printStackTrace();
        }
    }

    /**
     * With an ad ready, navigation waits for its dismissal or its failure to show; otherwise it
     * happens at once.
     */
    public void showInterstitial() {
        // The reference is cleared in onAdShowedFullScreenContent, so each loaded ad is shown at
        // most once.
        if (mInterstitialAd != null) {
            mInterstitialAd.show(GemsCalculationModeActivity.this);
        } else {
            viewContent();
        }
    }

    /**
     * Maps the stored mode to a screen: "time" opens GemsActivity, "gold" GoldElixirActivity and
     * "dark" DarkElixirActivity, while anything else, including "usd" or the initial empty string,
     * opens MoneyActivity.
     */
    private void viewContent() {
        if (mMode.equals("time")) {
            Intent intent = new Intent(GemsCalculationModeActivity.this, GemsActivity.class);
            startActivity(intent);
        } else if (mMode.equals("gold")) {
            Intent intent = new Intent(GemsCalculationModeActivity.this, GoldElixirActivity.class);
            startActivity(intent);
        } else if (mMode.equals("dark")) {
            Intent intent = new Intent(GemsCalculationModeActivity.this, DarkElixirActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(GemsCalculationModeActivity.this, MoneyActivity.class);
            startActivity(intent);
        }
    }
}
