/*
 * Builds an OkHttp client whose response cache lives in a "picasso-cache" folder under the app
 * cache directory, sized from the disk holding it.
 */
package jp.co.aldedor.smilestand.util;

import android.content.Context;
import android.os.StatFs;

import java.io.File;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

public final class OKHttpUtil {
    public OkHttpClient mOkHttpClient;
    public static OKHttpUtil instance;

    public OKHttpUtil(Context context) {
        File cacheDirectory = new File(context.getApplicationContext().getCacheDir(), "picasso-cache");
        if (!cacheDirectory.exists()) {
            cacheDirectory.mkdirs();
        }
        // 2% of the disk, kept between 5 MB and 50 MB
        long size = 5242880L;
        try {
            StatFs statFs = new StatFs(cacheDirectory.getAbsolutePath());
            // A 10 GB disk gives 214,748,364 bytes, later capped to 52,428,800; if StatFs rejects
            // the path, the 5 MB default stays.
            size = statFs.getBlockCountLong() * statFs.getBlockSizeLong() / 50L;
        } catch (IllegalArgumentException ignored) {
        }
        size = Math.max(Math.min(size, 52428800L), 5242880L);
        mOkHttpClient = new OkHttpClient.Builder()
                .cache(new Cache(cacheDirectory, size))
                .build();
    }

    public OKHttpUtil() {
    }
}
