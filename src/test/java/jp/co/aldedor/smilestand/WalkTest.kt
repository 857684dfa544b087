/*
 * Robolectric tests of step sending and walk-target setting. The Google sign-in grant and recorded
 * steps are set through GoogleSignIn.setPermissionsGranted and Fitness.recordSteps. The server's
 * walk/add form carries the steps as a JSON string keyed by today's date. Starting the main
 * activity with both grants sends them, while without the Android activity-recognition permission
 * no walk/infoDate request is made. A WalkSendService run by WorkManager sends them once. The
 * target screens first set a target, then change it to the next one.
 */
package jp.co.aldedor.smilestand

import android.Manifest.permission.ACTIVITY_RECOGNITION
import androidx.work.Configuration
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.fitness.Fitness
import jp.co.aldedor.smilestand.fragment.SelectCourseFragment
import jp.co.aldedor.smilestand.fragment.SettingSelectCourseFragment
import jp.co.aldedor.smilestand.fragment.SettingSmileWalkFragment
import jp.co.aldedor.smilestand.fragment.WalkFragment
import jp.co.aldedor.smilestand.service.WalkSendService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class WalkTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Formatted with the default locale, as the dates in the sent step string are expected to be;
     * computed once when the test instance is made.
     */
    private val today = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())

    @After
    fun noFit() {
        GoogleSignIn.setPermissionsGranted(false)
        Fitness.clearSteps()
    }

    /**
     * The "walk" form field of each walk/add call made since index from. For example, 4321 steps
     * recorded today appear in it as the today key mapped to "4321".
     */
    private fun walkSent(from: Int) = AppRun.calls("walk/add", from).map { it["form"].asJsonObject["walk"].asString }

    @Test
    fun homeSendsTheGrantedStepsOfTheDaysTheServerAsks() {
        GoogleSignIn.setPermissionsGranted(true)
        shadowOf(app).grantPermissions(ACTIVITY_RECOGNITION)
        // Steps recorded at the same millisecond are summed.
        Fitness.recordSteps(System.currentTimeMillis(), 4321)
        val from = AppRun.server.calls().size
        AppRun.startMain()
        AppRun.await { walkSent(from).isNotEmpty() }
        // The sent string is the failure message, so a mismatch shows what was actually sent.
        assertTrue(walkSent(from).last(), walkSent(from).last().contains("\"$today\":\"4321\""))
    }

    @Test
    fun withoutFitPermissionHomeSendsNoSteps() {
        GoogleSignIn.setPermissionsGranted(true)
        val from = AppRun.server.calls().size
        AppRun.startMain()
        AppRun.idle()
        // Without the activity-recognition permission, the date request that starts a send is
        // never made.
        assertEquals(0, AppRun.calls("walk/infoDate", from).size)
    }

    @Test
    fun walkSendServiceSendsTheStepsWhenWorkManagerRunsIt() {
        GoogleSignIn.setPermissionsGranted(true)
        // No activity-recognition permission is granted here, and the call count is taken only
        // after start-up, so only the worker's calls are counted.
        AppRun.startMain()
        AppRun.idle()
        Fitness.recordSteps(System.currentTimeMillis(), 1500)
        val from = AppRun.server.calls().size
        WorkManager.initialize(app, Configuration.Builder().build())
        WorkManager.getInstance(app).enqueue(OneTimeWorkRequest.from(WalkSendService::class.java))
        AppRun.await { walkSent(from).any { it.contains("\"$today\":\"1500\"") } }
        // The worker must make exactly one walk/infoDate call.
        assertEquals(1, AppRun.calls("walk/infoDate", from).size)
    }

    @Test
    fun walkScreensSetTheTargetThenTheNextOne() {
        val main = AppRun.startMain()
        main.replaceFragment(WalkFragment(), "Walk")
        AppRun.await { AppRun.screen() is SelectCourseFragment && "30,000歩 (1PT)" in AppRun.texts() }
        AppRun.click("30,000歩 (1PT)")
        // Picking index 1 stores walk_target "2", and picking index 2 below sends target_id "3".
        AppRun.pick(1)
        AppRun.click("設定する")
        awaitDialog("目標設定完了")
        AppRun.click("OK")
        AppRun.await { AppRun.screen() is WalkFragment && "すこやかコース" in AppRun.texts() }
        assertEquals("2", account("walk_target"))

        main.changeFragment(SettingSmileWalkFragment.getInstance())
        AppRun.await { "歩数目標の変更" in AppRun.texts() }
        AppRun.click("歩数目標の変更")
        AppRun.await { AppRun.screen() is SettingSelectCourseFragment && "50,000歩 (3PT)" in AppRun.texts() }
        AppRun.click("50,000歩 (3PT)")
        AppRun.pick(2)
        // Counted just before the tap, so single() proves the change is sent exactly once.
        val from = AppRun.server.calls().size
        AppRun.click("設定する")
        awaitDialog("目標変更完了")
        assertEquals("3", AppRun.calls("walk/targetSet", from).single()["form"].asJsonObject["target_id"].asString)
    }
}
