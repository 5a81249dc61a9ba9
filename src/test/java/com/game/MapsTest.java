/*
 * Robolectric tests that drive the map screens from the home cards through the list, the detail
 * screen and the overlay service. They check the results against a stub server that the app and
 * the test both read. `openHall` taps a card and a hall and hands the started intent to
 * `openList`. `openList` waits for the rows and lays them out. `openDetail` taps a row and builds
 * the screen it starts. `serverLayout` and `serverCount` read the stored counters back, so a test
 * can see that a view, like or download reached the server. `startHome` opens a fresh home for
 * each test and drops the consent form that opens on the first start.
 */
package com.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.game.activities.HomeActivity;
import com.game.activities.MoreAppsActivity;
import com.game.entity.LayoutSet;
import com.game.game.MapDetailActivity;
import com.game.game.OverlayService;
import com.game.utility.AppUtils;
import com.hcsoft.hack.clashofclans.geme.R;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each test starts from a new home screen, so none depends on the order in which the tests run.
 */
@RunWith(RobolectricTestRunner.class)
public class MapsTest {

    /**
     * Set up again for each test; the helpers read started intents from it through its shadow.
     */
    private HomeActivity home;

    @Before
    public void startHome() throws Exception {
        // The host creates manifest providers before the app runs; Robolectric leaves Picasso's to us.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Launches the home screen the way the other test class does, so both suites share the
        // same first-start behaviour.
        home = HomeActivityTest.launch();
        // Taking the consent form off the queue here is what lets later `getNextStartedActivity`
        // calls see the screens the tests open.
        shadowOf(home).getNextStartedActivity(); // the consent form of the first start
    }

    /**
     * Polls the condition up to 400 times. Each round advances the main looper by 50 ms and then
     * sleeps 25 ms of real time, so both posted callbacks and background network threads can move
     * forward. That allows about 20 s of looper time before it gives up. The final assert fails
     * with "timed out" if the condition is still false, so a caller never goes on with stale
     * state.
     */
    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Leaves a screen without closing it; the ads SDK shows nothing over a screen not in front. */
    static void leave(Activity screen) {
        // Only pauses the screen: it stays created and keeps its views, so a test can still tap
        // rows in it afterwards.
        new Instrumentation().callActivityOnPause(screen);
    }

    /** Opens the hall grid of a card, picks a map type where given, and taps hall N. */
    private MoreAppsActivity openHall(int card, int halls, int mapTypeButton, int hall) throws Exception {
        // The card shows a dialog with a grid of halls, and the test checks how many halls the
        // grid offers before it picks one.
        home.findViewById(card).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(halls, ((GridView) dialog.findViewById(R.id.launcher_list)).getAdapter().getCount());
        // Zero means no map-type button is pressed, and the list opens with the dialog's default
        // type.
        if (mapTypeButton != 0) {
            dialog.findViewById(mapTypeButton).performClick();
        }
        // The grid is looked up again after the type button, in case that click changed the
        // dialog's views. `hall` is 1-based, so hall 2 is adapter position 1.
        GridView grid = dialog.findViewById(R.id.launcher_list);
        grid.getAdapter().getView(hall - 1, null, grid).performClick();
        // Tapping a hall starts the list screen from home; its intent is taken from the queue and
        // built here.
        return openList(shadowOf(home).getNextStartedActivity());
    }

    private static MoreAppsActivity openList(Intent intent) throws Exception {
        // `setup()` takes the screen through create, start and resume, so its loading code runs as
        // it would on a device.
        MoreAppsActivity list = Robolectric.buildActivity(MoreAppsActivity.class, intent).setup().get();
        RecyclerView rows = list.findViewById(R.id.themes_gridView);
        // The loader hides once the rows have arrived from the server, so the row data is complete
        // before anything is asserted.
        waitUntil(() -> list.findViewById(R.id.pbLoader).getVisibility() != android.view.View.VISIBLE);
        // the native ads, if any, come after the rows
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // A RecyclerView binds view holders only while it lays out. The tall 1080 by 20000 area
        // makes every row bind, so `findViewHolderForAdapterPosition` finds rows far down the list
        // instead of returning null.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 20000);
        return list;
    }

