/*
 * Robolectric tests for the consent form, the reward wheel, gem redemption, the user settings and
 * the gems request countdown. Several tests register the game package first, through
 * `installGame`, before checking the reward and settings screens. They walk from screen to screen
 * with `follow`, which builds whatever activity the previous screen started. Gem totals, the wheel
 * date, settings and the consent choice are all stored through `AppHelper`. The tests set and read
 * these values directly to put a screen in a given state. Server effects are checked either
 * through the stub server's log file or by asking the server for what it holds.
 */
package com.game;

import static com.game.MapsTest.leave;
import static com.game.MapsTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.game.activities.ConsentFormActivity;
import com.game.activities.HomeActivity;
import com.game.activities.MainGemsActivity;
import com.game.activities.UserSettingsActivity;
import com.game.activities.reward.LuckyWheelActivity;
import com.game.activities.reward.RemoveAdsActivity;
import com.game.utility.AppHelper;
import com.game.utility.AppUtils;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.hcsoft.hack.clashofclans.geme.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Scanner;

/**
 * Most tests build their screens fresh. Stored values such as gems and the wheel date are set
 * inside the test that needs them.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardsTest {

    /**
     * Registers a package under the game's package name with the shadow package manager, so the
     * app finds the game as installed.
     */
    private static void installGame() {
        PackageInfo game = new PackageInfo();
        game.packageName = AppUtils.COC_PACKAGE;
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = AppUtils.COC_PACKAGE;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(game);
    }

    /**
     * Builds whichever screen was started, by reading its class from the intent. The caller's
     * inferred type must match that screen, or the unchecked cast fails with a ClassCastException
     * at the caller.
     */
    private static <T extends Activity> T follow(Activity from) throws Exception {
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String dialogTitle(Dialog dialog) {
        return ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    private static String dialogMessage(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** First start: the consent form opens; the user answers with a button, back on Home. */
    private static HomeActivity answerConsent(int button) throws Exception {
        // On the first start, home opens the consent form for a result with the `CONSENT_ACTIVITY`
        // request code.
        HomeActivity home = HomeActivityTest.launch();
        Intent form = shadowOf(home).getNextStartedActivity();
        assertEquals(ConsentFormActivity.class.getName(), form.getComponent().getClassName());
        assertEquals(AppUtils.CONSENT_ACTIVITY, shadowOf(home).getNextStartedActivityForResult().requestCode);
        ConsentFormActivity consent = Robolectric.buildActivity(ConsentFormActivity.class, form).setup().get();
        // The chosen button stores the answer and closes the form.
        consent.findViewById(button).performClick();
        assertTrue(consent.isFinishing());
        // Home receives RESULT_CANCELED whichever button was pressed. The dialog it then shows
        // still reflects the stored choice, which shows that home reads the choice from storage
        // and not from the result code.
        shadowOf(home).receiveResult(form, Activity.RESULT_CANCELED, null);
        // Runs the posted work, so the dialog is showing when the caller looks for it.
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    @Test
    public void consentAgreedOnFirstStartSaysGreatAndIsNotAskedAgain() throws Exception {
        answerConsent(R.id.tv_agree);
        assertEquals("Great", dialogTitle(ShadowDialog.getLatestDialog()));
        assertFalse(AppHelper.getIsNonPersonalizedAds(RuntimeEnvironment.getApplication()));
        // With an answer stored, a new launch starts no screen at all.
        HomeActivity next = HomeActivityTest.launch();
        assertNull(shadowOf(next).getNextStartedActivity());
    }

    @Test
    public void consentDeclinedOrLeftSaysNoProblem() throws Exception {
        answerConsent(R.id.tv_no_thank_you);
        assertEquals("No Problem", dialogTitle(ShadowDialog.getLatestDialog()));
        assertTrue(AppHelper.getIsNonPersonalizedAds(RuntimeEnvironment.getApplication()));
        // the back icon stores the same choice
        AppHelper.setIsNonPersonalizedAds(RuntimeEnvironment.getApplication(), false);
        ConsentFormActivity consent = Robolectric.buildActivity(ConsentFormActivity.class).setup().get();
        consent.findViewById(R.id.iv_back).performClick();
        assertTrue(consent.isFinishing());
        assertTrue(AppHelper.getIsNonPersonalizedAds(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void rewardButtonWithoutPersonalisedAdsOffersTheConsentForm() throws Exception {
        // The reward button is visible once the game is installed.
        installGame();
        HomeActivity home = HomeActivityTest.launch();
        // The first-start form is dropped without an answer, and the reward button then offers the
        // consent form through an "Alert" dialog.
        shadowOf(home).getNextStartedActivity(); // the consent form of the first start
        assertEquals(View.VISIBLE, home.findViewById(R.id.reward_btn).getVisibility());
        home.findViewById(R.id.reward_btn).performClick();
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Alert", dialogTitle(offer));
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivityResult started = new ShadowActivityResult(home);
        assertEquals(ConsentFormActivity.class.getName(), started.className);
        assertEquals(AppUtils.CONSENT_ACTIVITY, started.requestCode);
    }

    /** The screen and request code of the next activity started for a result. */
    private static class ShadowActivityResult {
        final String className;
        final int requestCode;

        ShadowActivityResult(Activity from) {
            // Takes the entry off the shadow's queue, so each call reads the next one. With no
            // entry queued, the field access throws.
            org.robolectric.shadows.ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
            className = next.intent.getComponent().getClassName();
            requestCode = next.requestCode;
        }
    }

    private static LuckyWheelActivity openWheel() throws Exception {
        installGame();
        // Agreeing to personalised ads lets the reward button open the wheel instead of the
        // consent offer.
        HomeActivity home = answerConsent(R.id.tv_agree);
        home.findViewById(R.id.reward_btn).performClick();
        return follow(home);
    }

    private static int gems() {
        return AppHelper.getGems(RuntimeEnvironment.getApplication());
    }

    @Test
    public void wheelGivesOneFreeSpinADayAndAnotherForARewardedAd() throws Exception {
        LuckyWheelActivity wheel = openWheel();
        // The slice labels are read from resources, so the test can check that the gems won match
        // one of them.
        List<String> slices = Arrays.asList(wheel.getResources().getStringArray(R.array.wheel_text));
        assertEquals("0", text(wheel, R.id.tv_gems));
        wheel.findViewById(R.id.ll_spin).performClick();
        waitUntil(() -> gems() > 0);
        int first = gems();
        assertTrue(slices.contains(String.valueOf(first)));
        assertEquals(String.valueOf(first), text(wheel, R.id.tv_gems));
        assertEquals(String.valueOf(first), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_reward_two)).getText().toString());
        // After the free spin, the button asks for an ad instead of a spin.
        assertEquals(wheel.getString(R.string.watch_ad), text(wheel, R.id.tv_spin));

        // the same day: the rewarded ad gives one more spin
        wheel.findViewById(R.id.ll_spin).performClick();
        waitUntil(() -> text(wheel, R.id.tv_spin).equals(wheel.getString(R.string.spin)));
        assertEquals(first, gems());
        wheel.findViewById(R.id.ll_spin).performClick();
        waitUntil(() -> gems() > first);

        // a new day: the wheel is free again
        AppHelper.setWheelSpinDate(wheel, "2000-01-01");
        LuckyWheelActivity tomorrow = Robolectric.buildActivity(LuckyWheelActivity.class).setup().get();
        assertEquals(tomorrow.getString(R.string.spin), text(tomorrow, R.id.tv_spin));
        int before = gems();
        tomorrow.findViewById(R.id.ll_spin).performClick();
        waitUntil(() -> gems() > before);
    }

    @Test
    public void aRewardedAdThatCannotShowStillClosesItsSpinner() throws Exception {
        // Today's date is saved as the last spin, so the first tap needs a rewarded ad.
        AppHelper.setWheelSpinDate(RuntimeEnvironment.getApplication(), AppHelper.getCurrentTime(false));
        LuckyWheelActivity wheel = Robolectric.buildActivity(LuckyWheelActivity.class).setup().get();
        wheel.findViewById(R.id.ll_spin).performClick();
        Dialog spinner = ShadowDialog.getLatestDialog();
        assertTrue(spinner.isShowing());
        // The screen is paused before the ad has loaded, so the ad cannot show.
        leave(wheel); // before the ad has loaded, so it cannot show
        // Six seconds of looper time pass. By then the spinner has closed and the user has been
        // told the ad is not ready.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertFalse(spinner.isShowing());
        assertEquals("The rewarded ad isn't available yet.", ShadowToast.getTextOfLatestToast());
        assertEquals(wheel.getString(R.string.watch_ad), text(wheel, R.id.tv_spin));
    }

    /**
     * Formats today shifted by `offset` days as yyyy-MM-dd, using the default time zone. For
     * example, -1 gives yesterday's date in that format.
     */
    private static String day(int offset) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
    }

    @Test
    public void aNewDayIsOnlyADayAfterTheSavedOne() {
        // Yesterday counts as a new day. Today and tomorrow do not, so a date saved in the future
        // never opens a free spin.
        assertTrue(AppHelper.checkIfNewDay(day(-1)));
        assertFalse(AppHelper.checkIfNewDay(day(0)));
        assertFalse(AppHelper.checkIfNewDay(day(1)));
    }

    private static String serverLog() throws Exception {
        // The stub server writes each request it gets to this file, so a test can check that a
        // request was sent and what its parameters were.
        return new String(Files.readAllBytes(Paths.get("target/stub-server.log")), StandardCharsets.UTF_8);
    }

    private static String coinsHeld(String uid) throws Exception {
        // The `\A` delimiter makes `next()` return the whole body as one token.
        try (Scanner in = new Scanner(new java.net.URL("https://api.example/api/CoinsInfo/get_info_1.0.php?uid=" + uid + "&amount=0").openStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }

    private static void saveSettings(Activity activity, String name, String email, String wallet) {
        // Stores the three settings directly, as the settings screen would after a valid save.
        AppHelper.setUserName(activity, name);
        AppHelper.setEmail(activity, email);
        AppHelper.setWallet(activity, wallet);
    }

    @Test
    public void redeemNeedsAWalletAndEnoughGemsThenSendsTheRequest() throws Exception {
        LuckyWheelActivity wheel = openWheel();
        wheel.findViewById(R.id.tv_redeem_gems).performClick();
        RemoveAdsActivity redeem = follow(wheel);
        RecyclerView options = redeem.findViewById(R.id.rv_remove_ads);
        options.measure(0, 0);
        options.layout(0, 0, 1080, 2000);
        // The first option is the cheapest redemption.
        View cheapest = options.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Redeem gems for $1", ((TextView) cheapest.findViewById(R.id.tv_remove_ads)).getText().toString());

        // With no settings stored, the tap opens the settings screen first.
        cheapest.performClick();
        assertEquals(UserSettingsActivity.class.getName(), shadowOf(redeem).getNextStartedActivity().getComponent().getClassName());

        saveSettings(redeem, "Ann", "ann@mail.example", "wallet-ann");
        // Settings are present but the stored gems are zero, so the tap only shows the not-enough
        // toast.
        cheapest.performClick();
        assertEquals(redeem.getString(R.string.gems_not_enough), ShadowToast.getTextOfLatestToast());

        // 150 gems are enough. Confirming the $1 option leaves 50, so that option costs 100 gems.
        AppHelper.setGems(redeem, 150);
        cheapest.performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(redeem.getString(R.string.confirm), dialogTitle(confirm));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("50", ((TextView) redeem.findViewById(R.id.tv_gems)).getText().toString());
        // Waits for a new dialog to replace the confirm dialog. Its message says the request is
        // being reviewed.
        waitUntil(() -> ShadowDialog.getLatestDialog() != confirm && dialogTitle(ShadowDialog.getLatestDialog()).equals("Alert"));
        assertTrue(dialogMessage(ShadowDialog.getLatestDialog()).contains("in review process"));

        // The advertising id is the uid the request was stored under, so the test asks the server
        // for that uid's record.
        String uid = AdvertisingIdClient.getAdvertisingIdInfo(redeem).getId();
        String held = coinsHeld(uid);
        // The record must carry the stored wallet, the amount 1, the name and the email.
        assertTrue(held, held.contains("\"address\":\"wallet-ann\"") && held.contains("\"amount\":\"1\"")
                && held.contains("\"name\":\"Ann\"") && held.contains("\"email\":\"ann@mail.example\""));
    }

    @Test
    public void coinsStatusesShowTheirDialogs() throws Exception {
        RemoveAdsActivity redeem = Robolectric.buildActivity(RemoveAdsActivity.class).setup().get();
        // The server is started here because these calls reach it without going through the
        // screens that other tests use.
        TestServer.ensureStarted();
        AppHelper.isAppPurchased(redeem, "reviewed-uid", "1");
        // The request shows a progress dialog first. The status dialog is the first one that is
        // not a ProgressDialog.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
        assertEquals("Amount transfer successful.", dialogMessage(ShadowDialog.getLatestDialog()));

        AppHelper.isAppPurchased(redeem, "invalid-address-uid", "1");
        waitUntil(() -> dialogMessage(ShadowDialog.getLatestDialog()).contains("address was invalid"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivityResult started = new ShadowActivityResult(redeem);
        assertEquals(UserSettingsActivity.class.getName(), started.className);
        assertEquals(AppUtils.USER_SETTINGS_ACTIVITY, started.requestCode);
    }

    private static void type(Activity activity, int field, String value) {
        ((EditText) activity.findViewById(field)).setText(value);
    }

    private static CharSequence error(Activity activity, int field) {
        return ((EditText) activity.findViewById(field)).getError();
    }

    @Test
    public void userSettingsMarkTheFirstEmptyFieldOrSaveAndTellTheServer() throws Exception {
        installGame();
        HomeActivity home = HomeActivityTest.launch();
        shadowOf(home).getNextStartedActivity(); // the consent form of the first start
        home.findViewById(R.id.user_settings_btn).performClick();
        UserSettingsActivity settings = follow(home);
        // The fields are checked in order: name, email, wallet. Only the first empty one gets the
        // "Empty" error, and the ones after it stay unmarked.
        settings.findViewById(R.id.tv_done).performClick();
        assertEquals("Empty", error(settings, R.id.et_username).toString());
        assertNull(error(settings, R.id.et_email));
        type(settings, R.id.et_username, "Bob");
        settings.findViewById(R.id.tv_done).performClick();
        assertEquals("Empty", error(settings, R.id.et_email).toString());
        assertNull(error(settings, R.id.et_wallet));
        type(settings, R.id.et_email, "bob@mail.example");
        settings.findViewById(R.id.tv_done).performClick();
        assertEquals("Empty", error(settings, R.id.et_wallet).toString());
        // Nothing is saved while any field is empty; the stored name is still blank.
        assertEquals("", AppHelper.getUserName(settings));

        type(settings, R.id.et_wallet, "wallet-bob");
        settings.findViewById(R.id.tv_done).performClick();
        assertEquals("Bob", AppHelper.getUserName(settings));
        assertEquals("wallet-bob", AppHelper.getWallet(settings));
        // Once saved, the screen sends the settings to the server and then closes with a toast.
        waitUntil(settings::isFinishing);
        assertEquals("User settings updated", ShadowToast.getTextOfLatestToast());
        String uid = AdvertisingIdClient.getAdvertisingIdInfo(settings).getId();
        // The logged request has status 0 and amount 0, with the `@` of the email encoded as %40.
        assertTrue(serverLog().contains("uid=" + uid + "&address=wallet-bob&status=0&amount=0&name=Bob&email=bob%40mail.example"));
    }

    @Test
    public void gemsRequestChecksTheFormThenStartsTheCountdown() throws Exception {
        installGame();
        HomeActivity home = HomeActivityTest.launch();
        shadowOf(home).getNextStartedActivity(); // the consent form of the first start
        // The gems screen starts from home only after main-looper time has passed, and 2.5 s is
        // enough here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        MainGemsActivity gems = follow(home);

        // An empty player id is refused before the network is checked.
        gems.findViewById(R.id.sendRequest).performClick();
        assertEquals("Please enter clash id", ShadowToast.getTextOfLatestToast());
        type(gems, R.id.clash_player_id, "#PLAYER1");
        ConnectivityManager connectivity = (ConnectivityManager) gems.getSystemService(Activity.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network, the request is refused with the internet toast. The saved
        // network is put back afterwards.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        gems.findViewById(R.id.sendRequest).performClick();
        assertEquals("Please turn on internet connection", ShadowToast.getTextOfLatestToast());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        gems.findViewById(R.id.sendRequest).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog result = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Please wait for results within 24 hours.", dialogMessage(result));
        result.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Hacking", text(gems, R.id.online_text_view));
        // The timer starts at twelve hours and has already ticked once. The timer view is hidden
        // while the rating dialog shows.
        assertEquals("11:59:59", text(gems, R.id.timerTextView)); // six hours twice, less the first tick
        assertEquals(View.GONE, gems.findViewById(R.id.timerTextView).getVisibility());
        Dialog rating = ShadowDialog.getLatestDialog();
        assertTrue(rating.findViewById(R.id.rate) != null && rating.isShowing());

        // Advancing past the twelve hours ends the countdown and shows the error dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(12).plusSeconds(2));
        assertEquals("Error. There are too many visitors. Please try again.", dialogMessage(ShadowDialog.getLatestDialog()));

        MainGemsActivity again = Robolectric.buildActivity(MainGemsActivity.class).setup().get();
        type(again, R.id.clash_player_id, "#PLAYER1");
        again.findViewById(R.id.sendRequest).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog second = (AlertDialog) ShadowDialog.getLatestDialog();
        second.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A second request from a new screen shows no second rating dialog; only one was shown
        // across both screens.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(dialog -> dialog.findViewById(R.id.rate) != null).count());
    }

    @Test
    public void countdownGoesOnFromTheSavedTimeLessOnlyTheTimeAway() {
        // Saves three hours left, last updated one hour ago. The screen takes off only that hour,
        // giving 02:00:00, which reads 01:59:xx once the first tick has run.
        RuntimeEnvironment.getApplication().getSharedPreferences("TimerPrefs", Activity.MODE_PRIVATE).edit()
                .putLong("TimerValue", Duration.ofHours(3).toMillis())
                .putLong("LastUpdateTime", System.currentTimeMillis() - Duration.ofHours(1).toMillis()).commit();
        MainGemsActivity gems = Robolectric.buildActivity(MainGemsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        String left = text(gems, R.id.timerTextView);
        // Only the hour and minute are checked, so a few seconds spent while the test runs do not
        // make it fail.
        assertTrue(left, left.startsWith("01:59:"));
    }
}
