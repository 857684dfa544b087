// Stand-in for Google's sign-in API: reads the outcome of a sign-in from the account GoogleSignIn was given.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public final class GoogleSignInApi {

    /**
     * Ignores data; Google's API reads the result from it.
     */
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        return new GoogleSignInResult(GoogleSignIn.sAccount);
    }
}
