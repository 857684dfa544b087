package jp.co.aldedor.smilestand

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.squareup.picasso.PicassoProvider
import jp.co.aldedor.smilestand.activity.MainActivity
import jp.co.aldedor.smilestand.data.DydoAppData
import jp.co.aldedor.smilestand.stub.server.BackendServer
import jp.co.aldedor.smilestand.util.AsyncOkHttpClient
import jp.co.aldedor.smilestand.util.SharedPreferUtil
import jp.co.aldedor.smilestand.util.SharedPreferUtil.SharedKey
import okhttp3.FormBody
import okhttp3.Request
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import kotlin.random.Random

/**
 * Test helper: runs the app in Robolectric against the stand-in server, as Android would, and
 * starts each activity that the app starts.
 */
object AppRun {
    /**
     * Started on first use on a free port, and the API base property is pointed at it.
     */
    val server: BackendServer by lazy {
        BackendServer.start(0).also { System.setProperty("smilestand.api.base", it.baseUrl()) }
    }
    lateinit var current: Activity
    /**
     * The Application install last ran for. A new Robolectric application means a new test.
     */
    private var installed: Any? = null

    /**
     * Starts the manifest's MAIN/LAUNCHER activity; the first launch in a test is a new install (Robolectric gives each
     * test new preferences; the Realm stand-in's store is emptied). Robolectric creates no manifest providers, so
     * Picasso's is set up here.
     */
    fun launch(): Activity {
        // Each Robolectric sandbox has its own AppRun and server; the property is the JVM's.
        System.setProperty("smilestand.api.base", server.baseUrl())
        val app = RuntimeEnvironment.getApplication()
        // Install comes before the provider and the activity, so both see the emptied store and
        // new app data.
        install()
        // The authority is the package name plus .com.squareup.picasso.
        Robolectric.setupContentProvider(PicassoProvider::class.java, "${app.packageName}.com.squareup.picasso")
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        // single() throws unless exactly one launcher activity matches.
        return start(intent.setClassName(app, app.packageManager.queryIntentActivities(intent, 0).single().activityInfo.name))
    }

    /** A second start: the prefs AgreementActivity and TutorialActivity write are set, then the launcher runs on to MainActivity. */
    fun startMain(): MainActivity {
        agreed()
        launch()
        return awaitActivity()
    }

    /** The prefs AgreementActivity and TutorialActivity write, as a second start finds them. */
    fun agreed() {
        SharedPreferUtil(RuntimeEnvironment.getApplication()).run {
            putInt(SharedKey.AGREE_TERMS_VERSION, 1)
            putInt(SharedKey.AGREE_PRIVACY_POLICY_VERSION, 1)
            putBoolean(SharedKey.TUTORIAL_FIRST_SHOW_END)
        }
    }

    /** A new install in each test: Realm emptied, and the app's uuid and token made afresh from the test's prefs. */
    private fun install() {
        // Runs once per test application. Later launches in the same test keep the data, as a
        // second app start would.
        if (installed === RuntimeEnvironment.getApplication()) return
        installed = RuntimeEnvironment.getApplication()
        io.realm.Realm.getDefaultInstance().deleteAll()
        DydoAppData.init()
        // Controllers from an earlier test's activities are dropped.
        controllers.clear()
    }

    /** The device id this install sends. */
    fun uuid(): String = install().let { DydoAppData.instance.uUID }

    /** [records] vending-machine purchases uploaded for this install's device, as the app's purchase upload sends them. */
    fun buy(records: Int) {
        // For example, buy(2) sends
        // [{"encrypted_data":"<uuid>-1","initialization_vector":"0"},{"encrypted_data":"<uuid>-2",...}].
        val info = (1..records).joinToString(",", "[", "]") { """{"encrypted_data":"${uuid()}-$it","initialization_vector":"0"}""" }
        serverPost("purchase/insertVer2", "info", info, uuid = uuid())
    }

    /** A login id no other test uses (the server lives as long as the JVM). */
    fun newId() = "id" + Random.nextInt(10000000, 99999999)

    /** Posts to the stand-in server as the app on the device [uuid] would, e.g. to make an account there. */
    fun serverPost(endpoint: String, vararg form: String, uuid: String = "other-" + newId()) {
        val body = FormBody.Builder().add("uuid", uuid)
        // form is name, value pairs. An odd count leaves a one-element chunk, and it[1] throws.
        form.toList().chunked(2).forEach { body.add(it[0], it[1]) }
        // Synchronous; the response is closed unread, and the path is under 1.2/.
        AsyncOkHttpClient.getHttpClient().newCall(Request.Builder().url("${server.baseUrl()}1.2/$endpoint").post(body.build()).build()).execute().close()
    }

    /** The server's calls to [path], from the [from]th call on. */
    fun calls(path: String, from: Int = 0) = server.calls().drop(from).filter { it["path"].asString == path }

