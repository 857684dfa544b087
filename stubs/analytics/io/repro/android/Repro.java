// Stand-in for the Repro SDK: events and profile values go nowhere; the push id is kept for a run or test to read.
package io.repro.android;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Map;

public final class Repro {

    public static volatile String pushRegistrationID;

    private Repro() {
    }

    /**
     * Drops the event; the Repro SDK records it.
     */
    public static void track(String name) {
    }

    public static void track(String name, Map<String, Object> properties) {
    }

    public static void setStringUserProfile(String key, String value) {
    }

    public static void setPushRegistrationID(String id) {
        pushRegistrationID = id;
    }

    /** Page views in a WebView are not tracked here. */
    public static void startWebViewTracking(WebView webView, WebViewClient client) {
    }

    /** No in-app messages come from this stand-in. */
    public static void enableInAppMessagesOnForegroundTransition(Activity activity) {
    }
}
