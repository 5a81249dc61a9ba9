/*
 * Shows the stored gem balance and a list of redeem options supplied by RedeemAdapter, which is
 * given this activity. A banner is added only after the consent callback supplies an AdRequest,
 * and the back button finishes the activity.
 */
package com.game.activities.reward;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.game.adaptar.RedeemAdapter;
import com.game.utility.AppHelper;
import com.game.utility.SpaceItemDecoration;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.hcsoft.hack.clashofclans.geme.R;

import com.game.utility.ConsentHelper.ConsentCallback;

/**
 * Nothing in this class sets a result, so a caller checking for RESULT_OK relies on code outside
 * it.
 */
public class RemoveAdsActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Public fields; tv_gems is filled once in onCreate from AppHelper.getGems and not refreshed
     * elsewhere in this class.
     */
    public TextView tv_gems;
    public LinearLayout adContainer;
    private AdView mAdView;
    /**
     * Null until the consent callback runs; displayBanner is called only from there, so the banner
     * always loads with a non-null request.
     */
    private AdRequest mAdRequest;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.remove_ads_layout);

        adContainer = findViewById(R.id.adContainer);
        AppHelper.updateConsentForm(this, new ConsentCallback() {
            @Override
            public void onSuccess(AdRequest adRequest) {
                mAdRequest = adRequest;
                displayBanner(adContainer);

            }
        });

        RedeemAdapter adapter = new RedeemAdapter(this);
        RecyclerView rv_remove_ads = findViewById(R.id.rv_remove_ads);
        rv_remove_ads.setHasFixedSize(true);
        // Adds spacing from the medium_margin dimension between list rows.
        rv_remove_ads.addItemDecoration(new SpaceItemDecoration(this, R.dimen.medium_margin));
        rv_remove_ads.setLayoutManager(new LinearLayoutManager(this));
        rv_remove_ads.setAdapter(adapter);

        findViewById(R.id.iv_back).setOnClickListener(this);

        tv_gems = findViewById(R.id.tv_gems);
        tv_gems.setText(String.valueOf(AppHelper.getGems(this)));
    }

    /**
     * Takes the container as a parameter but shadows the field of the same name. If the load
     * fails, the container is emptied and hidden so no blank space remains.
     */
    private void displayBanner(LinearLayout adContainer) {
        adContainer.setVisibility(View.VISIBLE);
        mAdView = new AdView(this);
        mAdView.setAdUnitId(getString(R.string.ads_bannar));
        adContainer.addView(mAdView);
        AppHelper.loadBanner(mAdView, mAdRequest, this);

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
        // The banner exists only after consent, so pause, resume and destroy each check for null
        // before forwarding to the AdView.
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

    @Override
    public void onClick(View v) {
        // Only the back icon is registered with this listener, so only that case is handled.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