    private val controllers = HashMap<Activity, ActivityController<*>>()

    @Suppress("UNCHECKED_CAST")
    fun start(intent: Intent): Activity {
        // setup() runs create, start and resume. The controller is kept so backTo can drive the
        // activity underneath.
        val controller = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup()
        current = controller.get()
        controllers[current] = controller
        return current
    }

    /** Back from the finished current screen to [to], which stops under it, gets its result (if it asked for one) and resumes. */
    fun backTo(to: Activity): Activity {
        val done = shadowOf(current)
        // The lower activity is paused and stopped before it gets the result, then restarted and
        // resumed.
        val controller = controllers.getValue(to).pause().stop()
        // A result is delivered only if to started something for a result, and it carries the
        // finished screen's code and intent.
        shadowOf(to).nextStartedActivityForResult?.let { shadowOf(to).receiveResult(it.intent, done.resultCode, done.resultIntent) }
        controller.restart().resume()
        current = to
        return to
    }

    /** Lets the main looper run, with HTTP replies arriving from OkHttp's threads, until [done] holds. */
    fun await(timeoutMs: Long = 15000, done: () -> Boolean): Activity {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            // Started activities run before done is tested, so a chain of starts completes first.
            // Intents without a component are taken off the queue and dropped.
            shadowOf(Looper.getMainLooper()).idle()
            val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            if (next?.component != null) {
                start(next)
                continue
            }
            if (done()) return current
            if (System.currentTimeMillis() > end) {
                // The message lists the screen and dialog texts to show where it stalled.
                throw AssertionError("timed out on ${current.javaClass.simpleName}: ${texts()} ${texts(dialog())}")
            }
            // The sleep gives OkHttp threads time to post replies to the main looper.
            Thread.sleep(20)
        }
    }

    /**
     * The cast holds because await returns current once it is a T.
     */
    inline fun <reified T : Activity> awaitActivity(timeoutMs: Long = 15000): T = await(timeoutMs) { current is T } as T

    /** Waits until no HTTP call is pending and nothing new happens for a while. */
    fun idle(quietMs: Long = 500): Activity {
        val dispatcher = AsyncOkHttpClient.getHttpClient().dispatcher()
        var quietSince = System.currentTimeMillis()
        var last: Activity? = null
        // A 30 s cap, since each new call or activity restarts the quiet period.
        return await(30000) {
            // Any running or queued call, or a change of activity, resets quietSince.
            if (dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() > 0 || last !== current) {
                quietSince = System.currentTimeMillis()
                last = current
            }
            System.currentTimeMillis() - quietSince > quietMs
        }
    }

    /** The fragment shown in MainActivity's contents. */
    fun screen(): Fragment? = (current as? FragmentActivity)?.supportFragmentManager?.findFragmentById(R.id.contents)

    /** Clicks the view showing [text] (or its clickable parent) in the dialog, else the screen. */
    fun click(text: String) {
        // While a dialog shows, only the dialog is searched, never the screen behind it.
        val root = (dialog()?.window ?: current.window).decorView
        // The text must match exactly, and only visible views with a clickable self or parent
        // count.
        tap(find(root) { it is TextView && it.text.toString() == text && clickable(it) != null } ?: throw AssertionError("no $text in ${texts(root)}"))
    }

    /** Lets [seconds] pass on the main looper. */
    fun later(seconds: Long = 2) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /** Clicks [view] (or its clickable parent) a second later, as a user would. */
    fun tap(view: View) {
        // idleFor advances the looper clock a second before the click; the idle afterwards runs
        // what the click posted.
        later(1)
        // !! throws when neither the view nor any parent is clickable.
        clickable(view)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun clickable(v: View): View? = if (v.isClickable) v else (v.parent as? View)?.let { clickable(it) }

    /** Sets the dialog's number picker to [index] and clicks OK. */
    fun pick(index: Int) {
        (find(dialog()!!.window!!.decorView) { it is NumberPicker } as NumberPicker).value = index
        // The value is set directly, so index must lie within the picker's range.
        click("OK")
    }

    /** The back key, pressed and released on the current screen. */
    fun back() = listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP).forEach { current.dispatchKeyEvent(KeyEvent(it, KeyEvent.KEYCODE_BACK)) }

    /**
     * Depth-first in child order; the first match wins. A hidden view and its whole subtree are
     * skipped.
     */
    fun find(view: View, match: (View) -> Boolean): View? = when {
        view.visibility != View.VISIBLE -> null
        match(view) -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), match) }
        else -> null
    }

    /**
     * Only the latest dialog, and only while it is showing. An older dialog that is still showing
     * is not found.
     */
    fun dialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    /** The texts shown in a view tree (the current activity's by default). */
    fun texts(dialog: Dialog? = null): List<String> = texts((dialog?.window ?: current.window).decorView)

    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        // Blank texts are left out, so empty fields do not appear in the list.
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
