/*
 * Shows a scratch card whose hidden result is the point count passed in the starting intent.
 * onCreate binds the views, builds a progress dialog and picks the won or failed image and
 * message. The scratch view then reports completion to ScratchResultCallback, and the close button
 * posts point info before the activity finishes. onStart runs a looping cross-fade of two star
 * backgrounds, and onStop dismisses the dialog and halts the animations.
 */
package jp.co.aldedor.smilestand.activity

import android.animation.ValueAnimator
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatTextView

import java.util.ArrayList

import jp.co.aldedor.smilestand.R
import jp.co.aldedor.smilestand.databinding.ActivityScratchBinding
import jp.co.aldedor.smilestand.util.ScratchView
import jp.co.aldedor.smilestand.util.UtilClass
import jp.co.aldedor.smilestand.util.setOnSingleClickListener

import kotlin.math.abs

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ScratchActivity : BaseActivity() {

    lateinit var mBinding: ActivityScratchBinding
    lateinit var mScratchView: ScratchView
    lateinit var mImgBgStar1: ImageView
    lateinit var mImgBgStar2: ImageView
    lateinit var mTextPoint: AppCompatTextView
    lateinit var mImgPointBase: ImageView
    lateinit var mImgMessage: ImageView
    lateinit var mImgMessageGet: ImageView
    lateinit var mImgMessageFail: ImageView
    /**
     * Not bound from the layout: onCreate points it at either the get or the fail message.
     * ScratchAlphaUpdateListener and ScratchResultCallback both read it, so it must be set before
     * scratching finishes.
     */
    lateinit var mImgMessageWork: ImageView
    lateinit var mBtnClose: Button

    /**
     * Views whose running animations onStop clears; onStop also empties the list so a later stop
     * never touches stale entries.
     */
    val mListAnimationFinish: ArrayList<View> = ArrayList()

    var mDialog: Dialog? = null

    /**
     * Points won; stays 0 when the intent has no get_point extra, which leads to the failed
     * result.
     */
    var mPoint: Int = 0

    override fun onCreate(savedInstanceState : Bundle?) {
        super.onCreate(savedInstanceState)

        mBinding = ActivityScratchBinding.inflate(layoutInflater)
        setContentView(mBinding.root)


        // ビュー
        mScratchView = mBinding.scratchView
        mImgBgStar1 = mBinding.bgStar01
        mImgBgStar2 = mBinding.bgStar02
        mTextPoint = mBinding.textPoint
        mImgPointBase = mBinding.imgScratchBase
        mImgMessage = mBinding.imgMsg
        mImgMessageGet = mBinding.imgMsgGet
        mImgMessageFail = mBinding.imgMsgFail
        mBtnClose = mBinding.btnClose

        // プログレスダイアログ
        val dialog = Dialog(this)
        // タイトルを非表示にします。
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        // Translucencyを適用する為の設定です。
        dialog.window?.apply {
            // ステータスバーまで画面を伸ばします。
            setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
            // キャンセル不可に設定
            dialog.setCanceledOnTouchOutside(false)
            // ウィンドウの背景色をクリアします。
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

        // Dialogレイアウトをセットします。
        dialog.setContentView(R.layout.dialog_progress)
        // Kept so onStop can dismiss it if it is still showing.
        mDialog = dialog

        mImgMessageGet.visibility = View.GONE
        mImgMessageFail.visibility = View.GONE
        mBtnClose.visibility = View.INVISIBLE

        if (intent.hasExtra("get_point")) {
            // インテントからポイント受け取り
            mPoint = intent.getIntExtra("get_point",0)
        }

        // Zero or negative values take the failed branch; for example get_point = 0 hides the
        // point text and shows the fail image.
        if (mPoint > 0) {
            // ポイントが1以上の場合はポイント表示
            UtilClass.setTextFonts(this@ScratchActivity, mTextPoint)
            mImgPointBase.setImageResource(R.drawable.img_scratch_get)
            mTextPoint.text = mPoint.toString()
            // ゲットした時のメッセージ表示
            mImgMessageWork = mImgMessageGet
        } else {
            // ポイント無しの画像表示
            mImgPointBase.setImageResource(R.drawable.img_scratch_fail)
            // ポイントは非表示
            mTextPoint.visibility = View.GONE
            // ゲットできなかった時のメッセージ表示
            mImgMessageWork = mImgMessageFail
        }

        // スクラッチ終了コールバック
        mScratchView.setCallback(ScratchResultCallback(this))

        // 閉じるボタン
        mBtnClose.setOnSingleClickListener {
            // ポイント情報を送信し、結果を受けて画面を閉じる
            CoroutineScope(Dispatchers.Main).launch {
                // Runs on the main thread; the callback passed inside finishes the activity when
                // the post succeeds or fails, so the screen stays open until the request answers.
                postScratchPointInfo()
            }
        }
    }

    override fun onStart() {
        super.onStart()

        // 背景星のアニメーション
        if (mValueAnimatorStar != null) {
            // The animator is rebuilt on every start, and any previous one is cancelled first so
            // two never drive the stars at once.
            mValueAnimatorStar?.cancel()
            mValueAnimatorStar = null
        }
        // アニメーションを開始する。開始値から終了値に
        mValueAnimatorStar = ValueAnimator.ofFloat(-1f, 1f)
        // ２秒かけて実行する
        mValueAnimatorStar?.duration = 2_000
        // 繰り返し
        mValueAnimatorStar?.repeatCount = ValueAnimator.INFINITE
        // With INFINITE repeats, REVERSE makes the value run -1 to 1 and back to -1 every 4
        // seconds.
        mValueAnimatorStar?.repeatMode = ValueAnimator.REVERSE
        // updateListenerを指定し、アニメーションが実行される度に呼ばれるようにする
        mValueAnimatorStar?.addUpdateListener { animation ->
            val value = animation.animatedValue as Float
            // The stars cross-fade: at -1 or 1 star 1 is opaque and star 2 hidden, at 0 the
            // reverse, and at -0.5 both sit at 0.5.
            mImgBgStar1.alpha = abs(value)
            mImgBgStar2.alpha = 1 - abs(value)
        }
        mValueAnimatorStar?.start()
    }

    override fun onStop() {
        super.onStop()

        // ダイアログを閉じる
        if (mDialog != null) {
            if (mDialog!!.isShowing) {
                mDialog?.dismiss()
            }
        }

        // 背景星のアニメーション停止
        if (mValueAnimatorStar != null) {
            // Cancelled but kept; onStart cancels and replaces it on the next start.
            mValueAnimatorStar?.cancel()
        }

        // 上に表示しているview達の透明度のアニメーションの停止
        for (view in mListAnimationFinish) {
            view.clearAnimation()
        }
        mListAnimationFinish.clear()
    }

    /**
     * Set by ScratchResultCallback when scratching finishes, to drive the fade from the cover to
     * the result.
     */
    var mValueAnimator: ValueAnimator? = null
    var mValueAnimatorStar: ValueAnimator? = null
}
