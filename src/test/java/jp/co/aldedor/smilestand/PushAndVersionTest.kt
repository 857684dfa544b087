/*
 * Checks two start-up paths: push token registration and the app version check. A new Firebase
 * push token must be passed on to Repro. An installed version older than the server's leads the
 * splash screen to an update notice that opens the store page. The current version stays on the
 * main screen and leaves the stored version-up flag false. The connectivity broadcast is sent
 * before each test.
 */
package jp.co.aldedor.smilestand

import android.content.Intent
import android.net.ConnectivityManager
import io.repro.android.Repro
import jp.co.aldedor.smilestand.activity.MainActivity
import jp.co.aldedor.smilestand.activity.SplashActivity
import jp.co.aldedor.smilestand.util.SharedPreferUtil
import jp.co.aldedor.smilestand.util.SharedPreferUtil.SharedKey
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushAndVersionTest {
    /**
     * Read through a getter so that each use fetches the application of the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** The system's sticky connectivity broadcast, which a receiver gets as it registers. */
    @Before
    fun online() = app.sendStickyBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))

    /**
     * Lists every master/version request the test server has recorded so far.
     */
    private fun versionChecks() = AppRun.calls("master/version")

    @Test
    fun aNewPushTokenIsHandedToRepro() {
        // Builds and creates the messaging service, then delivers a new token to it directly.
        Robolectric.buildService(DydoFirebaseMessagingService::class.java).create().get().onNewToken("push-token-1")
        assertEquals("push-token-1", Repro.pushRegistrationID)
    }

    @Test
    fun aRequiredUpdateLeadsToTheSplashUpdateNotice() {
        // Makes the installed version report 0.9.0, older than the server's, which the dialog text
        // names as 3.2.0.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "0.9.0"
        AppRun.agreed()
        AppRun.launch()
        AppRun.await { AppRun.current is SplashActivity && "新しいバージョン(3.2.0)があります。アップデートしてください。" in AppRun.texts(AppRun.dialog()) }
        // The version check sends the installed version string to the server.
        assertEquals("0.9.0", versionChecks().last()["form"].asJsonObject["app_version"].asString)
        AppRun.click("更新する")
        // The update button opens the store page for this package.
        assertEquals("market://details?id=${app.packageName}", shadowOf(app).nextStartedActivity.dataString)
    }

    @Test
    fun theCurrentVersionStaysOnTheMainScreen() {
        // Records the count first, then waits for a newer version check, so one left from an
        // earlier start cannot satisfy the wait.
        val checks = versionChecks().size
        AppRun.startMain()
        AppRun.await { versionChecks().size > checks }
        AppRun.idle()
        assertTrue(AppRun.current is MainActivity)
        assertFalse(SharedPreferUtil(app).getBoolean(SharedKey.NEED_VERSION_UP))
    }
}
