/*
 * Shows one base layout picture loaded by Picasso from a URL built from the intent's extras, with
 * download, view and like counts beside it. Each click listener sets mMode and then calls doAction
 * or showInterstitial. From there the flow leads to the storage-permission path that ends in
 * startDownload, to doThumbUp, or to the overlay-permission or link path for the base editor.
 * Liked and downloaded flags are kept per map id in default SharedPreferences, so repeat clicks
 * don't bump the counts again. The AsyncTask inner classes report views, likes and downloads to
 * the server and write the image file off the main thread, using mId, mUrl and mImage as set in
 * onCreate.
 */
package com.game.game;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.multidex.MultiDex;

import com.game.utility.AppUtils;
import com.game.utility.PreferenceUtils;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.gms.ads.AdView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.hcsoft.hack.clashofclans.geme.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;

public class MapDetailActivity extends AppCompatActivity {
    /**
     * Request code for the storage permission request; onRequestPermissionsResult acts only on
     * this value.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static final float ROTATE_FROM = 0;
    private static final float ROTATE_TO = -3600.0f;
    /**
     * Request code for the overlay-permission settings screen; onActivityResult handles only
     * results carrying this code.
     */
    private static final int SYSTEM_ALERT_WINDOW_PERMISSION = 2084;
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Counts arrive as strings from intent extras; onCreate turns a missing one into "0" before it
     * is shown or parsed.
     */
    private String mDownload;
    private String mHall;
    private ImageView mLikeButton;
    private ImageView mDownloadButton;
    private TextView mDownloadCountText;
    private TextView mViewCountText;
    private TextView mLikeCountText;
    private Button mDownloadNowButton;
    private Button mBaseEditor;
    /**
     * Shown like count as a string: "0" from the constructor, then the "like" extra, then the
     * stored "like_<id>" value once this map is liked.
     */
    private String mLike;

    /**
     * Image file name, used both as the last segment of mUrl and as the local file name in the
     * Download folder.
     */
    public String mImage;
    public PhotoView mImageView;
    /**
     * An empty link sends the base editor button to the overlay/editor path; otherwise copyLayout
     * opens this link.
     */
    public String mLayoutLink;

    /**
     * One of "download", "thumb" or "base_editor", set by each click listener before doAction or
     * showInterstitial reads it.
     */
    public String mMode;
    private AdView mAdView;
    private String mType;
    private String mView;
    public String mId;
    /**
     * Full image URL built in onCreate; reused by DownloadImageTask, the Picasso retry and the
     * "editor_img" preference.
     */
    public String mUrl;
    TextView mTitleText;

    /**
     * Non-null defaults so the string comparisons have a value before onCreate replaces these
     * fields from the intent.
     */
    public MapDetailActivity() {
        mImage = "";
        mLayoutLink = "";
        mLike = "0";
        mMode = "";
    }

    /**
     * Runs DownloadFromUrl on a background thread, because network and file I/O may not run on the
     * main thread.
     */
    private class DownloadImageTask extends AsyncTask<Void, Void, Integer> {
        private DownloadImageTask() {
        }

        public Integer doInBackground(Void... params) {
            try {
                // DownloadFromUrl catches its own IOException and shows a toast; this catch only
                // logs other exceptions.
                MapDetailActivity.this.DownloadFromUrl(MapDetailActivity.this.mUrl, MapDetailActivity.this.mImage);
            } catch (Exception e) {
                Log.d("ERROR", e.getMessage());
            }
            return 1;
        }

        public void onPostExecute(Integer exists) {
            try {
                super.onPostExecute(exists);
            } catch (Exception ignored) {

            }
        }
    }

    /**
     * Sends a GET to the server's download counter for mId; the fetched data is not read, so this
     * only bumps the remote count.
     */
    private class UpdateDownloadsTask extends AsyncTask<Void, Void, Integer> {
        private UpdateDownloadsTask() {
        }

        public Integer doInBackground(Void... params) {
            try {
                new HttpDataFetcher().getData("http://coc.maps.example/contents/update_downloads/" + MapDetailActivity.this.mId);
            } catch (Exception e) {
                Log.d("ERROR", e.getMessage());
            }
            return 1;
        }

