/*
 * Robolectric tests that walk the calculator and guide screens as a user would: click a button or
 * list row, take the intent it started, build that activity from it, then type into fields and
 * read the result text. The file also checks GemsCalculator, the XP formula and MinMaxInputFilter
 * directly against hand-worked values. Setup launches a fresh home and consumes the consent form
 * it starts, so the first intent each test follows is one its own click produced.
 */
package com.game;

import static com.game.MapsTest.leave;
import static com.game.MapsTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.game.activities.HomeActivity;
import com.game.game.ComboDetailActivity;
import com.game.game.GemsActivity;
import com.game.game.GemsCalculator;
import com.game.game.GemsGuideDetailActivity;
import com.game.game.MinMaxInputFilter;
import com.game.game.XPCalculatorActivity;
import com.hcsoft.hack.clashofclans.geme.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class CalculatorsTest {

    private HomeActivity home;

    @Before
    public void startHome() throws Exception {
        home = HomeActivityTest.launch();
        shadowOf(home).getNextStartedActivity(); // the consent form of the first start
    }

    /** Follows the next screen that an activity starts, after its interstitial if it shows one. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T follow(Activity from) throws Exception {
        // The click may show an interstitial first and start the screen only afterwards, so this
        // waits for an intent; getNextStartedActivity then removes it, so the next follow sees
        // only newer intents.
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The screen's class comes from the intent's component, so the type parameter is
        // unchecked, and an unexpected screen fails at the caller's assignment with a
        // ClassCastException.
        Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static <T extends Activity> T open(Activity from, int button) throws Exception {
        from.findViewById(button).performClick();
        return follow(from);
    }

    private static <T extends Activity> T openRow(Activity list, int row) throws Exception {
        ListView rows = list.findViewById(R.id.list);
        // Passing a null convertView builds a fresh row carrying the adapter's click listener, so
        // clicking it acts like tapping that row in the list.
        rows.getAdapter().getView(row, null, rows).performClick();
        return follow(list);
    }

    private static String calculate(Activity calculator, int field, String value) {
        ((EditText) calculator.findViewById(field)).setText(value);
        calculator.findViewById(R.id.calculate).performClick();
        return ((TextView) calculator.findViewById(R.id.result)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void assertPageExists(Activity detail, String page) throws Exception {
        // Checks both the URL given to the WebView and that the asset behind it exists, since the
        // recorded URL alone says nothing about the file.
        assertEquals("file:///android_asset/html/" + page, shadowOf((WebView) detail.findViewById(R.id.content)).getLastLoadedUrl());
        try (InputStream in = detail.getAssets().open("html/" + page)) {
            assertNotNull(in);
        }
    }

    @Test
    public void armyCompositionOpensItsPageAndPlaysItsVideo() throws Exception {
        Activity combos = open(home, R.id.combo_btn);
        assertEquals(8, ((ListView) combos.findViewById(R.id.list)).getAdapter().getCount());
        ComboDetailActivity dragons = openRow(combos, 0);
        assertEquals("Dragons", text(dragons, R.id.toolbar_title));
        assertEquals("Dragons", text(dragons, R.id.title));
        assertPageExists(dragons, "armycomp_dragons.html");
        dragons.findViewById(R.id.play).performClick();
        Intent video = shadowOf(dragons).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("http://www.youtube.com/watch?v=zPLIu5yBtiI", video.getDataString());
    }

    @Test
    public void eachScreenOpensEvenWhenItsInterstitialCannotShow() throws Exception {
        HomeActivity again = HomeActivityTest.launch(); // consent is asked, so this start loads an interstitial
        Activity combos = open(again, R.id.combo_btn);
        Activity tips = open(again, R.id.gem_guide_btn);
        Activity modes = open(again, R.id.gems_view);
        // Runs everything posted to the main thread so far, so all four screens have settled
        // before each is left.
        shadowOf(Looper.getMainLooper()).idle();
        for (Activity screen : new Activity[]{again, combos, tips, modes}) {
            leave(screen);
        }
        assertEquals("Dragons", text(openRow(combos, 0), R.id.title));
        assertEquals(GemsGuideDetailActivity.class, openRow(tips, 0).getClass());
        assertEquals(GemsActivity.class, open(modes, R.id.time).getClass());
        assertEquals(XPCalculatorActivity.class, open(again, R.id.xps_view).getClass());
    }

    @Test
    public void xpCalculatorGivesTheXpForTheNextLevel() throws Exception {
        XPCalculatorActivity xp = open(home, R.id.xps_view);
        assertEquals("450 XP", calculate(xp, R.id.level, "10"));
        assertEquals("34500 XP", calculate(xp, R.id.level, "250"));
    }

    @Test
    public void gemsCalculatorsTurnTimeResourcesAndGemsIntoTheirPrice() throws Exception {
        Activity modes = open(home, R.id.gems_view);
        Activity time = open(modes, R.id.time);
        // One day is 86400 seconds, a point in the table worth 260 gems.
        assertEquals("260 Gems", calculate(time, R.id.days, "1"));
        assertEquals("0 Gems", calculate(time, R.id.days, ""));
        assertEquals("600 Gems", calculate(open(modes, R.id.gold_elixir), R.id.gold_elixir, "1000000"));
        assertEquals("600 Gems", calculate(open(modes, R.id.dark), R.id.dark_elixir, "10000"));
        Activity money = open(modes, R.id.usd);
        // 14000 gems is the largest pack, so its exact price comes out.
        assertEquals("$99.99", calculate(money, R.id.gems, "14000"));
        // out of the field's range: the filter refuses the input, which then counts as empty
        assertEquals("$0.00", calculate(money, R.id.gems, "2000000"));
    }

    @Test
    public void everyGemTipOpensItsOwnPage() throws Exception {
        Activity tips = open(home, R.id.gem_guide_btn);
        ListView rows = tips.findViewById(R.id.list);
        assertEquals(24, rows.getAdapter().getCount());
        // openRow consumes each started intent, so the loop can keep tapping rows of the same
        // list.
        for (int i = 0; i < 24; i++) {
            GemsGuideDetailActivity detail = openRow(tips, i);
            String id = detail.getIntent().getStringExtra("id");
            assertEquals(detail.getIntent().getStringExtra("title"), text(detail, R.id.title));
            assertPageExists(detail, id + ".html");
        }
        assertEquals("bigger_better", ((com.game.game.GuideItem) rows.getAdapter().getItem(2)).getId());
    }

    @Test
    public void calculatorsFollowThePublishedPointsBetweenAndBeyond() {
        // Exact points, one in-between value and one past the end: 14 days is 1209600 s, beyond
        // the last point, so 260 + 1123200 * 740 / 518400 = 1863.33 rounds to 1863.
        assertEquals(1, GemsCalculator.calcTimeToGems(0, 0, 1, 0));
        assertEquals(20, GemsCalculator.calcTimeToGems(0, 1, 0, 0));
        assertEquals(1000, GemsCalculator.calcTimeToGems(7, 0, 0, 0));
        assertEquals(10, GemsCalculator.calcTimeToGems(0, 0, 30, 0));
        assertEquals(1863, GemsCalculator.calcTimeToGems(14, 0, 0, 0));
        assertEquals(0, GemsCalculator.calcTimeToGems(0, 0, 0, 0));

        assertEquals(1, GemsCalculator.doCalcResourceToGems(100), 1e-9);
        // 500000 lies between 100000 and 1000000, giving 125 + 400000 * 475 / 900000 = 336.11;
        // 20000000 is past the end, so 600 + 19000000 * 2400 / 9000000 = 5666.67.
        assertEquals(336.11, GemsCalculator.doCalcResourceToGems(500000), 0.01);
        assertEquals(5666.67, GemsCalculator.doCalcResourceToGems(20000000), 0.01);

        assertEquals(1, GemsCalculator.doCalcDarkElixirToGems(1), 1e-9);
        // 50 lies between 10 and 100: 5 + 40 * 20 / 90 = 13.89.
        assertEquals(13.89, GemsCalculator.doCalcDarkElixirToGems(50), 0.01);
        assertEquals(5666.67, GemsCalculator.doCalcDarkElixirToGems(200000), 0.01);

        assertEquals(4.99, GemsCalculator.doCalcGemToCash(500), 1e-9);
        // 1000 gems lies between the 500 and 1200 packs: 4.99 + 500 * 5 / 700 = 8.56; 28000 is
        // past the largest pack, so 28000 * 99.99 / 14000 = 199.98.
        assertEquals(8.56, GemsCalculator.doCalcGemToCash(1000), 0.01);
        assertEquals(199.98, GemsCalculator.doCalcGemToCash(28000), 1e-9);
        assertEquals(0, GemsCalculator.doCalcGemToCash(0), 1e-9);
    }

    @Test
    public void xpRulesChangeAtLevelsTwoTwoHundredOneAndThreeHundred() {
        // Level 200 ends the 50-per-level stretch and 201 continues it at 10000, while going from
        // 299 to 300 jumps from 59000 to 61000.
        assertEquals(30, XPCalculatorActivity.calcXpToNextLevel(1));
        assertEquals(50, XPCalculatorActivity.calcXpToNextLevel(2));
        assertEquals(9950, XPCalculatorActivity.calcXpToNextLevel(200));
        assertEquals(10000, XPCalculatorActivity.calcXpToNextLevel(201));
        assertEquals(59000, XPCalculatorActivity.calcXpToNextLevel(299));
        assertEquals(61000, XPCalculatorActivity.calcXpToNextLevel(300));
    }

    private static CharSequence type(MinMaxInputFilter filter, String before, String typed) {
        SpannableStringBuilder dest = new SpannableStringBuilder(before);
        // Simulates typing at the end of the existing text: the edit range is empty and sits after
        // the last character.
        return filter.filter(typed, 0, typed.length(), dest, dest.length(), dest.length());
    }

    @Test
    public void inputFilterKeepsNumbersWithinItsBounds() {
        MinMaxInputFilter filter = new MinMaxInputFilter(1, 1000);
        // null means the filter keeps the typed text and an empty string means it drops it; 1000
        // is the inclusive upper bound.
        assertNull(type(filter, "", "1"));
        assertNull(type(filter, "100", "0"));
        assertEquals("", type(filter, "", "0"));
        assertEquals("", type(filter, "100", "1"));
        assertEquals("", type(filter, "1", "a"));
    }
}
