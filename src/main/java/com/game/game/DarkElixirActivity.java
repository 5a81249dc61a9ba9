/*
 * Converts a dark elixir amount entered by the user into gems and shows the rounded result.
 * onCreate limits the input with a MinMaxInputFilter whose bounds are 1 and AppUtils.maxNumber.
 * The calculate button calls showInterstitial, which on this screen only calls showResult, so no
 * ad is involved.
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

@SuppressWarnings("deprecation")
public class DarkElixirActivity extends AppCompatActivity {

    private TextView mTitleText;

    private EditText mDarkElixirText;
    private TextView mResultText;
    private Button mCalculateButton;

    private String mDarkElixir;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dark_elixir);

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

        mTitleText = toolbar.findViewById(R.id.toolbar_title);
        getSupportActionBar().setTitle("");

        mDarkElixirText = findViewById(R.id.dark_elixir);
        mResultText = findViewById(R.id.result);
        mCalculateButton = findViewById(R.id.calculate);

        // A single filter instance is installed, with bounds 1 and AppUtils.maxNumber; the field
        // can still be empty, for example when the screen first opens, and showResult handles that
        // case.
        mDarkElixirText.setFilters(new InputFilter[]{new MinMaxInputFilter(1, AppUtils.maxNumber)});

        mCalculateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showInterstitial();
            }
        });

        // Keeps the soft keyboard hidden when the screen opens.
        hideKeyboard();
    }

    public void showResult() {
        mDarkElixir = mDarkElixirText.getText().toString();

        // Empty text becomes "0" so that Long.parseLong does not throw; an empty field therefore
        // passes zero to the calculator.
        if (mDarkElixir.equals("")) {
            mDarkElixir = "0";
        }

       // Long.parseLong still throws NumberFormatException on any other text it cannot parse; only
       // the empty case is handled above.
       double result = GemsCalculator.doCalcDarkElixirToGems(Long.parseLong(mDarkElixir));

        // Math.round of a double returns a long, so a result of 12.5 is displayed as "13 Gems".
        mResultText.setText(Math.round(result) + " Gems");
    }

    private void hideKeyboard() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Only computes and shows the result; this screen neither loads nor shows an ad.
     */
    public void showInterstitial() {
        showResult();
    }
}