        public void onPostExecute(Integer exists) {
            try {
                super.onPostExecute(exists);
            } catch (Exception ignored) {

            }
        }
    }

    /**
     * Same pattern as UpdateDownloadsTask, but it hits the likes counter for mId.
     */
    private class UpdateLikesTask extends AsyncTask<Void, Void, Integer> {
        private UpdateLikesTask() {
        }

        public Integer doInBackground(Void... params) {
            try {
                new HttpDataFetcher().getData("http://coc.maps.example/contents/update_likes/" + MapDetailActivity.this.mId);
            } catch (Exception e) {
                Log.d("ERROR", e.getMessage());
            }
            return 1;
        }

        public void onPostExecute(Integer exists) {
            try {
                super.onPostExecute(exists);
            } catch (Exception ignored) {

            }
        }
    }

    /**
     * Same pattern again, hitting the views counter; onCreate starts it once per screen opening.
     */
    private class UpdateViewsTask extends AsyncTask<Void, Void, Integer> {
        private UpdateViewsTask() {
        }

        public Integer doInBackground(Void... params) {
            try {
                new HttpDataFetcher().getData("http://coc.maps.example/contents/update_views/" + MapDetailActivity.this.mId);
            } catch (Exception e) {
                Log.d("ERROR", e.getMessage());
            }
            return 1;
        }

        public void onPostExecute(Integer exists) {
            try {
                super.onPostExecute(exists);
            } catch (Exception ignored) {

            }
        }
    }

    /**
     * Only the first like per map id counts. Example: mLike "12" shows 13 and stores like_<id> =
     * "13", so a later onCreate shows 13 from preferences instead of the extra.
     */
    private void doThumbUp() {
        if (!isLiked()) {
            saveLike();
            int newLikes = Integer.parseInt(mLike) + 1;
            this.mLikeCountText.setText(Integer.toString(newLikes));
            selectThumbButton();
            savePrefValue("like_" + this.mId, Integer.toString(newLikes));
            new UpdateLikesTask().execute();
        }
    }

    /**
     * Flags are stored per map id under "isDownloaded_<id>" and "isLiked_<id>", and read as false
     * when absent.
     */
    private boolean isDownloaded() {
        return PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("isDownloaded_" + this.mId, false);
    }

    private boolean isLiked() {
        return PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("isLiked_" + this.mId, false);
    }

