package jp.co.aldedor.smilestand

import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The README's start command: starts the stand-in server, launches the app in Robolectric, lets it run
 * until idle, prints the activity reached and the texts on screen, and writes target/app-start.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test
    fun start() {
        AppRun.launch()
        // Returns once 500 ms pass with no HTTP call and no activity change.
        val activity = AppRun.idle()
        println("Activity: ${activity.javaClass.name}")
        println("Texts: ${AppRun.texts()}")
        AppRun.dialog()?.let { println("Dialog: ${AppRun.texts(it)}") }
        val view = activity.window.decorView
        // The decor view has its size only after layout. NATIVE graphics mode makes draw produce
        // real pixels.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // The app.png system property overrides the output path.
        val file = File(System.getProperty("app.png", "target/app-start.png"))
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen: ${file.absolutePath}")
    }
}
