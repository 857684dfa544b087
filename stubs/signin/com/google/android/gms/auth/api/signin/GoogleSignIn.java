// Stand-in for Google sign-in: answers with the account a run or test sets (null: the user cancels) and with the Fit permission it sets.
package com.google.android.gms.auth.api.signin;

import android.content.Context;

public final class GoogleSignIn {

    static volatile GoogleSignInAccount sAccount;
    private static volatile boolean sPermissionsGranted;

    private GoogleSignIn() {
    }

    public static void setAccount(GoogleSignInAccount account) {
        sAccount = account;
    }

    public static void setPermissionsGranted(boolean granted) {
        sPermissionsGranted = granted;
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    /** The signed-in account, or an account with no id when none is set. */
    public static GoogleSignInAccount getAccountForExtension(Context context, GoogleSignInOptionsExtension extension) {
        GoogleSignInAccount account = sAccount;
        return account != null ? account : new GoogleSignInAccount(null, null);
    }

    public static boolean hasPermissions(GoogleSignInAccount account, GoogleSignInOptionsExtension extension) {
        // Unlike the real library, ignores which scopes the extension asks for.
        return account != null && sPermissionsGranted;
    }
}
