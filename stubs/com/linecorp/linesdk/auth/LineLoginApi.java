/* Part of the LINE SDK stand-in (LINE sign-in is not rebuilt here). */
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;

import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponseCode;

public class LineLoginApi {
    static final String EXTRA_RESPONSE_CODE = "line_response_code";

    public static Intent getLoginIntent(Context context, String channelId, LineAuthenticationParams params) {
        return new Intent(context, LineAuthActivity.class)
                .putExtra("line_channel_id", channelId)
                .putExtra("line_scopes", String.valueOf(params.scopes));
    }

    /** A missing result intent is an internal error, as is any code the sign-in screen did not set. */
    public static LineLoginResult getLoginResultFromIntent(Intent intent) {
        if (intent == null) {
            return new LineLoginResult(LineApiResponseCode.INTERNAL_ERROR, new LineApiError("Callback intent is null"));
        }
        String code = intent.getStringExtra(EXTRA_RESPONSE_CODE);
        if (LineApiResponseCode.CANCEL.name().equals(code)) {
            return new LineLoginResult(LineApiResponseCode.CANCEL, new LineApiError("Login canceled"));
        }
        return new LineLoginResult(LineApiResponseCode.INTERNAL_ERROR, new LineApiError("LINE sign-in is not available"));
    }
}
