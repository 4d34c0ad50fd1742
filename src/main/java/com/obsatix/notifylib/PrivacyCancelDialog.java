/*
 * Modal two-button dialog: cancel dismisses it and ends the process, while confirm stores the
 * privacy flag as true and then dismisses it. The flag goes to the same preferences file and key
 * that PrivacyAlertDialog.hasShowPrivacyDialog reads, so once confirm is pressed that check
 * returns true.
 */
package com.obsatix.notifylib;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

public class PrivacyCancelDialog extends Dialog {

    TextView mCenterContainer;
    TextView mConfirmView;
    TextView mCancelView;
    private Context activityContext;
    public PrivacyCancelDialog(Context context) {
        super(context);
        activityContext = context;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window setup comes before super.onCreate and setContentView, because feature requests
        // must come before the content is set.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_privacy_cancel);
        setCanceledOnTouchOutside(false);
        // Back presses and outside touches are ignored, so the user must press one of the two
        // buttons.
        setCancelable(false);
        mCancelView = (TextView)findViewById(R.id.cancel);
        mConfirmView = (TextView)findViewById(R.id.confirm);

        mCenterContainer = (TextView) findViewById(R.id.center_container);
        mCancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PrivacyCancelDialog.this.dismiss();
                // System.exit(0) ends the whole process right after the dismiss, without running
                // the usual activity teardown callbacks.
                System.exit(0);
            }
        });

        mConfirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is written before dismissing, and the result of its commit is ignored.
                setHasShowPrivacyDialog(true);
                PrivacyCancelDialog.this.dismiss();
            }
        });
    }

    private boolean setHasShowPrivacyDialog(boolean value) {
        return putBoolean(activityContext, "key_privacy_dialog_has_show", value);
    }

    /**
     * save boolean value to xml
     */
    public static final boolean putBoolean(Context action, String key,
                                           boolean defValue) {
        SharedPreferences preference = action.getSharedPreferences(
                "settings_prefs.xml", Context.MODE_PRIVATE);
        // commit blocks until the write finishes and returns whether it succeeded.
        SharedPreferences.Editor edit = preference.edit();
        edit.putBoolean(key, defValue);
        return edit.commit();
    }
}
