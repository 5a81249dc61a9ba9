/*
 * Main drawer screen that sends taps to calculators, guides, hall pickers and reward screens.
 * onCreate marks first launch and schedules a delayed jump to MainGemsActivity when
 * AppUtils.COC_PACKAGE is installed. It then picks a consent path: on the first run in the EEA or
 * an unknown location it opens ConsentFormActivity for a result, and otherwise it gets an
 * AdRequest from AppHelper.updateConsentForm and loads an interstitial. mInterstitialAd links
 * loadInterstitial and onClick, because a loaded ad is shown before the XP calculator opens.
 * showHalls and getAlllaunchers share themeApis and themeListAdapter to fill the hall picker
 * dialog.
 */
package com.game.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.game.activities.reward.LuckyWheelActivity;
import com.game.adaptar.ThemeAdapter;
import com.game.dialogs.AdConsentDialog;
import com.game.dialogs.MessageDialog;
import com.game.entity.ThemeItem;
import com.game.entity.ThemeSettings;
import com.game.game.ComboActivity;
import com.game.game.GemsCalculationModeActivity;
import com.game.game.GemsGuideActivity;
import com.game.game.XPCalculatorActivity;
import com.game.utility.AppHelper;
import com.game.utility.AppUtils;
import com.github.mmin18.widget.RealtimeBlurView;
import com.google.ads.consent.ConsentInformation;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.hcsoft.hack.clashofclans.geme.R;
import com.game.utility.ConsentHelper.ConsentCallback;

import java.util.ArrayList;

