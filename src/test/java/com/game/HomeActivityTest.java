/*
 * Robolectric tests for the app's launch screen. launch, also used by CalculatorsTest, starts the
 * test servers and builds HomeActivity through its full start-up from the intent the launcher
 * would send. One test checks the application class, the drawer and toolbar views, and the wait
 * spinner that must close after two seconds; the other taps drawer items and reads the ACTION_VIEW
 * links they start.
 */
package com.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.game.activities.HomeActivity;
import com.hcsoft.hack.clashofclans.geme.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /** HomeActivity as the launcher starts it, from the manifest's launcher intent, with the servers up. */
    static HomeActivity launch() throws Exception {
        TestServer.ensureStarted();
        android.content.Context context = RuntimeEnvironment.getApplication();
        // The intent is resolved from the package's launcher entry, so the activity receives the
        // same action and category a home-screen tap would give.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
    }

    @Test
    public void startsWithDrawerToolbarCardsAndWaitSpinnerGoneAfterTwoSeconds() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof LauncherApp);
        HomeActivity home = launch();
        assertNotNull(home.getSupportActionBar());
        assertNotNull(home.findViewById(R.id.drawer_layout));
        assertNotNull(home.findViewById(R.id.top_view));
        Dialog spinner = ShadowDialog.getLatestDialog();
        assertTrue(spinner instanceof ProgressDialog);
        assertTrue(spinner.isShowing());
        // Advances the main looper's clock by two seconds and runs whatever was scheduled up to
        // then, which must include hiding the spinner.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(spinner.isShowing());
    }

    private static String linkOf(HomeActivity home, int id) {
        home.findViewById(id).performClick();
        // Takes the intent off the started list, so each link is read from the click that produced
        // it.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        return next.getDataString();
    }

    @Test
    public void drawerLinksOpenStorePagesAndPrivacy() throws Exception {
        HomeActivity home = launch();
        shadowOf(home).getNextStartedActivity(); // the consent form of the first start
        assertEquals("https://play.google.com/store/apps/details?id=com.hcsoft.hack.clashofclans.geme", linkOf(home, R.id.rate_us_btn));
        assertEquals("https://play.google.com/store/apps/developer?id=" + home.getString(R.string.accountName), linkOf(home, R.id.more_btn));
        assertEquals(home.getString(R.string.privacy), linkOf(home, R.id.privacy_btn));
    }
}
