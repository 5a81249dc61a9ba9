/*
 * Turns a typed gold or elixir amount into a gem cost and shows it rounded below the field. The
 * input field gets a MinMaxInputFilter built with 1 and AppUtils.maxNumber. The Calculate button
 * goes through showInterstitial, which here just calls showResult. On Lollipop and later the
 * status bar is painted black.
 */
package com.game.game;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.game.utility.AppUtils;
import com.hcsoft.hack.clashofclans.geme.R;

public class GoldElixirActivity extends AppCompatActivity {

    private TextView mTitleText;
    private EditText mGoldText;
    private Button mCalculateButton;
    private TextView mResultText;
    private String mGold;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gold_elixir);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(com.google.android.material.R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // setStatusBarColor exists only from API 21, and it takes effect only while the window
        // draws the system bar backgrounds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.BLACK);
        }

        mTitleText = toolbar.findViewById(R.id.toolbar_title);
        getSupportActionBar().setTitle("");

        mGoldText = findViewById(R.id.gold_elixir);
        mResultText = findViewById(R.id.result);
        mCalculateButton = findViewById(R.id.calculate);

        mGoldText.setFilters(new InputFilter[]
                {new MinMaxInputFilter(1, AppUtils.maxNumber)});
        mCalculateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInterstitial();
            }
        });

        hideKeyboard();
    }

    public void showResult() {
        mGold = mGoldText.getText().toString();
        // An empty field is treated as 0 so that Long.parseLong does not throw on "".
        if (mGold.equals("")) {
            mGold = "0";
        }

        double gems = GemsCalculator.doCalcResourceToGems(Long.parseLong(mGold));
        // Math.round on a double gives the nearest long, so 2.5 shows as "3 Gems" and 2.4 as "2
        // Gems".
        mResultText.setText(Math.round(gems) + " Gems");
    }

    private void hideKeyboard() {
        // Keeps the soft keyboard from opening on its own when the screen first gets focus, even
        // though it contains an EditText.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Has the same name as the ad step in GemsGuideActivity but only calculates the result.
     */
    public void showInterstitial() {
        showResult();
    }
}