    /**
     * The item count of this adapter includes ad rows as well as layouts. That is why the tests
     * compare it with `themeData` separately.
     */
    private static RecyclerView.Adapter<?> rows(MoreAppsActivity list) {
        return ((RecyclerView) list.findViewById(R.id.themes_gridView)).getAdapter();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The layout of a hall and id as the server lists it now. */
    private static JSONObject serverLayout(String hall, String type, String id) throws Exception {
        StringBuilder body = new StringBuilder();
        // Reads the hall's data straight from the server, without the app, so a check cannot pass
        // just because the app shows a cached value.
        try (BufferedReader in = new BufferedReader(new InputStreamReader(new URL("http://api.example/contents/get_data/" + hall).openStream()))) {
            // Lines are joined without separators, which leaves the JSON text valid.
            for (String line; (line = in.readLine()) != null; ) {
                body.append(line);
            }
        }
        // The body keeps one array per map type. Each element wraps its fields in a "Layout"
        // object, and ids are compared as strings.
        JSONArray layouts = new JSONObject(body.toString()).getJSONArray(type);
        for (int i = 0; i < layouts.length(); i++) {
            JSONObject layout = layouts.getJSONObject(i).getJSONObject("Layout");
            if (layout.getString("id").equals(id)) {
                return layout;
            }
        }
        // A missing id fails the test at once instead of returning null into a counter check.
        throw new AssertionError("no layout " + id);
    }

    /** Taps the row at a position and follows the interstitial to the detail screen. */
    private static MapDetailActivity openDetail(MoreAppsActivity list, int position) throws Exception {
        RecyclerView recycler = list.findViewById(R.id.themes_gridView);
        // The row tap first goes through the interstitial, so the detail screen may start later;
        // the wait covers that delay.
        recycler.findViewHolderForAdapterPosition(position).itemView.performClick();
        waitUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
        MapDetailActivity detail = Robolectric.buildActivity(MapDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        // Waits until the map image has loaded into a bitmap, so later checks see a fully shown
        // detail screen.
        waitUntil(() -> detail.mImageView.getDrawable() instanceof BitmapDrawable);
        return detail;
    }

    @Test
    public void topMapsOfAHallAndTypeListWithThumbnailsAndANativeAdAtFive() throws Exception {
        // Top card, 15 halls, war type, hall 2.
        MoreAppsActivity list = openHall(R.id.top_view, 15, R.id.war, 2);
        assertEquals("Top Maps - war", text(list, R.id.tittle_tv));
        // The list gets 7 war layouts of hall 2; each is checked below to belong to that hall and
        // type.
        assertEquals(7, list.themeData.size());
        for (LayoutSet set : list.themeData) {
            assertEquals("2", set.Layout.hall);
            assertEquals("war", set.Layout.type);
        }
        // 7 layouts plus one native ad give 8 rows, and the ad sits at position 5, after the first
        // five layouts.
        assertEquals(8, rows(list).getItemCount());
        RecyclerView recycler = list.findViewById(R.id.themes_gridView);
        assertNotNull(recycler.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.ad_view));
        ImageView thumb = recycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layout_icon);
        // The thumbnail loads asynchronously, so the test waits for a bitmap before it checks the
        // row's hall label.
        waitUntil(() -> thumb.getDrawable() instanceof BitmapDrawable);
        assertEquals("Town Hall 2", ((TextView) recycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layout_hall)).getText().toString());

