/*
 * Shows a cover image that the user wipes away with a finger and reports once enough of it is
 * gone. Touch events build a list of paths. Each frame, onDraw erases those paths from the scaled
 * cover with DST_OUT and copies the newest strokes into a mutable bitmap. It then divides that
 * bitmap's opaque pixels by the opaque count taken when the scaled bitmap was built. The scaled
 * bitmaps must exist before the first draw, so measuring (or setImageData on a laid-out view) has
 * to come first.
 */
package jp.co.aldedor.smilestand.util

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import jp.co.aldedor.smilestand.R

@SuppressLint("ClickableViewAccessibility")
class ScratchView : View, View.OnTouchListener {

    /**
     * Resource id of the cover image; 0 means none was given, and then mBitmap is not decoded.
     */
    private var mImageResId: Int = 0

    private var mPath: Path? = null

    /**
     * setFinishRate keeps this within 0..1.
     */
    private var mFinishRate = 0.3f //残り30%を切ったら完了

    //Scratchの完了を通知するためのコールバック
    private var mCallback: OnScratchViewCallback? = null

    private var mPaint: Paint? = null

    /**
     * Path count at the end of the last unfinished draw; onDraw copies only paths from index
     * mStockDrawCount - 1 onward into mBitmapChange.
     */
    private var mStockDrawCount: Int = 0
    private var mStockRate: Float = 1f //前回のclearRate
    private var mBitmap: Bitmap? = null
    /**
     * The cover scaled to the view size, drawn as the base every frame.
     */
    private var mBitmapScale: Bitmap? = null
    /**
     * A mutable ARGB_8888 copy of mBitmapScale that collects the erasures and is counted to get
     * the clear rate.
     */
    private var mBitmapChange: Bitmap? = null

    private val mPathList: ArrayList<Path> = ArrayList()

    //アプリ開始時から初期化に使うBitmapのnonClearPixelCountはこれが変わるまで使いまわす
    private var mNonClearPixelCount = 0

    /**
     * Once true, touches are ignored and no more counting happens; only initSetting resets it.
     */
    private var isFinish: Boolean = false

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {

        setOnTouchListener(this)

        setWillNotDraw(false)

        // The view draws into its own layer, so DST_OUT clears pixels of that layer and shows what
        // lies behind the view instead of painting black.
        setLayerType(View.LAYER_TYPE_HARDWARE, null)

        val array = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.ScratchView,
            0, 0
        )

        try {
            mImageResId = array.getResourceId(R.styleable.ScratchView_scratchSrc, 0)
            if (mImageResId != 0)
                mBitmap = BitmapFactory.decodeResource(resources, mImageResId)
        } finally {
            array.recycle()
        }

