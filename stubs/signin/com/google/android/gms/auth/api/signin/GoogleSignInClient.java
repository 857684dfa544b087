// Stand-in for Google's sign-in client: the intent that starts a sign-in, and sign-out.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignInClient {

    GoogleSignInClient() {
    }

    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.api.signin.SIGN_IN");
    }

    /**
     * Signs no account out, unlike Google's client.
     */
    public Task<Void> signOut() {
        return Tasks.forResult(null);
    }
}
