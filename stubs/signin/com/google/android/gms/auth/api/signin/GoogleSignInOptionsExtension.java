// Stand-in for Google's sign-in option extension (Fit options are one).
package com.google.android.gms.auth.api.signin;

public interface GoogleSignInOptionsExtension {
}
