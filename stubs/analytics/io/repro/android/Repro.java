// Stand-in for the Repro SDK: keeps the events, profile values and push id the app sends, for a run or test to read.
package io.repro.android;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Repro {

    /** Tracked events in order: the name, followed by " " and the properties when given. */
    public static final List<String> TRACKED = Collections.synchronizedList(new ArrayList<>());
    public static final Map<String, String> PROFILE = new ConcurrentHashMap<>();
    public static volatile String pushRegistrationID;

    private Repro() {
    }

    public static void track(String name) {
        TRACKED.add(name);
    }

    public static void track(String name, Map<String, Object> properties) {
        TRACKED.add(name + " " + properties);
    }

    public static void setStringUserProfile(String key, String value) {
        PROFILE.put(key, value);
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
