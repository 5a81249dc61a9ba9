/*
 * Started service that, on creation, builds a frame holding a translucent ImageView and a Close
 * button, adds it as a full-width window at the top of the screen over other apps, and has Picasso
 * load the stored editor_img value into the image. Binding returns no interface. Tapping Close
 * calls stopSelf, and onDestroy then removes the window.
 */
package com.game.game;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.game.utility.PreferenceUtils;
import com.squareup.picasso.Picasso;

/**
 * Shows the map saved as editor_img in a window over other apps, so it can be copied in the
 * game's editor. The close button removes the window and stops the service.
 */
public class OverlayService extends Service {

    private WindowManager mWindowManager;
    private FrameLayout mOverlayView;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        mOverlayView = new FrameLayout(this);
        ImageView imageView = new ImageView(this);
        // At 60 percent opacity the game underneath stays visible through the map.
        imageView.setAlpha(0.6f);
        mOverlayView.addView(imageView);
        Button closeButton = new Button(this);
        closeButton.setText("Close");
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stopSelf();
            }
        });
        mOverlayView.addView(closeButton, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP;
        mWindowManager.addView(mOverlayView, params);

        Picasso.get().load(PreferenceUtils.getPrefValue("editor_img", this)).into(imageView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mOverlayView != null) {
            mWindowManager.removeView(mOverlayView);
        }
    }
}