public class HomeActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Delay in milliseconds before the automatic MainGemsActivity launch. The handler field keeps
     * that callback so onDestroy can cancel it.
     */
    private static final long DELAY_TIME_MS = 2500;
    private Handler handler;
    ProgressDialog pd_progressDialog;
    DrawerLayout drawer;
    /**
     * Backing list for the ThemeAdapter built in showHalls. getAlllaunchers refills it in place,
     * so the adapter shows new items after notifyDataSetChanged.
     */
    public ArrayList<ThemeItem> themeApis = new ArrayList<>();
    TextView privacy_btn, rate_us_btn, more_btn;
    CardView top_view, builder_view, combo_btn;
    CardView funny_view;
    GridView launcher_list;
    ThemeAdapter themeListAdapter;
    RealtimeBlurView real_time_blur;
    private Activity mContext;
    /**
     * Label of the checked radio button in the type 0 hall dialog. Other dialog types leave it
     * unchanged.
     */
    public String mapType;
    /**
     * isFirstTime is read before the key is overwritten with false, so it is true only on the
     * first onCreate after the preference file is empty.
     */
    private static final String PREF_NAME_NEW = "MyPrefsNew";
    private static final String KEY_FIRST_TIME = "first_time";
    private SharedPreferences preferences;
    private boolean isFirstTime;
    /**
     * Set only from the consent callbacks. loadInterstitial passes it to the ad load, so it must
     * be assigned before that call.
     */
    private AdRequest mAdRequest;
    /**
     * Non-null only between a successful load and the moment the ad is shown or fails to show.
     * onClick uses it to choose between showing the ad and opening the calculator directly.
     */
    private InterstitialAd mInterstitialAd;
    private LinearLayout containerLayout;

    /**
     * On API 23 and later this sets the light status bar flag so status icons draw dark. The whole
     * visibility value is replaced, so any other system UI flags are cleared.
     */
    private void setFullScreen() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * Type 2 goes straight to AppUtils.moreActivity for funny maps. Types 0 and 1 build a dialog
     * around a grid of halls, and type 0 also shows a map-type radio group.
     */
    private void showHalls(final int type) {
        if (type == 2) {
            AppUtils.moreActivity(HomeActivity.this, AppUtils.GETTING_FUNNY_MAPS, 2, 1, "Funny Maps", 2, "");
        } else {
            LayoutInflater factory = LayoutInflater.from(HomeActivity.this);
            final View dialogLayout = factory.inflate(R.layout.launcher_list_layout, null);
            // The ContextThemeWrapper applies the AlertDialogCustom style to the dialog.
            MaterialAlertDialogBuilder menu = new MaterialAlertDialogBuilder(new ContextThemeWrapper(this, R.style.AlertDialogCustom));
            menu.setTitle("");
            menu.setCancelable(true);
            menu.setView(dialogLayout);
            launcher_list = dialogLayout.findViewById(R.id.launcher_list);

            menu.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            // The dialog is created and shown before the grid is filled, and the dialog object is
            // passed to ThemeAdapter.
            AlertDialog dialog = menu.create();
            dialog.show();

            if (type == 0) {
                final RadioGroup rg = dialogLayout.findViewById(R.id.radioGroup);
                rg.setVisibility(View.VISIBLE);
                // The layout needs a button checked at the start. With none checked the id is -1,
                // findViewById returns null and getText fails.
                mapType = ((RadioButton) dialogLayout.findViewById(rg.getCheckedRadioButtonId())).getText().toString();

                // Keeps mapType in step with the user's later radio selection.
                rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        mapType = ((RadioButton) dialogLayout.findViewById(rg.getCheckedRadioButtonId())).getText().toString();
                    }
                });
            }

            // The adapter must exist before getAlllaunchers, which calls notifyDataSetChanged on
            // themeListAdapter. Reversing the order would notify an older adapter, or throw on
            // null and be caught there.
            themeListAdapter = new ThemeAdapter(this, themeApis, dialog, type);
            launcher_list.setAdapter(themeListAdapter);
            // Type 0 passes 16 and gets Hall 1 to Hall 15; type 1 passes 10 and gets Hall 1 to
            // Hall 9.
            if (type == 0) {
                getAlllaunchers(16);
            }
            if (type == 1) {
                getAlllaunchers(10);
            }
        }
    }


    /**
     * Fills themeApis with "Hall 1" to "Hall levelLimit-1". For example, levelLimit 16 gives 15
     * items using drawableIds[0..14], so drawableIds needs at least levelLimit-1 entries. Any
     * failure is printed and the list may stay empty.
     */
    public void getAlllaunchers(int levelLimit) {
        try {
            ThemeSettings settings = new ThemeSettings();
            ArrayList<ThemeItem> items = new ArrayList<>();
            settings.setAppThems(items);
            // Clearing first keeps a reopened dialog from showing the halls twice.
            themeApis.clear();

            for (int i = 1; i < levelLimit; i++) {
                // The name counts from 1 and the drawable index from 0, so Hall 1 uses
                // drawableIds[0].
                items.add(new ThemeItem("Hall " + i, "", AppUtils.drawableIds[i - 1], ""));
            }
            themeApis.addAll(settings.getAppThems());
            themeListAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code CONSENT_ACTIVITY is the consent form started from onCreate. Its choice is read back from
        // the stored preference, not from the result intent. This path only stores the new ad
        // request and does not load an interstitial.
        if (requestCode == AppUtils.CONSENT_ACTIVITY) {
            boolean isNonPersonalizedAds = AppHelper.getIsNonPersonalizedAds(mContext);
            // The dialog is built from the stored choice, which ConsentFormActivity wrote before
            // finishing.
            AdConsentDialog adConsentDialog = new AdConsentDialog(mContext, isNonPersonalizedAds);
            adConsentDialog.showDialog();

            AppHelper.updateConsentForm(mContext, new ConsentCallback() {
                @Override
                public void onSuccess(AdRequest adRequest) {
                    mAdRequest = adRequest;
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // An open drawer is closed first, so back leaves the screen only when the drawer is shut.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens this app's store page built from getPackageName(). Any failure is ignored and
            // the user stays on this screen.
            case R.id.rate_us_btn:
                if (drawer.isDrawerOpen(GravityCompat.START)) {
                    drawer.closeDrawer(GravityCompat.START);
                }
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                    startActivity(intent);
                } catch (Exception e) {
                }
                break;
            case R.id.more_btn:
                try {
                    // The developer page URL is built from the accountName string resource.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=" + getString(R.string.accountName))));
                } catch (ActivityNotFoundException anfe) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=" + getString(R.string.accountName))));
                    } catch (Exception e) {
                    }
                }
                break;
            case R.id.privacy_btn:
                if (drawer.isDrawerOpen(GravityCompat.START)) {
                    drawer.closeDrawer(GravityCompat.START);
                }
                try {
                    // The privacy URL comes straight from a string resource. A missing handler or
                    // a bad URL is ignored.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.privacy))));
                } catch (Exception e) {
                }
                break;
            // Each card maps to a showHalls type: top 0, builder 1, funny 2.
            case R.id.top_view:
                showHalls(0);
                break;
            case R.id.builder_view:
                showHalls(1);
                break;
            case R.id.funny_view:
                showHalls(2);
                break;
            case R.id.combo_btn:
                startActivity(new Intent(this, ComboActivity.class));
                break;
            case R.id.xps_view:
                // While an interstitial is loaded, the calculator opens from the ad's dismiss or
                // show-failure callback instead of from here.
                if (mInterstitialAd != null) {
                    mInterstitialAd.show(this);
                } else {
                    startActivity(new Intent(this, XPCalculatorActivity.class));
                }
                break;
            case R.id.gems_view:
                startActivity(new Intent(this, GemsCalculationModeActivity.class));
                break;
            case R.id.gem_guide_btn:
                startActivity(new Intent(this, GemsGuideActivity.class));
                break;
            case R.id.reward_btn:
                // The lucky wheel opens only when personalized ads are allowed, meaning the flag
                // is false. Otherwise MessageDialog asks about enabling them, using mode 2.
                if (!AppHelper.getIsNonPersonalizedAds(this)) {
                    startActivity(new Intent(this, LuckyWheelActivity.class));
                } else {
                    MessageDialog messageDialog = new MessageDialog(mContext, "Alert", "Personalized Ads need to be enabled. Do you want to enable?", 2);
                    messageDialog.showDialog();
                }
                break;
            case R.id.reward_gems_btn:
                startActivity(new Intent(this, MainGemsActivity.class));
                break;
            case R.id.user_settings_btn:
                startActivity(new Intent(this, UserSettingsActivity.class));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawer);
        mContext = this;
        setFullScreen();
        preferences = getSharedPreferences(PREF_NAME_NEW, MODE_PRIVATE);
        // Uses true as the default so a missing key counts as a first launch.
        isFirstTime = preferences.getBoolean(KEY_FIRST_TIME, true);
        // Update the preference to indicate that the app has been launched
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(KEY_FIRST_TIME, false);
        editor.apply();

        // After 2500 ms the runnable rechecks the package and opens MainGemsActivity only if it is
        // installed. onDestroy removes it if the activity closes first.
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                if (AppHelper.isAppInstalled(mContext, AppUtils.COC_PACKAGE)) {
                    startActivity(new Intent(HomeActivity.this, MainGemsActivity.class));
                }
            }
        }, DELAY_TIME_MS);


        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setTitleTextColor(getResources().getColor(R.color.app_txt_colr));


        drawer = findViewById(R.id.drawer_layout);

        // The toggle links the toolbar's navigation icon to the drawer. syncState makes the icon
        // match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);


        drawer.addDrawerListener(toggle);
        toggle.syncState();

        // These three buttons are shown only when the package is installed, but their click
        // listeners are set below in every case.
        if (AppHelper.isAppInstalled(mContext, AppUtils.COC_PACKAGE)) {
            findViewById(R.id.reward_btn).setVisibility(View.VISIBLE);
            findViewById(R.id.user_settings_btn).setVisibility(View.VISIBLE);
            findViewById(R.id.reward_gems_btn).setVisibility(View.VISIBLE);
            containerLayout = findViewById(com.google.android.material.R.id.container);
        }



        // Only EEA or unknown-location users on their first run get the form. Every other case
        // builds the ad request at once and loads an interstitial.
        if (ConsentInformation.getInstance(mContext).isRequestLocationInEeaOrUnknown()) {
            if (!AppHelper.getIsConsentShown(mContext)) {
                // The request code must match the check in onActivityResult.
                startActivityForResult(new Intent(mContext, ConsentFormActivity.class), AppUtils.CONSENT_ACTIVITY);
                // The flag is set right after the launch, so the form appears at most once, even
                // if the user leaves it without choosing.
                AppHelper.setIsConsentShown(mContext, true);
            } else {
                // On later runs the stored consent gives the AdRequest, and the interstitial load
                // starts from inside the callback, after mAdRequest is set.
                AppHelper.updateConsentForm(mContext, new ConsentCallback() {
                    @Override
                    public void onSuccess(AdRequest adRequest) {
                        mAdRequest = adRequest;
                        loadInterstitial();
                    }
                });
            }
        } else {
            AppHelper.updateConsentForm(mContext, new ConsentCallback() {
                @Override
                public void onSuccess(AdRequest adRequest) {
                    mAdRequest = adRequest;
                    loadInterstitial();
                }
            });
        }

        // The non-cancelable spinner is shown below and dismissed by the 2000 ms runnable at the
        // end of onCreate.
        pd_progressDialog = new ProgressDialog(this);
        pd_progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        pd_progressDialog.setMessage(" Please wait...");
        pd_progressDialog.setCancelable(false);
        pd_progressDialog.setTitle("Loading");

        setWaitScreen(true);

        privacy_btn = findViewById(R.id.privacy_btn);
        rate_us_btn = findViewById(R.id.rate_us_btn);
        more_btn = findViewById(R.id.more_btn);
        top_view = findViewById(R.id.top_view);
        builder_view = findViewById(R.id.builder_view);
        combo_btn = findViewById(R.id.combo_btn);

        // These views all route to onClick, which switches on the view id.
        findViewById(R.id.xps_view).setOnClickListener(this);
        findViewById(R.id.gems_view).setOnClickListener(this);
        findViewById(R.id.gem_guide_btn).setOnClickListener(this);
        findViewById(R.id.reward_btn).setOnClickListener(this);
        findViewById(R.id.user_settings_btn).setOnClickListener(this);
        findViewById(R.id.reward_gems_btn).setOnClickListener(this);

        funny_view = findViewById(R.id.funny_view);


        real_time_blur = findViewById(R.id.real_time_blur);

        // This Handler is separate from the handler field, so onDestroy does not remove it. The
        // isFinishing check in setWaitScreen skips the dismiss while the activity is closing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setWaitScreen(false);
            }
        }, 2000);

        real_time_blur.setOnClickListener(this);
        privacy_btn.setOnClickListener(this);
        rate_us_btn.setOnClickListener(this);
        more_btn.setOnClickListener(this);
        top_view.setOnClickListener(this);
        builder_view.setOnClickListener(this);
        combo_btn.setOnClickListener(this);
        funny_view.setOnClickListener(this);
    }

    /**
     * Shows the dialog when set is true, and otherwise dismisses it unless the activity is
     * finishing. A null dialog does nothing, and exceptions are printed rather than thrown.
     */
    void setWaitScreen(boolean set) {
        try {
            if (pd_progressDialog != null) {
                if (set)
                    pd_progressDialog.show();
                else {
                    if (!isFinishing())
                        pd_progressDialog.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Example flow: the ad loads, the user taps xps_view, and show runs.
     * onAdShowedFullScreenContent then clears the reference, and dismissing the ad opens
     * XPCalculatorActivity. Nothing here reloads the ad, so after one showing later taps open the
     * calculator directly.
     */
    private void loadInterstitial() {
        InterstitialAd.load(this, getString(R.string.ads_interstitial_gems), mAdRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                // The mInterstitialAd reference will be null until
                // an ad is loaded.
                mInterstitialAd = interstitialAd;
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when ad is dismissed.
                        Intent goIntent = new Intent(HomeActivity.this, XPCalculatorActivity.class);
                        startActivity(goIntent);
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when ad is shown.
                        mInterstitialAd = null;
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        // A show failure clears the ad and opens the calculator at once, so the
                        // tap is not lost.
                        mInterstitialAd = null;
                        startActivity(new Intent(HomeActivity.this, XPCalculatorActivity.class));
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // Handle the error
                mInterstitialAd = null;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the delayed MainGemsActivity launch so it cannot start after the activity is
        // gone.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        // Only calls the superclass and adds no behaviour of its own.
        super.onResume();
    }
}