        initSetting()

    }

    fun initSetting(){

        isFinish = false
        mStockRate = 1f

        mPathList.clear()

        mPaint = Paint()
        mPaint!!.color = Color.BLACK
        mPaint!!.style = Paint.Style.STROKE
        mPaint!!.isAntiAlias = true
        // The stroke width is 40 dp rounded to pixels; for example, at density 2.625 it is 40 *
        // 2.625 + 0.5 = 105.5, truncated to 105.
        mPaint!!.strokeWidth = (RADIUS_STROKE_WIDTH * resources.displayMetrics.density + 0.5).toInt().toFloat()
    }

    override fun onTouch(view: View?, event: MotionEvent?): Boolean {

        //完了していたら描画処理を止める
        if (isFinish)
            return true

        // A null event matches no branch and is still consumed.
        when(event?.action) {

            MotionEvent.ACTION_DOWN -> {
                mPath = Path()
                mPath!!.moveTo(event.x, event.y)
                mPathList.add(mPath!!)
            }
            // MOVE extends the path begun by DOWN; the path object is already in mPathList, so the
            // growth shows on the next draw.
            MotionEvent.ACTION_MOVE -> mPath!!.lineTo(event.x, event.y)
            MotionEvent.ACTION_UP -> mPath!!.moveTo(event.x, event.y)
        }

        // Returning true for DOWN is what makes MOVE and UP arrive.
        return true
    }

    override fun onDraw(canvas: Canvas) {

        //今の状態で使い回しのBitmapを作る
        val canvasToBitmap = Canvas(mBitmapChange!!)

        //ベースを描画する
        canvas.drawBitmap(mBitmapScale!!, matrix, null)
        mPaint!!.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)

        for (i in 0 until mPathList.size) {

            val p = mPathList[i]

            canvas.drawPath(p, mPaint!!)

            // Earlier strokes are already erased in mBitmapChange. The last one from the previous
            // frame is redrawn because it may have grown. Example: mStockDrawCount 3 with five
            // paths copies paths 2, 3 and 4. When mStockDrawCount is 0, every path is copied.
            if (i >= mStockDrawCount - 1 && !isFinish)
                canvasToBitmap.drawPath(p, mPaint!!)
        }

        mPaint!!.xfermode = null

        if (!isFinish) {

            // Example: 1000 opaque pixels at start and 250 now gives 0.25, which is below the
            // default 0.3, so the scratch completes.
            val nowClearRate = (getBitmapNonClearPixelCount(mBitmapChange!!)).toFloat() / (mNonClearPixelCount).toFloat()

            if (nowClearRate != mStockRate)
                mStockRate = nowClearRate

            //FINISH RATEを切ったらミッション完了
            if (nowClearRate < mFinishRate) {

                isFinish = true

                // The callback fires once, because isFinish blocks later counting.
                mCallback?.onScratchCompleted()
            }

            mStockDrawCount = mPathList.size
        }

        super.onDraw(canvas)

        // Requesting another frame makes onDraw run continuously, recounting pixels each frame
        // until finished.
        invalidate()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // Spec sizes are used instead of the measured dimensions, and the bitmaps are rebuilt on
        // every measure pass.
        val measuredWidth = MeasureSpec.getSize(widthMeasureSpec)
        val measuredHeight = MeasureSpec.getSize(heightMeasureSpec)

        //ScaleBitmapを作る
        setBitmapScaleSetting(measuredWidth, measuredHeight)
    }

    /**
     * A view attached again after onDetachedFromWindow gets back the bitmaps it recycled, a fresh
     * stroke count and its touch listener.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (mBitmap != null && mBitmap!!.isRecycled) {
            mBitmap = BitmapFactory.decodeResource(resources, mImageResId)
            mStockDrawCount = 0
            if (width > 0 && height > 0)
                // Rebuilding waits for a size, since scaling to 0 is not allowed.
                setBitmapScaleSetting(width, height)
        }
        setOnTouchListener(this)
    }

    override fun onDetachedFromWindow() {

        if (mBitmap != null && !mBitmap!!.isRecycled)
            // All three bitmaps are recycled and the paths are cleared, so a view attached again
            // starts with an uncovered slate of strokes.
            mBitmap!!.recycle()

        if (mBitmapScale != null && !mBitmapScale!!.isRecycled)
            mBitmapScale!!.recycle()

        if (mBitmapChange != null && !mBitmapChange!!.isRecycled)
            mBitmapChange!!.recycle()

        mPathList.clear()

        this.setOnTouchListener(null)

        super.onDetachedFromWindow()
    }

    fun setBitmapScaleSetting(measuredWidth: Int, measuredHeight: Int) {
        // mBitmap must be decoded and both sizes must be above zero, or this fails.
        mBitmapScale = Bitmap.createScaledBitmap(mBitmap!!, measuredWidth, measuredHeight, false)
        mBitmapChange = mBitmapScale!!.copy(Bitmap.Config.ARGB_8888, true)

        // Sets the denominator of the clear rate.
        mNonClearPixelCount = getBitmapNonClearPixelCount(mBitmapScale!!)
    }


    /**
     * 完了条件になるクリア率を変える
     */
    fun setFinishRate(rate: Float) {
        // Example: 1.5 falls back to 0.3, while 0.5 is kept.
        if (rate < 0.0 || rate > 1.0) {
            mFinishRate = 0.3f
            return
        }
        mFinishRate = rate
    }

    fun setImageData(resid: Int) {
        mImageResId = resid
        // A resid of 0 keeps the bitmap decoded earlier.
        if (resid != 0) {
            mBitmap = BitmapFactory.decodeResource(resources, mImageResId)
        }
        initSetting()
        // This uses the current size, so it needs a laid-out view.
        setBitmapScaleSetting(this.width,this.height)
    }

    /**
     * コールバックをセットする
     */
    fun setCallback(callback: OnScratchViewCallback) {
        mCallback = callback
    }

    interface OnScratchViewCallback {
        //スクラッチ完了時に呼ばれる
        fun onScratchCompleted()
    }


    companion object {

        private const val RADIUS_STROKE_WIDTH: Int = 40

        @JvmStatic
        fun getBitmapNonClearPixelCount(bitmap: Bitmap): Int {

            val w = bitmap.width
            val h = bitmap.height
            val length = w * h

            var pixels = IntArray(length)
            // A stride of w reads the rows back to back into one array.
            bitmap.getPixels(pixels,0,w, 0, 0, w, h)

            var clearPixelCount = 0
            for (i in 0 until length) {
                // Only an ARGB value of exactly 0 counts as clear; a pixel with zero alpha but
                // nonzero colour bits is counted as opaque. Example: 100x100 with 2500 zeros
                // returns 7500.
                clearPixelCount += if (pixels[i] == 0) 1 else 0
            }
            return length - clearPixelCount
        }
    }
}
