package com.game.activities;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.game.utility.AppHelper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.hcsoft.hack.clashofclans.geme.R;
import com.game.utility.ConsentHelper.ConsentCallback;

public class MainGemsActivity extends AppCompatActivity {
    private TextView timerTextView;
    private SharedPreferences preferences;
    private boolean isFirstTime;
    private static final String LAST_UPDATE_TIME_KEY = "LastUpdateTime";
    private static final String TIMER_VALUE_KEY = "TimerValue";
    private static final String PREF_NAME = "MyyPrefs";
    private static final String KEY_FIRST_ALERT = "alert_dialog";
    private static final String TIMER_PREFS = "TimerPrefs";
    private static final long SIX_HOURS = 6 * 60 * 60 * 1000;
    private long timeRemaining;
    private CountDownTimer countDownTimer;
    private boolean isAlertDialogShown = false;
    private EditText mPlayerClashID, mGemsAmount, mCoinsAmount, mElixirAmount;
    private ProgressBar progressBar;
    private TextView progressBarText, timeLeftTv;
    private TextView note_text_view;
    private Handler handler;
    private static final long MINUTES = 60 * 1000;
    private static final long TWELVE_HOURS = SIX_HOURS * 2;
    private InterstitialAd mInterstitialAd;
    private long lastUpdateTime;
    public AdRequest mAdRequest;
    private TextView mOnlineText;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_gems);
        Button mSendRequestBtn = findViewById(R.id.sendRequest);
        mPlayerClashID = findViewById(R.id.clash_player_id);
        mGemsAmount = findViewById(R.id.gems_amount);
        mCoinsAmount = findViewById(R.id.coins_amount);
        mElixirAmount = findViewById(R.id.elixir_amount);
        progressBar = findViewById(R.id.process_bar);
        progressBar.setVisibility(View.GONE);
        progressBarText = findViewById(R.id.process_bar_text);
        note_text_view = findViewById(R.id.note_text_view);
        mOnlineText =  findViewById(R.id.online_text_view);
        progressBarText.setVisibility(View.GONE);

        handler = new Handler();

        AppHelper.updateConsentForm(MainGemsActivity.this, new ConsentCallback() {
            @Override
            public void onSuccess(AdRequest adRequest) {
                mAdRequest = adRequest;
                loadInterstitial();
            }
        });
        mSendRequestBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String playerClashId = mPlayerClashID.getText().toString().trim();
                String gemsNumber = mGemsAmount.getText().toString().trim();
                String coinsNumber = mCoinsAmount.getText().toString().trim();
                String elixirNumber = mElixirAmount.getText().toString().trim();

                if (playerClashId.isEmpty()) {
                    Toast.makeText(MainGemsActivity.this, "Please enter clash id", Toast.LENGTH_SHORT).show();

                } else if (!isInternetAvailable()) {
                    Toast.makeText(MainGemsActivity.this, "Please turn on internet connection", Toast.LENGTH_SHORT).show();
                    hideKeyBoard();

                } else {
                    hideKeyBoard();
                    mPlayerClashID.clearFocus();
                    mGemsAmount.clearFocus();
                    mCoinsAmount.clearFocus();
                    mElixirAmount.clearFocus();
                    showResultDialog();
                }
            }
        });
        preferences = getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        isFirstTime = preferences.getBoolean(KEY_FIRST_ALERT, true);

        if (isFirstTime) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(KEY_FIRST_ALERT, false);
            editor.apply();
        }
        timerTextView = findViewById(R.id.timerTextView);
        timeLeftTv = findViewById(R.id.time_left_tv);
        if (isFirstTime) {
            timerTextView.setVisibility(View.GONE);
            timeLeftTv.setVisibility(View.GONE);

        } else {
            timerTextView.setVisibility(View.GONE);
            timeLeftTv.setVisibility(View.GONE);
        }
        SharedPreferences sharedPreferences = getSharedPreferences(TIMER_PREFS, Context.MODE_PRIVATE);
        timeRemaining = sharedPreferences.getLong(TIMER_VALUE_KEY, SIX_HOURS);
        lastUpdateTime = sharedPreferences.getLong(LAST_UPDATE_TIME_KEY, System.currentTimeMillis());
        long currentTime = System.currentTimeMillis();
        long timeElapsed = currentTime - lastUpdateTime;
        timeRemaining -= timeElapsed;
        lastUpdateTime = currentTime;

    }

    private void hideKeyBoard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager manager = ((InputMethodManager) this
                    .getSystemService(Context.INPUT_METHOD_SERVICE));
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private boolean isInternetAvailable() {
        boolean isAvail = false;
        ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            isAvail = true;
        }
        return isAvail;
    }

    private void loadInterstitial() {
        try {
            InterstitialAd.load(this, getString(R.string.ads_interstitial),
                    mAdRequest, new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                            mInterstitialAd = interstitialAd;
                            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    loadInterstitial();
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    mInterstitialAd = null;
                                }
                            });
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            mInterstitialAd = null;
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void restartCountdownTimer() {
        timeRemaining = TWELVE_HOURS;
        updateTimerUI();

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(timeRemaining, 1000) {
            public void onTick(long millisUntilFinished) {
                timeRemaining = millisUntilFinished;
                updateTimerUI();
            }
            public void onFinish() {
                timeRemaining = 0;
                updateTimerUI();
                showAlertDialog();
            }
        }.start();
    }

    private void showAlertDialog() {
        if (!isFinishing() && !isAlertDialogShown) {
            isAlertDialogShown = true;
            AlertDialog.Builder builder = new AlertDialog.Builder(MainGemsActivity.this);
            builder.setTitle(Html.fromHtml("<font color='#FF0101'>Alert !</font>"));
            builder.setMessage("Error. There are too many visitors. Please try again.");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.setCancelable(false);
            builder.show();
        }
    }

    private void showRatingDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_rating);
        dialog.setTitle("Rate Us");
        Button later = dialog.findViewById(R.id.later);
        later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        Button rate = dialog.findViewById(R.id.rate);
        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                openApp(MainGemsActivity.this, "com.hcsoft.hack.clashofclans.geme");
            }
        });
        dialog.show();
    }


    private void showResultDialog() {
        progressBar.setVisibility(View.GONE);
        progressBarText.setVisibility(View.GONE);
        showInterstitial();
        AlertDialog.Builder builder = new AlertDialog.Builder(MainGemsActivity.this);
        builder.setTitle(Html.fromHtml("<font color='#008577'>Gems COC Hack</font>"));
        builder.setMessage("Please wait for results within 24 hours.");

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                note_text_view.setText("");
                restartCountdownTimer();
                timerTextView.setVisibility(View.GONE);
                timeLeftTv.setVisibility(View.GONE);
                mOnlineText.setText("Hacking");
                if (isFirstTime) {
                    showRatingDialog();
                }
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                note_text_view.setText("");
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }
    private void updateTimerUI() {
        int hours = (int) (timeRemaining / (60 * 60 * 1000));
        int minutes = (int) ((timeRemaining % (60 * 60 * 1000)) / MINUTES);
        int seconds = (int) (((timeRemaining % (60 * 60 * 1000)) % MINUTES) / 1000);
        String timeLeft = String.format("%02d:%02d:%02d", hours, minutes, seconds);
        timerTextView.setText(timeLeft);
    }
    @Override
    protected void onPause() {
        super.onPause();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        lastUpdateTime = System.currentTimeMillis();
        SharedPreferences preferences = getSharedPreferences(TIMER_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(TIMER_VALUE_KEY, timeRemaining);
        editor.putLong(LAST_UPDATE_TIME_KEY, lastUpdateTime);
        editor.apply();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        long currentTime = System.currentTimeMillis();
        long timeElapsed = currentTime - lastUpdateTime;
        timeRemaining -= timeElapsed;
        if (timeRemaining <= 0) {
            timeRemaining = 0;
            showAlertDialog();
        } else {
            countDownTimer = new CountDownTimer(timeRemaining, 1000) {
                public void onTick(long millisUntilFinished) {
                    timeRemaining = millisUntilFinished;
                    updateTimerUI();
                }
                public void onFinish() {
                    timeRemaining = 0;
                    updateTimerUI();
                    showAlertDialog();
                }
            }.start();
        }
    }

    public void openApp(Context context, String packageName) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException anfe) {
            // No store app installed: fall back to the web listing
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));

        }
    }

    public void showInterstitial() {
        if (mInterstitialAd != null) {
            mInterstitialAd.show(this);
        }
    }
}
