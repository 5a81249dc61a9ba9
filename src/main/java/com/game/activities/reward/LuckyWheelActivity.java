/*
 * Shows a prize wheel, lets the user spin it once per day, and credits the number on the segment
 * it lands on as gems. The stored spin date is read through AppHelper, and the isSpunToday flag
 * derived from it gates both the spin button and the wheel's selection listener. After the daily
 * spin, the same button starts a rewarded-ad flow: a five-second timer and a progress dialog run
 * while RewardedAd.load fetches an ad. Whichever comes first of timeout, load failure, show
 * failure or the ad being shown closes the dialog. Earning the reward clears the stored date,
 * which re-enables one more spin.
 */
package com.game.activities.reward;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;

import com.game.dialogs.RewardDialog;
import com.game.utility.AppHelper;
import com.game.utility.AppUtils;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.hcsoft.hack.clashofclans.geme.R;

import com.game.utility.ConsentHelper.ConsentCallback;
import model.WheelItem;

import java.util.ArrayList;
import java.util.List;

import rubikstudio.library.LuckyWheelView;

public class LuckyWheelActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = LuckyWheelActivity.class.getName();

    private LuckyWheelView luckyWheelView;
    private Activity mContext;
    private TextView tv_spin, tv_gems;
    private AdView mAdView;
    /**
     * Stays null until the consent callback runs; both the banner and the rewarded-ad load use
     * this request.
     */
    private AdRequest mAdRequest;
    private LinearLayout adContainer;
    private ProgressDialog pd_progressDialog;
    /**
     * Created once in onCreate and restarted on each ad attempt; dismissAdDialog cancels it so its
     * onFinish cannot report a second failure.
     */
    private CountDownTimer adCountDownTimer;

    private RewardedAd mRewardedAd;

    /**
     * Starts as true so spins are blocked until checkSpunToday has read the stored date, which
     * happens in onCreate before any click listener is attached.
     */
    private boolean isSpunToday = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.wheel_layout);

        mContext = this;

        adContainer = findViewById(R.id.adContainer);
        AppHelper.updateConsentForm(this, new ConsentCallback() {
            @Override
            public void onSuccess(AdRequest adRequest) {
                mAdRequest = adRequest;
                displayBanner();

            }
        });

        pd_progressDialog = new ProgressDialog(new ContextThemeWrapper(this, R.style.AlertDialogCustom));
        pd_progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd_progressDialog.setMessage(" Please wait...");
        pd_progressDialog.setCancelable(false);
        pd_progressDialog.setTitle("Loading Rewarded Ad");

        // Gives up on the rewarded ad if it has not loaded within five seconds
        adCountDownTimer = new CountDownTimer(5000, 500) {

            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                dismissAdDialog(true);
            }
        };


        tv_spin = findViewById(R.id.tv_spin);
        tv_gems = findViewById(R.id.tv_gems);
        tv_gems.setText(String.valueOf(AppHelper.getGems(this)));

        luckyWheelView = findViewById(R.id.luckyWheel);
        String[] wheel_colors = getResources().getStringArray(R.array.wheel_colors);
        String[] wheel_text = getResources().getStringArray(R.array.wheel_text);

        List<WheelItem> wheel_items = new ArrayList<>();
        // Loops over the color array and indexes the text array with the same i, so wheel_text
        // must have at least as many entries as wheel_colors.
        for (int i = 0; i < wheel_colors.length; i++) {
            WheelItem wheelItem = new WheelItem();
            wheelItem.topText = wheel_text[i];
            // Segments whose label contains "Ad" are left without the gem icon.
            if (!wheelItem.topText.contains("Ad"))
                wheelItem.icon = R.drawable.ic_gems_guide;
            // Color entries are stored without the hash, so a value such as "FF8800" becomes
            // "#FF8800" before parsing.
            wheelItem.color = Color.parseColor("#" + wheel_colors[i]);
            wheel_items.add(wheelItem);
        }
        luckyWheelView.setData(wheel_items);
        luckyWheelView.setRound(4);
        checkSpunToday();
        luckyWheelView.setLuckyRoundItemSelectedListener(new LuckyWheelView.LuckyRoundItemSelectedListener() {
            @Override
            public void LuckyRoundItemSelected(int index) {
                // The listener fires when the wheel stops. The spin click has already stored the
                // date but has not re-run checkSpunToday, so the flag is still false here and the
                // prize is granted once.
                if (!isSpunToday) {
                    WheelItem wheelItem = wheel_items.get(index);
                    // Any segment the wheel can land on must have a label that parses as an
                    // integer, or parseInt throws NumberFormatException.
                    AppHelper.setGems(mContext, Integer.parseInt(wheelItem.topText));
                    RewardDialog rewardDialog = new RewardDialog(mContext, wheelItem.topText);
                    rewardDialog.showDialog();
                    // Stores the date again and re-runs checkSpunToday, which sets the flag to
                    // true and turns the button into the watch-ad version. The gem text is then
                    // read back from storage.
                    AppHelper.setWheelSpinDate(mContext, AppHelper.getCurrentTime(false));
                    checkSpunToday();
                    tv_gems.setText(String.valueOf(AppHelper.getGems(mContext)));
                } else Toast.makeText(mContext, "You already earned today!", Toast.LENGTH_LONG).show();
            }
        });

        findViewById(R.id.tv_redeem_gems).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.ll_spin).setOnClickListener(this);
    }

    /**
     * An empty stored date counts as "not spun", and so does a date for which checkIfNewDay
     * returns true. The else branch does not restore the spin label or icon; the reward callback
     * resets those itself.
     */
    private void checkSpunToday() {
        String wheelSpinDate = AppHelper.getWheelSpinDate(mContext);
        if (!wheelSpinDate.isEmpty() && !AppHelper.checkIfNewDay(wheelSpinDate)) {
            isSpunToday = true;
            tv_spin.setText(getString(R.string.watch_ad));
            tv_spin.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ads_icon, 0, 0, 0);
        } else
            isSpunToday = false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_redeem_gems:
                // The request code is matched in onActivityResult.
                startActivityForResult(new Intent(this, RemoveAdsActivity.class), AppUtils.REMOVE_ADS_ACTIVITY);
                overridePendingTransition(R.anim.anim_right_in, R.anim.anim_right_out);
                break;
            case R.id.iv_back:
                setResult();
                break;
            case R.id.ll_spin:
                if (!isSpunToday) {
                    // The date is written before the wheel turns, so the spin counts even if the
                    // activity closes before the wheel stops.
                    AppHelper.setWheelSpinDate(mContext, AppHelper.getCurrentTime(false));
                    luckyWheelView.startLuckyWheelWithRandomTarget();
                } else
                    showAlertDialog();
                break;
        }
    }

    /**
     * Only finishes; no result is set for the caller.
     */
    private void setResult() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code matches the startActivityForResult call above. Only RESULT_OK removes
        // the banner and refreshes the gem count.
        if (requestCode == AppUtils.REMOVE_ADS_ACTIVITY && resultCode == RESULT_OK) {
            adContainer.removeAllViews();
            tv_gems.setText(String.valueOf(AppHelper.getGems(mContext)));
        }
    }

    @Override
    public void onBackPressed() {
        // Does not call super, so back navigation always goes through setResult.
        setResult();
    }

    /**
     * Runs only from the consent callback, so mAdRequest is set by then. If loading fails, the
     * container is emptied and hidden so no blank space remains.
     */
    private void displayBanner() {
        adContainer.setVisibility(View.VISIBLE);
        mAdView = new AdView(mContext);
        mAdView.setAdUnitId(getString(R.string.ads_bannar));
        adContainer.addView(mAdView);
        AppHelper.loadBanner(mAdView, mAdRequest, mContext);

        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                adContainer.removeAllViews();
                adContainer.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Called when leaving the activity
     */
    @Override
    public void onPause() {
        // mAdView is null until consent has completed, hence the null checks in these three
        // lifecycle methods.
        super.onPause();
        if (mAdView != null) {
            mAdView.pause();
        }
    }

    /**
     * Called when returning to the activity
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null)
            mAdView.resume();
    }

    /**
     * Called before the activity is destroyed
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAdView != null)
            mAdView.destroy();
    }

    /*Ad Reward work start*/

    public void showAlertDialog() {
        // The timer starts even when the activity is finishing. dismissAdDialog then finds the
        // dialog not showing and only cancels the timer.
        adCountDownTimer.start();
        if (!isFinishing()) {
            try {
                pd_progressDialog.show();
                showRewardedAd();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void showRewardedAd() {
        RewardedAd.load(mContext, getString(R.string.rewarded_ad_unit_id), mAdRequest, new RewardedAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // The dialog closes with the failure toast; the timer is cancelled inside
                // dismissAdDialog.
                mRewardedAd = null;
                dismissAdDialog(true);
            }

            @Override
            public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                mRewardedAd = rewardedAd;

                // The ad is shown only while the dialog is still open. If the five-second timeout
                // has already dismissed it, the loaded ad is kept in mRewardedAd but not shown.
                if (pd_progressDialog != null && pd_progressDialog.isShowing()) {
                    adCountDownTimer.cancel();
                    if (mRewardedAd != null) {
                        mRewardedAd.show(mContext, new OnUserEarnedRewardListener() {
                            @Override
                            public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                                Log.d(TAG, "The user earned the reward.");
                                // Clearing the stored date makes checkSpunToday treat today as
                                // unspun. The flag and button are also reset directly, so the next
                                // spin click turns the wheel.
                                AppHelper.setWheelSpinDate(mContext, "");
                                RewardDialog rewardDialog = new RewardDialog(mContext, "1 spin today");
                                rewardDialog.showDialog();
                                tv_spin.setText(getString(R.string.spin));
                                tv_spin.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                                isSpunToday = false;
                            }
                        });
                    }
                }
                Log.d(TAG, "Ad was loaded.");
                // Attached to the ad that was just assigned, so mRewardedAd is non-null here.
                mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        Log.d(TAG, "Ad was dismissed.");
                        // Drops the shown ad; the next attempt loads a new one in showRewardedAd.
                        mRewardedAd = null;
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        super.onAdFailedToShowFullScreenContent(adError);
                        // The timeout is already cancelled, so only this closes the spinner.
                        dismissAdDialog(true);
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        Log.d(TAG, "Ad was shown.");
                        // Passing false closes the spinner without the failure toast, because the
                        // ad is on screen.
                        dismissAdDialog(false);
                    }
                });
            }
        });
    }

    /**
     * isFail chooses whether the "not available" toast appears. Cancelling the timer first stops a
     * later onFinish from repeating the dismissal. Exceptions from showing or dismissing while the
     * window is going away are caught and printed.
     */
    private void dismissAdDialog(boolean isFail) {

        try {
            adCountDownTimer.cancel();
            if (pd_progressDialog != null && pd_progressDialog.isShowing()) {
                if (!isFinishing()) {
                    pd_progressDialog.dismiss();
                    if (isFail)
                        Toast.makeText(mContext, "The rewarded ad isn't available yet.", Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /*Ad Reward work end*/
}
