/*
 * Shows a consent screen and stores the user's ad choice as a non-personalized-ads flag through
 * AppHelper, then closes. Agreeing stores false, while "no thanks" and the back icon both store
 * true, and HomeActivity reads that stored flag back when this screen returns.
 */
package com.game.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.game.utility.AppHelper;
import com.hcsoft.hack.clashofclans.geme.R;

public class ConsentFormActivity extends AppCompatActivity {
    private Activity context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.consent_activity);
        context = this;


        TextView tvContent = findViewById(R.id.tv_consent);
        TextView tvAgree = findViewById(R.id.tv_agree);
        TextView tvNoThanks = findViewById(R.id.tv_no_thank_you);

        tvAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHelper.setIsNonPersonalizedAds(context, false);
                finish();
            }
        });

        tvNoThanks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHelper.setIsNonPersonalizedAds(context, true);
                finish();
            }
        });

        // The back icon counts as declining, the same as "no thanks". The system back button does
        // not go through these listeners, so leaving that way writes no flag.
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHelper.setIsNonPersonalizedAds(context, true);
                finish();
            }
        });
    }
}
