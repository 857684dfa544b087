/*
 * Picasso target that sizes an ImageView to 80% of the display width, derives the height from the
 * bitmap's aspect ratio, and shows the bitmap on the main thread. The view's tag is cleared on
 * both success and failure.
 */
package jp.co.aldedor.smilestand.activity

import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

class AnnounceImageTarget(private val image: ImageView, private val activity: MainActivity) : Target {

    override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
        bitmap?.let {
            val w = it.width
            val h = it.height

            val point = Point()
            activity.windowManager.defaultDisplay.getSize(point)
            val dispWidth = point.x.toDouble()
            val imageWidth = dispWidth * 0.8

            Handler(Looper.getMainLooper()).post {
                val params = image.layoutParams
                params.width = imageWidth.toInt()
                // Height keeps the aspect ratio: a 1080 px display gives width 864; a 400×200
                // bitmap then gives height 864 / 400 × 200 = 432.
                params.height = (imageWidth / w.toDouble() * h.toDouble()).toInt()
                image.layoutParams = params
                image.setImageBitmap(it)
                image.scaleType = ImageView.ScaleType.FIT_CENTER
            }
        }
        // Runs even for a null bitmap, and before the posted layout block executes.
        image.tag = null
    }

    override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
        image.tag = null
    }

    override fun onPrepareLoad(placeHolderDrawable: Drawable?) {}
}
