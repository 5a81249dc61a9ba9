/*
 * A form for editing the stored user name, email and wallet values. It fills the three fields from
 * AppHelper, saves them on Done when none is empty, and then starts an AdvertisingIdTask.
 */
package com.game.activities;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.game.utility.AdvertisingIdTask;
import com.game.utility.AppHelper;
import com.hcsoft.hack.clashofclans.geme.R;

import java.lang.ref.WeakReference;

public class UserSettingsActivity extends Activity implements View.OnClickListener {

    private EditText et_username, et_email, et_wallet;

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_settings_layout);

        et_username = findViewById(R.id.et_username);
        et_email = findViewById(R.id.et_email);
        et_wallet = findViewById(R.id.et_wallet);

        // Fields open with the values AppHelper has stored.
        et_username.setText(AppHelper.getUserName(this));
        et_email.setText(AppHelper.getEmail(this));
        et_wallet.setText(AppHelper.getWallet(this));

        findViewById(R.id.tv_done).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                // Sets the exit animation just after finish so the screen slides out.
                overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
                break;
            case R.id.tv_done:
                // All three fields must be non-empty before anything is saved.
                if (!et_username.getText().toString().isEmpty() && !et_email.getText().toString().isEmpty() && !et_wallet.getText().toString().isEmpty()) {
                    AppHelper.setUserName(this, et_username.getText().toString());
                    AppHelper.setEmail(this, et_email.getText().toString());
                    AppHelper.setWallet(this, et_wallet.getText().toString());
                    // The task is given a WeakReference to the activity, so it holds no strong
                    // reference to it, and it runs on the shared thread pool rather than the
                    // serial executor.
                    new AdvertisingIdTask(new WeakReference<>(this), "0").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    // Only the first empty field, checked in order of name, email, then wallet, is
                    // marked, so one tap shows one error.
                    if (et_username.getText().toString().isEmpty())
                        et_username.setError("Empty");
                    else if (et_email.getText().toString().isEmpty())
                        et_email.setError("Empty");
                    else if (et_wallet.getText().toString().isEmpty())
                        et_wallet.setError("Empty");

                }
                break;
        }
    }

}
