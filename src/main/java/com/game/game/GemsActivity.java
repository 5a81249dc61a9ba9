/*
 * Converts a duration entered as days, hours and minutes into gems and displays the count. Each
 * field gets a MinMaxInputFilter bounded by 1 and AppUtils.maxNumber. The calculate button calls
 * showInterstitial, which here only calls showResult. Empty fields count as zero, and the fourth
 * argument to GemsCalculator.calcTimeToGems is always 0.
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
public class GemsActivity extends AppCompatActivity {

    private TextView mTitleText;

    private EditText mDaysText;
    private EditText mHoursText;
    private EditText mMinutesText;
    private TextView mResultText;
    private Button mCalculateButton;

    private String mDays;
    private String mHours;
    private String mMinutes;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gems);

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

        mDaysText = findViewById(R.id.days);
        mHoursText = findViewById(R.id.hours);
        mMinutesText = findViewById(R.id.minutes);

        mResultText = findViewById(R.id.result);
        mCalculateButton = findViewById(R.id.calculate);

        // Each field gets its own filter instance, but the bounds are the same for all three
        // fields.
        mDaysText.setFilters(new InputFilter[]{new MinMaxInputFilter(1, AppUtils.maxNumber)});
        mHoursText.setFilters(new InputFilter[]{new MinMaxInputFilter(1, AppUtils.maxNumber)});
        mMinutesText.setFilters(new InputFilter[]{new MinMaxInputFilter(1, AppUtils.maxNumber)});

        mCalculateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showInterstitial();
            }
        });

        hideKeyboard();
    }

    public void showResult() {
        mDays = mDaysText.getText().toString();
        mHours = mHoursText.getText().toString();
        mMinutes = mMinutesText.getText().toString();

        // Each empty field defaults to "0" independently, so entering only 5 hours is parsed as 0
        // days, 5 hours and 0 minutes.
        if (mDays.equals("")) {
            mDays = "0";
        }

        if (mHours.equals("")) {
            mHours = "0";
        }

        if (mMinutes.equals("")) {
            mMinutes = "0";
        }

        // Integer.parseInt throws NumberFormatException on text it cannot read as an int; only
        // empty text is handled above.
        long result = GemsCalculator.calcTimeToGems(Integer.parseInt(mDays), Integer.parseInt(mHours), Integer.parseInt(mMinutes), 0);

        // The calculator returns a long, which is shown unrounded followed by " Gems".
        mResultText.setText(result + " Gems");
    }

    private void hideKeyboard() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Only computes and shows the result; this screen loads no ad.
     */
    public void showInterstitial() {
        showResult();
    }
}
