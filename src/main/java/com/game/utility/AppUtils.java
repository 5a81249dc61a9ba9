/*
 * Holds shared constants and two small helpers. The constants cover remote addresses, a table of
 * drawable IDs, network timeout and retry values used by AppHelper, and activity request codes.
 * The credential string is also here. The helpers open MoreAppsActivity with its parameters as
 * Intent extras and check whether a package is installed.
 */
package com.game.utility;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.game.activities.MoreAppsActivity;
import com.hcsoft.hack.clashofclans.geme.R;

public class AppUtils {

    /**
     * Base addresses for the map data feeds and for the large images and thumbnails of each layout
     * category.
     */
    public static final String GETTING_BUILDER_MAPS = "http://www.layouts.example/builder_bases/get_data/";
    public static final String GETTING_TOP_MAPS = "http://www.layouts.example/contents/get_data/";
    public static final String GETTING_FUNNY_MAPS = "http://www.layouts.example/funny_layouts/get_funny_layouts";
    public static final String TOP_IMG_URL = "http://www.layouts.example/img/uploads/layouts/large/";
    public static final String BASE_BUILDER_IMG_URL = "http://www.layouts.example/img/uploads/builder_bases/large/";
    public static final String FAN_IMG_URL = "http://www.layouts.example/img/uploads/fan_layouts/large/";
    public static final String FUNNY_IMG_URL = "http://www.layouts.example/img/uploads/funny_layouts/large/";
    public static final String TOP_ICON_URL = "http://www.layouts.example/img/uploads/layouts/thumbs/";
    public static final String BASE_BUILDER__ICON_URL = "http://www.layouts.example/img/uploads/builder_bases/thumbs/";
    public static final String FAN_ICON_URL = "http://www.layouts.example/img/uploads/fan_layouts/thumbs/";
    public static final String FUNNY_ICON_URL = "http://www.layouts.example/img/uploads/funny_layouts/thumbs/";

    /**
     * Fifteen drawable resource IDs, h1 through h15, kept in that order, so an index from 0 to 14
     * selects one.
     */
    public static int[] drawableIds = {
            R.drawable.h1,
            R.drawable.h2,
            R.drawable.h3,
            R.drawable.h4,
            R.drawable.h5,
            R.drawable.h6,
            R.drawable.h7,
            R.drawable.h8,
            R.drawable.h9,
            R.drawable.h10,
            R.drawable.h11,
            R.drawable.h12,
            R.drawable.h13,
            R.drawable.h14,
            R.drawable.h15};
    /**
     * Read by AppHelper's retry policy: the first timeout in milliseconds and the number of
     * retries after the first attempt.
     */
    public static final int MY_SOCKET_TIMEOUT_MS = 10000;
    public static final int MAX_RETRY = 2;
    public static final String TAG = "Themes";

    public static final int maxGemsNumber = 1000000;
    public static final int maxTimeNumber = 100000;
    public static final int maxNumber = 1000000000;
    //Activity Requests
    public static final int REMOVE_ADS_ACTIVITY = 10;
    public static final int CONSENT_ACTIVITY = 11;
    public static final int USER_SETTINGS_ACTIVITY = 12;

    //Wall URLs
    public static final String WALL_BIG_URL = "http://www.layouts.example/img/uploads/wallpapers/large/";
    public static final String WALL_THUMB_URL = "http://www.layouts.example/img/uploads/wallpapers/thumbs/";
    public static final String COC_PACKAGE = "com.supercell.clashofclans";
    /**
     * A user:password pair that AppHelper Base64-encodes into a Basic Authorization header.
     */
    public static final String CREDENTIALS = "API_USER" + ":" + "API_PASSWORD";
    public static final String NO_CREDENTIALS = "";

    /**
     * Each argument travels as an Intent extra under the key shown, including the spelling tittle.
     * Any reader must use these exact keys.
     */
    public static void moreActivity(Context context, String url, int index, int adsCount, String tittle, int type, String mapType) {
        Intent i = new Intent(context, MoreAppsActivity.class);
        i.putExtra("url", url);
        i.putExtra("index", index);
        i.putExtra("adsCount", adsCount);
        i.putExtra("tittle", tittle);
        i.putExtra("type", type);
        i.putExtra("mapType", mapType);
        context.startActivity(i);
    }

    /**
     * Same check as AppHelper.isAppInstalled: true when the package manager resolves the package
     * name, false on NameNotFoundException.
     */
    public static boolean isAppInstalled(Context context, String packagename) {
        try {
            context.getPackageManager().getApplicationInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

}
