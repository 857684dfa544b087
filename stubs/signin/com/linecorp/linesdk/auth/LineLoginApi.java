// Stand-in for LINE login: answers with the profile a run or test sets (null: the user cancels).
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;

import com.linecorp.linesdk.LineProfile;

public final class LineLoginApi {

    private static volatile LineProfile sProfile;

    private LineLoginApi() {
    }

    public static void setProfile(LineProfile profile) {
        sProfile = profile;
    }

    public static Intent getLoginIntent(Context context, String channelId, LineAuthenticationParams params) {
        return new Intent("com.linecorp.linesdk.auth.LOGIN").putExtra("channelId", channelId);
    }

    /**
     * Ignores data; the LINE SDK reads the result from it.
     */
    public static LineLoginResult getLoginResultFromIntent(Intent data) {
        return new LineLoginResult(sProfile);
    }
}
