/*
 * Lists gem tips whose titles come from one '#'-separated string and opens a detail screen for the
 * chosen tip, sometimes after a full-screen ad. onCreate sets up the toolbar, asks AppHelper for
 * consent, fills the list, and loads the first ad only once the consent callback supplies an
 * AdRequest. showInterstitial records the chosen tip and either shows the loaded ad or calls
 * viewContent at once. When the ad is dismissed, the next ad is loaded and the detail screen
 * opens. mInterstitialAd being null means no ad is ready to show.
 */
package com.game.game;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.game.utility.AppHelper;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.hcsoft.hack.clashofclans.geme.R;
import com.game.utility.ConsentHelper.ConsentCallback;

import java.util.ArrayList;

public class GemsGuideActivity extends AppCompatActivity {

    private TextView mTitleText;
    private ListView mListView;
    private ArrayList<GuideItem> mGuideList;
    private GuideAdapter mAdapter;
    private String mTitle;
    private String mId;
    private String mCategory = "";
    private String mGuide =
            "Bigger Coffers#Get those Goblins!#Bigger & Better#Nice and Tidy#Release the Beasts#Gold Grab#Elixir Escapade#Sweet Victory!#Empire Builder#Wall Buster#Humiliator#Union Buster#Conqueror#Unbreakable#Friend in Need#Mortar Mauler#Heroic Heist#League All-Star#X-Bow Exterminator#Firefighter#War Hero#Treasurer#Anti-Artillery#Sharing is Caring";

    /**
     * Stays null until the consent callback sets it, and only that callback starts ad loading.
     */
    public AdRequest mAdRequest;
    /**
     * A loaded ad that has not been shown yet, or null.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Builds the id passed to the detail screen. Spaces become underscores, and the characters ' &
     * / . ! are removed. Hyphens become underscores, doubled underscores are collapsed in a single
     * pass, and the result is lower-cased. For example, "Bigger & Better" becomes "Bigger__Better"
     * and then "bigger_better", while "X-Bow Exterminator" becomes "x_bow_exterminator".
     */
    private String getIdFromTitle(String title) {
        return title.replace(" ", "_").replace("'","").replace("&","")
                .replace("/","").replace(".","").replace("!","")
                .replace("-","_").replace("__","_").toLowerCase();
    }

    private void loadData() {
        mGuideList = new ArrayList<>();

        String[] lines = mGuide.split("#");
        for (String line : lines) {
            GuideItem item = new GuideItem();
            item.setId(getIdFromTitle(line));
            item.setTitle(line);
            mGuideList.add(item);
        }

        // The adapter receives this activity along with the list.
        mAdapter = new GuideAdapter(this, mGuideList);
        mListView.setAdapter(mAdapter);
    }

    private void loadInterstitial() {
        try {
            // The ad unit id comes from a string resource. Any exception thrown while starting the
            // load is printed and ignored, so the screen keeps working without ads.
            InterstitialAd.load(this, getString(R.string.ads_interstitial), mAdRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                            mInterstitialAd = interstitialAd;
                            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    // The next ad is requested before the detail screen opens, so
                                    // a later tap can show an ad again.
                                    loadInterstitial();
                                    viewContent();
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    // Clearing the field as soon as the ad shows keeps a later tap
                                    // from trying to show the same ad again.
                                    mInterstitialAd = null;
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                    mInterstitialAd = null;
                                    // If the ad cannot be shown, the user still reaches the chosen
                                    // tip.
                                    viewContent();
                                }

                            });
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            // With no ad loaded, showInterstitial falls through to viewContent
                            // directly.
                            mInterstitialAd = null;
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gems_guide);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(com.google.android.material.R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The ad is loaded only once consent succeeds. If it never does, taps open tips without
        // any ad.
        AppHelper.updateConsentForm(this, new ConsentCallback(){
            @Override
            public void onSuccess(AdRequest adRequest){
                mAdRequest = adRequest;
                loadInterstitial();
            }
        });

        mTitleText = toolbar.findViewById(R.id.toolbar_title);
        mListView = findViewById(R.id.list);
        // The built-in title is cleared so that only the custom toolbar_title view shows text.
        getSupportActionBar().setTitle("");
        mTitleText.setText("Gems Tips");

        // This must run after mListView is assigned above, because loadData sets its adapter.
        loadData();
    }

    public void showInterstitial(GuideItem item) {
        // Stored in fields because viewContent may run later, from the ad's dismissal or
        // show-failure callback.
        mId = item.getId();
        mTitle = item.getTitle();
        if (mInterstitialAd != null) {
            mInterstitialAd.show(this);
        } else {
            viewContent();
        }
    }

    /**
     * Reads mId and mTitle, which showInterstitial sets just before this runs.
     */
    public void viewContent() {
        Intent intent = new Intent(this, GemsGuideDetailActivity.class);
        intent.putExtra("id", mId);
        intent.putExtra("title", mTitle);
        startActivity(intent);
    }
}
