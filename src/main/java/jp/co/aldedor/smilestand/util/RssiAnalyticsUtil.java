/*
 * Keeps one private static list, created empty at class load.
 */
package jp.co.aldedor.smilestand.util;

import java.util.ArrayList;
import java.util.List;

public abstract class RssiAnalyticsUtil {
    private static final List<Object> rssiInfo = new ArrayList<>();
}
