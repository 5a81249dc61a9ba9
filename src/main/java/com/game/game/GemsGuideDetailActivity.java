/*
 * Detail screen for one gem tip: it reads the title and id extras, shows a back arrow that
 * finishes the activity, writes the fixed heading Gems Tips into the custom toolbar title and the
 * tip's title above a WebView, then loads the tip's HTML page from the app's assets.
 */
package com.game.game;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.hcsoft.hack.clashofclans.geme.R;

public class GemsGuideDetailActivity extends AppCompatActivity {

    private TextView mTitleText;
    private TextView mGuideTitleText;
    private WebView mGuideContentView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gems_guide_detail);

        // Extras come from GemsGuideActivity.viewContent.
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        String id = intent.getStringExtra("id");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mTitleText = toolbar.findViewById(R.id.toolbar_title);
        mGuideTitleText = findViewById(R.id.title);
        mGuideContentView = findViewById(R.id.content);

        // The action bar's own title is blanked so that only the custom toolbar_title text
        // appears.
        getSupportActionBar().setTitle("");
        mTitleText.setText("Gems Tips");
        mGuideTitleText.setText(title);

        // The id is the page's file name without extension; an id of bigger_better loads
        // html/bigger_better.html.
        mGuideContentView.loadUrl("file:///android_asset/html/" + id + ".html");
    }
}
