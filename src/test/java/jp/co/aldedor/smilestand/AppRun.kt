package jp.co.aldedor.smilestand

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.squareup.picasso.PicassoProvider
import jp.co.aldedor.smilestand.stub.server.BackendServer
import jp.co.aldedor.smilestand.util.AsyncOkHttpClient
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Test helper: runs the app in Robolectric against the stand-in server, as Android would, and
 * starts each activity that the app starts.
 */
object AppRun {
    val server: BackendServer by lazy {
        BackendServer.start(0).also { System.setProperty("smilestand.api.base", it.baseUrl()) }
    }
    lateinit var current: Activity
    private var installed: Any? = null

    /**
     * Starts the manifest's MAIN/LAUNCHER activity; the first launch in a test is a new install (Robolectric gives each
     * test new preferences; the Realm stand-in's store is emptied). Robolectric creates no manifest providers, so
     * Picasso's is set up here.
     */
    fun launch(): Activity {
        server
        val app = RuntimeEnvironment.getApplication()
        if (installed !== app) {
            installed = app
            io.realm.Realm.getDefaultInstance().deleteAll()
        }
        Robolectric.setupContentProvider(PicassoProvider::class.java, "${app.packageName}.com.squareup.picasso")
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        return start(intent.setClassName(app, app.packageManager.queryIntentActivities(intent, 0).single().activityInfo.name))
    }

    @Suppress("UNCHECKED_CAST")
    fun start(intent: Intent): Activity {
        current = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
        return current
    }

    /** Lets the main looper run, with HTTP replies arriving from OkHttp's threads, until [done] holds. */
    fun await(timeoutMs: Long = 15000, done: () -> Boolean): Activity {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            if (next?.component != null) {
                start(next)
                continue
            }
            if (done()) return current
            if (System.currentTimeMillis() > end) {
                throw AssertionError("timed out on ${current.javaClass.simpleName}: ${texts()} ${texts(dialog())}")
            }
            Thread.sleep(20)
        }
    }

    inline fun <reified T : Activity> awaitActivity(timeoutMs: Long = 15000): T = await(timeoutMs) { current is T } as T

    /** Waits until no HTTP call is pending and nothing new happens for a while. */
    fun idle(quietMs: Long = 500): Activity {
        val dispatcher = AsyncOkHttpClient.getHttpClient().dispatcher()
        var quietSince = System.currentTimeMillis()
        var last: Activity? = null
        return await(30000) {
            if (dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() > 0 || last !== current) {
                quietSince = System.currentTimeMillis()
                last = current
            }
            System.currentTimeMillis() - quietSince > quietMs
        }
    }

    fun dialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    /** The texts shown in a view tree (the current activity's by default). */
    fun texts(dialog: Dialog? = null): List<String> = texts((dialog?.window ?: current.window).decorView)

    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
