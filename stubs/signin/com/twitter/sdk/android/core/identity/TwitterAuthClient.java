// Stand-in for Twitter Kit's sign-in: starts a sign-in activity, and on its result answers with the session a run or test sets (null: cancel).
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

/**
 * Holds the callback that authorize receives until onActivityResult, with request code 140,
 * answers it once from the session that setSession shares across every client.
 */
public class TwitterAuthClient {

    private static final int REQUEST_CODE = 140;
    private static volatile TwitterSession sSession;

    private Callback<TwitterSession> callback;

    public static void setSession(TwitterSession session) {
        sSession = session;
    }

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        this.callback = callback;
        activity.startActivityForResult(new Intent("com.twitter.sdk.android.core.AUTHORIZE"), REQUEST_CODE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback<TwitterSession> pending = callback;
        if (requestCode != REQUEST_CODE || pending == null) return;
        callback = null;
        TwitterSession session = sSession;
        if (resultCode == Activity.RESULT_OK && session != null) {
            pending.success(new Result<>(session));
        } else {
            pending.failure(new TwitterException("Authorize cancelled"));
        }
    }
}
