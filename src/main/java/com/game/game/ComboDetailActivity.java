/*
 * Shows one army composition. It reads the title, id and video id from the launching intent and
 * puts the title in both the toolbar and the heading. A bundled HTML page chosen by the id is
 * loaded into a WebView, and the play button opens a YouTube watch URL. The extras are read before
 * the layout is set, and none of them is checked for null.
 */
package com.game.game;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.multidex.MultiDex;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.hcsoft.hack.clashofclans.geme.R;

@SuppressWarnings("deprecation")
public class ComboDetailActivity extends AppCompatActivity {

    InterstitialAd mInterstitialAd;
    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    private String mTitle;
    private String mImage = "";
    private String mId;
    private String mToolbarTitle = "";

    private TextView mTitleText;

    private TextView mGuideTitleText;
    private WebView mGuideContentView;
    private ImageView mImageView;
    private Button mPlayButton;

    LinearLayout container;
    private String mVideoId = "";
    private AdView mAdView;

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        mTitle = intent.getStringExtra("title");
        mId = intent.getStringExtra("id");
        mVideoId = intent.getStringExtra("video_id");

        setContentView(R.layout.activity_combo_detail);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The system-bar flag and setStatusBarColor exist only from API 21, so older devices skip
        // this block.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.BLACK);
        }

        mTitleText = toolbar.findViewById(R.id.toolbar_title);

        mGuideTitleText = findViewById(R.id.title);
        mGuideContentView = findViewById(R.id.content);
        mImageView = findViewById(R.id.image);
        mPlayButton = findViewById(R.id.play);

        getSupportActionBar().setTitle("");
        mTitleText.setText(mTitle);
        mGuideTitleText.setText(mTitle);

        mGuideContentView.loadUrl("file:///android_asset/html/armycomp_"+mId+".html");

        mPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openYouTubeApp();
            }
        });
    }

    /**
     * Sends an ACTION_VIEW intent for the watch URL so that any installed handler can open it; if
     * no activity can handle it, the exception is logged and the screen stays as it is.
     */
    public void openYouTubeApp(){
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + mVideoId));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
