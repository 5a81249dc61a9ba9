/*
 * Turns a gem count typed by the user into a dollar amount. MinMaxInputFilter limits the input,
 * and the calculate button goes through showInterstitial to showResult. showResult parses the text
 * and prints the value from GemsCalculator.doCalcGemToCash with two decimals.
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

public class MoneyActivity extends AppCompatActivity {
    private Button mCalculateButton;
    private String mGems;
    private EditText mGemsText;
    private TextView mResultText;
    private TextView mTitleText;

    public MoneyActivity() {
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(com.google.android.material.R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MoneyActivity.this.finish();
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // The draws-system-bar-backgrounds flag is needed for setStatusBarColor to take effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.BLACK);
        }
        mTitleText = toolbar.findViewById(R.id.toolbar_title);
        getSupportActionBar().setTitle("");
        this.mGemsText = findViewById(R.id.gems);
        this.mResultText = findViewById(R.id.result);
        this.mCalculateButton = findViewById(R.id.calculate);
        // Keeps typed input within 1 to AppUtils.maxGemsNumber so the parse in showResult gets a
        // bounded number.
        this.mGemsText.setFilters(new InputFilter[]{new MinMaxInputFilter(1, AppUtils.maxGemsNumber)});
        this.mCalculateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                MoneyActivity.this.showInterstitial();
            }
        });
        hideKeyboard();
    }

    /**
     * Empty input counts as "0" so Integer.parseInt has a number. Example: a result of 4.5 shows
     * "$4.50", with the decimal separator taken from the default locale.
     */
    public void showResult() {
        this.mGems = this.mGemsText.getText().toString();
        if (this.mGems.equals("")) {
            this.mGems = "0";
        }
        this.mResultText.setText("$" + String.format("%.02f", GemsCalculator.doCalcGemToCash(Integer.parseInt(this.mGems))));
    }

    private void hideKeyboard() {
        // ALWAYS_HIDDEN keeps the soft keyboard hidden when the window gains focus, even though
        // the gems field is editable.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * This step only shows the result.
     */
    public void showInterstitial() {
        showResult();
    }
}