    /**
     * Opens the layout link in whatever app handles it; if none does, the exception is printed and
     * nothing else happens.
     */
    private void openLink() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(this.mLayoutLink)));
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A pivot of 0.5f relative to itself rotates about the view's centre. -3600 degrees is ten
     * counter-clockwise turns over 35000 ms, about 3.5 s per turn, and it loops forever.
     */
    private void rotateImage(ImageView thumbImage) {
        Animation animation = new RotateAnimation(ROTATE_FROM, ROTATE_TO, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setDuration(35000);
        thumbImage.startAnimation(animation);
    }

    /**
     * commit() writes synchronously, so the flag is stored before the caller updates the counters.
     */
    private void saveDownload() {
        Context context = getApplicationContext();
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean("isDownloaded_" + this.mId, true);
        editor.commit();
    }

    private void saveLike() {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
        editor.putBoolean("isLiked_" + this.mId, true);
        editor.commit();
    }

    /**
     * Stores a string that getPrefValue later reads back, with "0" as the default.
     */
    private void savePrefValue(String key, String value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * "Later" only dismisses; "Rate" dismisses and sends openApp to this package's store page.
     */
    private void showRatingDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_rating);
        dialog.setTitle("Rate Us");
        dialog.findViewById(R.id.later).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.rate).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                MapDetailActivity.this.openApp(MapDetailActivity.this, "com.hcsoft.hack.clashofclans.geme");
            }
        });
        dialog.show();
    }

    /**
     * The file is fetched on every call, but the count and the server report happen only on the
     * first download per id. mMode is "download" here, so showInterstitial shows the download
     * dialog.
     */
    private void startDownload() {
        showInterstitial();
        new DownloadImageTask().execute();
        if (!isDownloaded()) {
            saveDownload();
            updateDownloadCount();
            updateDownloadServer();
        }
    }

    /**
     * Saves into the Download folder of external storage, named after mImage. A name that resolves
     * outside that folder throws here and lands in the catch below. Bytes are copied one at a time
     * through a buffered stream, and the resources block closes both streams on every exit.
     */
    public void DownloadFromUrl(String fileUrl, String filename) {
        try {
            URL url = new URL(fileUrl);
            File downloadDir = new File(Environment.getExternalStorageDirectory() + "/Download");
            File file = new File(downloadDir, filename);
            if (!isInsideDir(downloadDir, file)) {
                throw new IOException("Invalid file name: " + filename);
            }
            try (BufferedInputStream inStream = new BufferedInputStream(url.openConnection().getInputStream());
                 FileOutputStream outStream = new FileOutputStream(file)) {
                // read() returns -1 at the end of the stream, which ends the copy.
                while (true) {
                    int c = inStream.read();
                    if (c == -1) {
                        outStream.close();
                        return;
                    }
                    outStream.write(c);
                }
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            // This runs on the download task's background thread, so the toast is posted to the UI
            // thread.
            runOnUiThread(() -> Toast.makeText(this, "Download fail...", Toast.LENGTH_SHORT).show());
        }
    }


    /**
     * MultiDex.install must follow super.attachBaseContext so that the secondary dex files load
     * before other code needs them.
     */
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    /**
     * "download" goes through the permission check first; any other mode reaching here is the like
     * button.
     */
    public void doAction() {
        if (this.mMode.equals("download")) {
            verifyStoragePermissions(this);
        } else {
            doThumbUp();
        }
    }

    /**
     * Returns null unless the view holds a BitmapDrawable. Otherwise it writes a PNG with a
     * timestamped name into the app's external pictures folder and returns its file Uri. The
     * quality argument has no effect for PNG.
     */
    public Uri getLocalBitmapUri(ImageView imageView) {
        if (!(imageView.getDrawable() instanceof BitmapDrawable)) {
            return null;
        }
        Bitmap bmp = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
        try {
            File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "share_image_" + System.currentTimeMillis() + ".png");
            FileOutputStream out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();
            return Uri.fromFile(file);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Called on return from the overlay settings screen. If drawing over apps is now allowed, it
     * stores mUrl as "editor_img", starts the overlay service through openEditor and launches the
     * game app; if not, it shows a toast.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != SYSTEM_ALERT_WINDOW_PERMISSION) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        if (Settings.canDrawOverlays(this)) {
            savePrefValue("editor_img", mUrl);
            openEditor();
            openCOC();
            return;
        }
        Toast.makeText(this, "Draw over other app permission not available.", Toast.LENGTH_SHORT).show();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        Intent data = getIntent();
        this.mImage = data.getStringExtra("image");
        this.mLayoutLink = data.getStringExtra("layout_link");
        this.mHall = data.getStringExtra("hall");
        this.mType = data.getStringExtra("type");
        this.mDownload = data.getStringExtra("download");
        this.mView = data.getStringExtra("view");
        this.mId = data.getStringExtra("id");
        this.mLike = data.getStringExtra("like");
        // Defaults keep setText and later Integer.parseInt from receiving null.
        if (mDownload == null) {
            mDownload = "0";
        }
        if (mView == null) {
            mView = "0";
        }
        if (mLike == null) {
            mLike = "0";
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(com.google.android.material.R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MapDetailActivity.this.finish();
            }
        });
        mTitleText = toolbar.findViewById(R.id.toolbar_title);
        getSupportActionBar().setTitle("");
        // Example: hall "9" and id "42" give the title "Town Hall 9: #42".
        mTitleText.setText("Town Hall " + this.mHall + ": #" + this.mId);
        // setStatusBarColor only takes effect with the draws-system-bar-backgrounds window flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.BLACK);
        }
        this.mImageView = findViewById(com.google.android.material.R.id.image);
        this.mDownloadButton = findViewById(R.id.download);
        this.mDownloadCountText = findViewById(R.id.download_count);
        this.mViewCountText = findViewById(R.id.view_count);
        this.mLikeCountText = findViewById(R.id.like_count);
        this.mLikeButton = findViewById(R.id.thumb_up);
        this.mDownloadNowButton = findViewById(R.id.btnDownload);
        this.mBaseEditor = findViewById(R.id.btnOpenEditor);
        this.mDownloadCountText.setText(mDownload);
        this.mViewCountText.setText(mView);
        // The label tells the user which branch showInterstitial will take for this map.
        if (this.mLayoutLink.equals("")) {
            this.mBaseEditor.setText("Base Editor");
        } else {
            this.mBaseEditor.setText("Copy Base");
        }
        // Once the map is liked, the stored count replaces the extra so the user's own like stays
        // visible.
        if (isLiked()) {
            selectThumbButton();
            this.mLike = getPrefValue("like_" + this.mId);
        }
        this.mLikeCountText.setText(this.mLike);
        this.mDownloadNowButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                MapDetailActivity.this.mMode = "download";
                MapDetailActivity.this.doAction();
            }
        });
        // This button skips doAction; showInterstitial picks between the overlay editor and
        // opening the layout link.
        this.mBaseEditor.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                MapDetailActivity.this.mMode = "base_editor";
                MapDetailActivity.this.showInterstitial();
            }
        });
        this.mDownloadButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                MapDetailActivity.this.mMode = "download";
                MapDetailActivity.this.doAction();
            }
        });
        this.mLikeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                MapDetailActivity.this.mMode = "thumb";
                MapDetailActivity.this.doAction();
            }
        });
        // The path depends on mType. Example: type "War", hall "10", image "a.jpg" gives
        // .../layouts/large/hall10/War/a.jpg; "Funny" leaves out the hall.
        if (this.mType.equals("Builder")) {
            this.mUrl = "http://www.coc.maps.example/img/uploads/builder_bases/large/hall" + this.mHall + "/" + this.mImage;
        } else if (this.mType.equals("Funny")) {
            this.mUrl = "http://www.coc.maps.example/img/uploads/funny_layouts/large/" + this.mImage;
        } else {
            this.mUrl = "http://coc.maps.example/img/uploads/layouts/large/hall" + this.mHall + "/" + this.mType + "/" + this.mImage;
        }
        // On failure it loads the same URL once more, with no callback, so a second failure is not
        // retried.
        Picasso.get().load(this.mUrl).placeholder(R.drawable.ic_placeholder_large).into(this.mImageView, new Callback() {
            public void onSuccess() {
            }

            public void onError(Exception e) {
                Picasso.get().load(MapDetailActivity.this.mUrl).placeholder(R.drawable.ic_placeholder_large).into(MapDetailActivity.this.mImageView);
            }
        });
        // Every opening of this screen reports one view.
        new UpdateViewsTask().execute();
        // The rating dialog appears only while "showMapRate" is "0" or empty; it is set to "1"
        // first, so the dialog shows once.
        String mapRate = PreferenceUtils.getPrefValue("showMapRate", MapDetailActivity.this);
        PreferenceUtils.getPrefValue("showAds", MapDetailActivity.this);
        if (mapRate.equals("0") || mapRate.equals("")) {
            PreferenceUtils.savePrefValue("showMapRate", "1", MapDetailActivity.this);
           showRatingDialog();
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_map, menu);
        return true;
    }

    /**
     * Share writes the current image to a file and offers a chooser; if no file Uri is produced,
     * nothing is shared. It still falls through to super.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.share) {
            Uri bmpUri = getLocalBitmapUri(this.mImageView);
            if (bmpUri != null) {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                shareIntent.setType("image/*");
                startActivity(Intent.createChooser(shareIntent, "Share Image"));
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * grantResults follows the order of PERMISSIONS_STORAGE, so index 0 is the read permission. A denial starts nothing.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_EXTERNAL_STORAGE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startDownload();
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Tries the market scheme first; if no store app handles it, it opens the store's web page
     * instead.
     */
    public void openApp(Context context, String packageName) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * Below API 23 the overlay permission is granted at install time, so the service starts
     * straight away. On newer versions it starts only after Settings.canDrawOverlays passes;
     * otherwise the settings screen opens. finish() closes this screen once the service starts.
     */
    public void openEditor() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            startService(new Intent(this, OverlayService.class));
            finish();
        } else if (Settings.canDrawOverlays(this)) {
            startService(new Intent(this, OverlayService.class));
            finish();
        } else {
            askPermission();
            Toast.makeText(this, "You need System Alert Window Permission to do this", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Skips the dialog when the activity is finishing, since its window may already be going away.
     */
    public void showDownloadMessage() {
        if (isFinishing()) return;

        MaterialAlertDialogBuilder alert = new MaterialAlertDialogBuilder(new ContextThemeWrapper(this,
                R.style.AlertDialogCustomm));
        alert.setView(R.layout.dialog_download);
        alert.setTitle("Map download");
        alert.setMessage("The image is download to Mobile Download folder");
        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alert.show();
    }

    /**
     * Any mode other than "base_editor" shows the download message. For "base_editor", an empty
     * layout link opens the overlay settings; otherwise the link is opened.
     */
    public void showInterstitial() {
        if (!this.mMode.equals("base_editor")) {
            showDownloadMessage();
        } else if (this.mLayoutLink.equals("")) {
            openBaseEditor();
        } else {
            copyLayout();
        }
    }

    /**
     * Only the write permission is checked, but both storage permissions are requested with
     * REQUEST_EXTERNAL_STORAGE, which onRequestPermissionsResult handles.
     */
    public void verifyStoragePermissions(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
        } else {
            startDownload();
        }
    }

    /**
     * Opens the overlay-permission settings screen; the answer comes back through onActivityResult
     * with SYSTEM_ALERT_WINDOW_PERMISSION.
     */
    private void askPermission() {
        startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())), SYSTEM_ALERT_WINDOW_PERMISSION);
    }

    private String getPrefValue(String key) {
        return PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString(key, "0");
    }

    /**
     * getLaunchIntentForPackage returns null when the package is not installed; the resulting
     * exception is swallowed, so nothing opens.
     */
    private void openCOC() {
        try {
            startActivity(getPackageManager().getLaunchIntentForPackage(AppUtils.COC_PACKAGE));
        } catch (Exception ignored) {

        }
    }

    /**
     * Loads the bitmap through a Picasso Target and saves it as a PNG in the Download folder,
     * creating the folder if needed. A name resolving outside the folder, a failed load or any
     * write error leaves no file.
     */
    private void picassoDownload(final String url, final String filename) {
        Picasso.get().load(url).into(new Target() {
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                try {
                    String root = Environment.getExternalStorageDirectory().toString();
                    File myDir = new File(root + "/Download");

                    if(!myDir.exists()) {
                        myDir.mkdirs();
                    }


                    File target = new File(myDir, filename);
                    if (!isInsideDir(myDir, target)) {
                        return;
                    }
                    FileOutputStream out = new FileOutputStream(target);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                    out.flush();
                    out.close();
                } catch (Exception ignored) {

                }
            }

            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
            }

            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        });
    }

    /**
     * Canonical paths resolve ".." and symlinks, and the trailing separator stops a sibling such
     * as Download2 from matching. Example: dir /sdcard/Download with name "../a.png" gives
     * /sdcard/a.png, so the result is false.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(base);
    }

    private void selectThumbButton() {
        this.mLikeButton.setSelected(true);
    }

    /**
     * Shows mDownload plus one without changing mDownload. Example: "5" shows "6".
     */
    private void updateDownloadCount() {
        this.mDownloadCountText.setText(Integer.toString(Integer.parseInt(this.mDownload) + 1));
    }

    private void updateDownloadServer() {
        new UpdateDownloadsTask().execute();
    }

    public void copyLayout() {
        openLink();
    }

    /**
     * Opens the same overlay settings screen as askPermission; onActivityResult carries on to
     * openEditor once the permission is granted.
     */
    public void openBaseEditor() {
        startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())), SYSTEM_ALERT_WINDOW_PERMISSION);
    }
}