        // two ads for seven layouts: the first goes at five, the second has no place at ten
        AppUtils.moreActivity(home, "http://api.example/contents/get_data/", 2, 2, "Top Maps", 0, "war");
        // Asking for two ads still leaves 8 rows: a second slot would be at position 10, past the
        // end of seven layouts.
        assertEquals(8, rows(openList(shadowOf(home).getNextStartedActivity())).getItemCount());
    }

    @Test
    public void builderBasesOfAHallAndFunnyMapsList() throws Exception {
        // The builder card has 9 halls and no map-type choice, so 0 is passed for the button.
        MoreAppsActivity builder = openHall(R.id.builder_view, 9, 0, 3);
        assertEquals("Builder Bases", text(builder, R.id.tittle_tv));
        assertEquals(2, rows(builder).getItemCount());
        for (LayoutSet set : builder.themeData) {
            assertEquals("3", set.Layout.hall);
        }
        // The funny card skips the hall dialog and starts its list directly.
        home.findViewById(R.id.funny_view).performClick();
        MoreAppsActivity funny = openList(shadowOf(home).getNextStartedActivity());
        assertEquals("Funny Maps", text(funny, R.id.tittle_tv));
        assertEquals(3, rows(funny).getItemCount());
        assertEquals("Smiley", funny.themeData.get(0).Layout.title);
    }

    @Test
    public void detailShowsTheMapCountsAndRatingOnceAndCountsTheView() throws Exception {
        MoreAppsActivity list = openHall(R.id.top_view, 15, R.id.war, 2);
        // The view count is read from the list before the detail opens. Opening the detail adds
        // one on the server, and the detail screen is expected to show the list's value.
        String views = list.themeData.get(0).Layout.view;
        MapDetailActivity detail = openDetail(list, 0);
        assertEquals("Town Hall 2: #101", text(detail, R.id.toolbar_title));
        assertEquals(views, text(detail, R.id.view_count));
        assertEquals(list.themeData.get(0).Layout.like, text(detail, R.id.like_count));
        assertEquals(list.themeData.get(0).Layout.download, text(detail, R.id.download_count));
        // The rating dialog is the one that has a `rate` view. It opens on the first detail visit.
        Dialog rating = ShadowDialog.getLatestDialog();
        assertTrue(rating.isShowing());
        assertNotNull(rating.findViewById(R.id.rate));
        // The server count must reach the old value plus one, so the visit is sent once and not
        // zero times.
        waitUntil(() -> serverCount("101", "view") == Long.parseLong(views) + 1);

        // With the list paused, its interstitial cannot show, and the tap opens the second map
        // directly.
        leave(list); // its interstitial cannot show, and the map opens all the same
        assertEquals("Town Hall 2: #102", text(openDetail(list, 1), R.id.toolbar_title));
        // Across both detail visits, only one rating dialog was shown.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(dialog -> dialog.findViewById(R.id.rate) != null).count());
    }

    /**
     * Wraps checked exceptions in an AssertionError, so it can be used inside a `BooleanSupplier`
     * lambda, which cannot throw checked exceptions.
     */
    private static long serverCount(String id, String counter) {
        try {
            return serverLayout("2", "war", id).getLong(counter);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void likeCountsOncePerMapAndStaysOnLaterVisits() throws Exception {
        MoreAppsActivity list = openHall(R.id.top_view, 15, R.id.war, 2);
        // Row position 2 holds layout 103; its like count is read from the server before the test
        // starts.
        long likes = serverCount("103", "like");
        MapDetailActivity detail = openDetail(list, 2);
        ImageView thumb = detail.findViewById(R.id.thumb_up);
        assertFalse(thumb.isSelected());
        // The second tap must not undo or repeat the like: the count goes up by exactly one and
        // the thumb stays selected.
        thumb.performClick();
        thumb.performClick();
        assertEquals(String.valueOf(likes + 1), text(detail, R.id.like_count));
        assertTrue(thumb.isSelected());
        waitUntil(() -> serverCount("103", "like") == likes + 1);

        // A new visit to the same map shows the thumb already selected, so the like is remembered
        // across visits.
        MapDetailActivity again = openDetail(list, 2);
        assertEquals(String.valueOf(likes + 1), text(again, R.id.like_count));
        assertTrue(again.findViewById(R.id.thumb_up).isSelected());
        again.findViewById(R.id.thumb_up).performClick();
        // Gives any request from the extra tap time to reach the server, then checks that the
        // count has not moved.
        Thread.sleep(300);
        assertEquals(likes + 1, serverCount("103", "like"));
    }

    @Test
    public void downloadAsksPermissionSavesTheImageAndCountsTheFirstDownloadOnly() throws Exception {
        MoreAppsActivity list = openHall(R.id.top_view, 15, R.id.war, 2);
        long downloads = serverCount("104", "download");
        MapDetailActivity detail = openDetail(list, 3);
        // The Download folder is created first, because the file is saved directly into it.
        File downloadDir = new File(Environment.getExternalStorageDirectory(), "Download");
        downloadDir.mkdirs();
        detail.findViewById(R.id.download).performClick();
        // The download tap asks for storage permission. The test grants the asked permissions and
        // then delivers the result itself, with request code 1 and both results at 0, which is
        // PERMISSION_GRANTED.
        String[] asked = shadowOf(detail).getLastRequestedPermission().requestedPermissions;
        assertTrue(java.util.Arrays.asList(asked).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        detail.onRequestPermissionsResult(1, asked, new int[]{0, 0});

        // The saved name is built from the layout's type and hall, for example war and 2 give
        // `war_2_d.png`.
        File saved = new File(downloadDir, "war_2_d.png");
        waitUntil(() -> saved.length() > 0);
        assertEquals("Map download", ((TextView) ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals(String.valueOf(downloads + 1), text(detail, R.id.download_count));
        waitUntil(() -> serverCount("104", "download") == downloads + 1);

        // A second download of the same map shows the old count and sends no new increment, as the
        // server check after the wait shows.
        detail.findViewById(R.id.btnDownload).performClick();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(String.valueOf(downloads + 1), text(detail, R.id.download_count));
        assertEquals(downloads + 1, serverCount("104", "download"));
    }

    @Test
    public void downloadRefusesANameOutsideTheDownloadFolder() throws Exception {
        MapDetailActivity detail = openDetail(openHall(R.id.top_view, 15, R.id.war, 2), 0);
        File downloadDir = new File(Environment.getExternalStorageDirectory(), "Download");
        downloadDir.mkdirs();
        // The name steps up out of Download with `..`. No file may appear in the parent folder,
        // and the user sees the failure toast instead.
        detail.DownloadFromUrl(detail.mUrl, "../escaped.png");
        assertFalse(new File(Environment.getExternalStorageDirectory(), "escaped.png").exists());
        assertEquals("Download fail...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void copyBaseOpensTheLayoutLink() throws Exception {
        // Row 1, layout 102, offers "Copy Base" instead of the editor.
        MapDetailActivity detail = openDetail(openHall(R.id.top_view, 15, R.id.war, 2), 1);
        assertEquals("Copy Base", text(detail, R.id.btnOpenEditor));
        detail.findViewById(R.id.btnOpenEditor).performClick();
        Intent link = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://link.layouts.example/copy/102", link.getDataString());
    }

    @Test
    public void baseEditorAsksOverlayPermissionThenShowsTheMapOverOtherApps() throws Exception {
        MoreAppsActivity list = openHall(R.id.top_view, 15, R.id.war, 2);
        // Row 0 offers the base editor, which first asks for permission to draw over other apps.
        MapDetailActivity denied = openDetail(list, 0);
        assertEquals("Base Editor", text(denied, R.id.btnOpenEditor));
        denied.findViewById(R.id.btnOpenEditor).performClick();
        Intent ask = shadowOf(denied).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ask.getAction());
        // The overlay setting is set before the result arrives, because the screen checks it when
        // the result comes back.
        ShadowSettings.setCanDrawOverlays(false);
        shadowOf(denied).receiveResult(ask, Activity.RESULT_CANCELED, null);
        assertEquals("Draw over other app permission not available.", ShadowToast.getTextOfLatestToast());
        // When permission is refused, no overlay service is started.
        assertNull(shadowOf(denied).getNextStartedService());

        MapDetailActivity detail = openDetail(list, 0);
        detail.findViewById(R.id.btnOpenEditor).performClick();
        ShadowSettings.setCanDrawOverlays(true);
        // With permission granted, the screen starts the overlay service and finishes itself.
        shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivity(), Activity.RESULT_OK, null);
        assertEquals(OverlayService.class.getName(), shadowOf(detail).getNextStartedService().getComponent().getClassName());
        assertTrue(detail.isFinishing());

        // A new service is built here because the started intent is only recorded by the shadow
        // and does not run the service.
        OverlayService service = Robolectric.buildService(OverlayService.class).create().get();
        android.view.WindowManager windowManager = (android.view.WindowManager) service.getSystemService(android.content.Context.WINDOW_SERVICE);
        // The overlay is the last view added to the window manager. Its first child shows the map,
        // and tapping the second child stops the service.
        android.view.ViewGroup overlay = (android.view.ViewGroup) last(((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(windowManager)).getViews());
        ImageView map = (ImageView) overlay.getChildAt(0);
        waitUntil(() -> map.getDrawable() instanceof BitmapDrawable);
        overlay.getChildAt(1).performClick();
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    /**
     * Expects a non-empty list; an empty one makes `get(-1)` throw.
     */
    private static <T> T last(java.util.List<T> items) {
        return items.get(items.size() - 1);
    }

    @Test
    public void shareWritesThePngAndOpensAChooser() throws Exception {
        MapDetailActivity detail = openDetail(openHall(R.id.top_view, 15, R.id.war, 2), 0);
        // Gives posted work on the main looper time to run before the toolbar menu is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        androidx.appcompat.widget.Toolbar toolbar = detail.findViewById(R.id.toolbar);
        assertNotNull(toolbar.getMenu().findItem(R.id.share));
        toolbar.getMenu().performIdentifierAction(R.id.share, 0);
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        // The shared file is a PNG written into the app's own Pictures folder. Its length must be
        // above zero, so a file was actually written.
        File png = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals(detail.getExternalFilesDir(Environment.DIRECTORY_PICTURES), png.getParentFile());
        assertTrue(png.length() > 0);
    }

    @Test
    public void anUnknownMapTypeListsNothingUnderThePlainTitle() throws Exception {
        // An unknown type finds no array in the server data, so the list stays empty, and the
        // title gets no " - type" suffix.
        com.game.utility.AppUtils.moreActivity(home, "http://api.example/contents/get_data/", 2, 1, "Top Maps", 0, "castle");
        MoreAppsActivity list = openList(shadowOf(home).getNextStartedActivity());
        assertEquals("Top Maps", text(list, R.id.tittle_tv));
        assertEquals(0, rows(list).getItemCount());
    }
}
