package com.obsatix.notifylib;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

/**
 * Launcher. Shows the consent dialog until the user has agreed once, then hands the launch intent
 * (notification extras, deep link) on to GameActivity.
 */
public class StartActivity extends Activity {
    /**
     * The consent dialog opens its links through this activity.
     */
    public static StartActivity mInstance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInstance = this;
        if (PrivacyDialog.hasShowPrivacyDialog(this)) {
            startGame();
            return;
        }
        PrivacyDialog dialog = new PrivacyDialog(this);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (PrivacyDialog.hasShowPrivacyDialog(StartActivity.this)) {
                    startGame();
                }
            }
        });
        dialog.show();
    }

    private void startGame() {
        Intent intent = new Intent(getIntent());
        intent.setClass(this, GameActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mInstance == this) {
            mInstance = null;
        }
    }
}
