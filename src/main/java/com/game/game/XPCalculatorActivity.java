/*
 * Screen that turns a typed player level into the XP needed for the next level. The level field
 * accepts only values from 1 to 1000. The Calculate button reads the field, treats an empty one as
 * level 1 and shows the result of the static calcXpToNextLevel, which the tests also call
 * directly.
 */
package com.game.game;

import android.graphics.Color;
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

import com.hcsoft.hack.clashofclans.geme.R;

public class XPCalculatorActivity extends AppCompatActivity {

    private TextView mTitleText;
    private EditText mLevelText;
    private TextView mResultText;
    private Button mCalculateButton;
    private String mLevel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xp_calculator);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        Window window = getWindow();
        // The status bar colour set below takes effect only while the window draws the system bar
        // backgrounds.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.BLACK);

        mTitleText = toolbar.findViewById(R.id.toolbar_title);
        getSupportActionBar().setTitle("");
        mTitleText.setText("XP Calculator");

        mLevelText = findViewById(R.id.level);
        mResultText = findViewById(R.id.result);
        mCalculateButton = findViewById(R.id.calculate);

        // Keeps typed values within 1 to 1000, so typing cannot push the number past what
        // Integer.parseInt reads.
        mLevelText.setFilters(new InputFilter[]{new MinMaxInputFilter(1, 1000)});
        mCalculateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showResult();
            }
        });

        // The keyboard stays hidden when the screen opens, until the user taps the field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    public void showResult() {
        mLevel = mLevelText.getText().toString();
        // An empty field counts as level 1.
        if (mLevel.equals("")) {
            mLevel = "1";
        }
        mResultText.setText(calcXpToNextLevel(Integer.parseInt(mLevel)) + " XP");
    }

    /**
     * XP needed to go from the given level to the next one.
     */
    public static long calcXpToNextLevel(int level) {
        // Three linear stretches with a jump between the last two: level 10 gives 9 * 50 = 450,
        // level 299 gives 99 * 500 + 9500 = 59000, but level 300 gives 1 * 1000 + 60000 = 61000;
        // levels of 1 or below give 30.
        if (level <= 1) {
            return 30;
        }
        if (level <= 200) {
            return (level - 1) * 50L;
        }
        if (level <= 299) {
            return (level - 200) * 500L + 9500;
        }
        return (level - 299) * 1000L + 60000;
    }
}
