/*
 * Lists eight fixed army compositions and opens a detail screen for the one the user picks,
 * possibly after an interstitial ad. onCreate asks for consent through AppHelper, and only the
 * success callback stores the AdRequest and loads an ad, so no ad exists before consent succeeds.
 * showInterstitial stores the chosen item in troopCombo. viewMenu later reads troopCombo to put
 * the title, id and video id into the detail intent. After a shown ad is dismissed, a new ad load
 * starts before navigation, so the next pick may find an ad ready.
 */
package com.game.game;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.game.utility.AppHelper;
import com.hcsoft.hack.clashofclans.geme.R;
import com.game.utility.ConsentHelper.ConsentCallback;

import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class ComboActivity extends AppCompatActivity {

    /**
     * Null until a load succeeds, and null again once the ad is shown or fails to show, so each
     * loaded ad is used for at most one pick.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Set only in the consent callback, which calls loadInterstitial right after, so the load
     * always receives an assigned request.
     */
    private AdRequest mAdRequest;

    Typeface font;
    private TextView mTitleText;
    private ListView mListView;
    private ArrayList<ComboItem> mMenuList;
    private ComboAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_combo);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Ad loading is chained to consent because loadInterstitial runs from onSuccess; if
        // consent never succeeds, mInterstitialAd stays null and every pick navigates at once.
        AppHelper.updateConsentForm(ComboActivity.this, new ConsentCallback() {
            @Override
            public void onSuccess(AdRequest adRequest) {
                mAdRequest = adRequest;
                loadInterstitial();
            }
        });

        mTitleText = toolbar.findViewById(R.id.toolbar_title);
        mListView = findViewById(R.id.list);

        getSupportActionBar().setTitle("");
        mTitleText.setText("Army Compositions");

        loadMenuData();
    }

    /**
     * Builds the list in a fixed order. In the detail screen, the id selects the asset page
     * armycomp_<id>.html and the video id is appended to a YouTube watch URL, so for example
     * "goho" loads armycomp_goho.html.
     */
    private void loadMenuData() {
        mMenuList = new ArrayList<>();

        ComboItem data1 = new ComboItem();
        data1.setId("dragons");
        data1.setTitle("Dragons");
        data1.setVideoId("zPLIu5yBtiI");
        mMenuList.add(data1);

        ComboItem data2 = new ComboItem();
        data2.setId("gianthealer");
        data2.setTitle("Giant+Healer");
        data2.setVideoId("hip7p6o0YA0");
        mMenuList.add(data2);

        ComboItem data3 = new ComboItem();
        data3.setId("goho");
        data3.setTitle("GoHo");
        data3.setVideoId("r0qWWfn2HLA");
        mMenuList.add(data3);

        ComboItem data4 = new ComboItem();
        data4.setId("golaloon");
        data4.setTitle("GooLaLoon");
        data4.setVideoId("cd3FaEzFXWQ");
        mMenuList.add(data4);

        ComboItem data5 = new ComboItem();
        data5.setId("golemx5");
        data5.setTitle("Golems x5");
        data5.setVideoId("TcB05Yn-n8M");
        mMenuList.add(data5);

        ComboItem data6 = new ComboItem();
        data6.setId("gowiva");
        data6.setTitle("GoWiVa");
        data6.setVideoId("qvviJzHyKuw");
        mMenuList.add(data6);

        ComboItem data7 = new ComboItem();
        data7.setId("gowiwipe");
        data7.setTitle("GoWiWipe");
        data7.setVideoId("9AzRUbJWHvk");
        mMenuList.add(data7);

        ComboItem data8 = new ComboItem();
        data8.setId("lavaloonion");
        data8.setTitle("LavaLoonion");
        data8.setVideoId("vkOat0Er1VI");
        mMenuList.add(data8);

        // The list is rebuilt each time onCreate runs and is handed to the adapter together with
        // this activity.
        mAdapter = new ComboAdapter(ComboActivity.this, mMenuList);
        mListView.setAdapter(mAdapter);
    }

    /**
     * Holds the most recently chosen item; viewMenu dereferences it, so it must be set before any
     * navigation, and showInterstitial sets it first.
     */
    public ComboItem troopCombo = null;

    /**
     * A loaded interstitial defers navigation until it is dismissed or fails to show; with no ad
     * ready, the detail screen opens at once.
     */
    public void showInterstitial(ComboItem data) {
        // Stored before the ad is shown because navigation may happen later from the ad callbacks,
        // which can only reach the chosen item through this field.
        troopCombo = data;

        if (mInterstitialAd != null) {
            mInterstitialAd.show(ComboActivity.this);
        } else {
            viewMenu();
        }
    }

    private void loadInterstitial() {
        try {
            // A failed load only clears the field in onAdFailedToLoad; in this class a new load
            // starts only from the consent callback or after a dismissal.
            InterstitialAd.load(ComboActivity.this, getString(R.string.ads_interstitial), mAdRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                    // The mInterstitialAd reference will be null until
                    // an ad is loaded.
                    mInterstitialAd = interstitialAd;
                    mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // The reload starts before navigating so a fresh ad can be ready by
                            // the next pick; the dismissed ad was already cleared in
                            // onAdShowedFullScreenContent.
                            loadInterstitial();
                            viewMenu();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Called when ad is shown.
                            mInterstitialAd = null;
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                            // Dropping an ad that cannot show makes the next pick navigate
                            // directly instead of trying the same ad again.
                            mInterstitialAd = null;
                            viewMenu();
                        }
                    });
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    // With the field null, showInterstitial falls back to immediate navigation.
                    mInterstitialAd = null;
                }
            });
        } catch (Exception ec) {
            ec.printStackTrace();
        }
    }

    /**
     * Passes the three values under the keys "title", "id" and "video_id", which
     * ComboDetailActivity reads back; a null troopCombo would throw here.
     */
    public void viewMenu() {
        Intent intent = new Intent(ComboActivity.this, ComboDetailActivity.class);
        intent.putExtra("title", troopCombo.getTitle());
        intent.putExtra("id", troopCombo.getId());
        intent.putExtra("video_id", troopCombo.getVideoId());
        startActivity(intent);
    }
}
