/*
 * Shows a point award, either from a point count handed in as the "getting_point" extra or by
 * connecting to a vending machine over BLE and waiting for its data. On the BLE path,
 * BLEManager.connectVm reports to mConnectCallback; a successful connect calls getReceivedData
 * with mBLEDataCallback. That callback stores a purchase in Realm, vibrates, and posts the
 * purchase list to the API. mState records the phase (1 created, 2 connecting, 3 connected, 4 data
 * received, 5 point animation), and back-key handling and onResume depend on it. A main-looper
 * Handler runs the timeout, auto-close and 500 ms finish polls, and isDisConnectedBLE holds
 * finishing back until a disconnect is reported.
 */
package jp.co.aldedor.smilestand.activity

import android.animation.Animator
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.DisplayMetrics
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.telrorio.dydovmsdk.api.BLEControlDydo
import com.telrorio.dydovmsdk.api.BLEManager
import com.telrorio.dydovmsdk.api.CallbackHandler
import com.telrorio.dydovmsdk.api.VmResult
import com.google.gson.JsonArray
import io.realm.Realm
import io.repro.android.Repro
import jp.co.aldedor.smilestand.AppContext
import jp.co.aldedor.smilestand.R
import jp.co.aldedor.smilestand.data.BLEData
import jp.co.aldedor.smilestand.databinding.ActivityPointGetBinding
import jp.co.aldedor.smilestand.util.BLEUtil
import jp.co.aldedor.smilestand.util.DydoApiAccessUtil
import jp.co.aldedor.smilestand.util.JsonUtil
import jp.co.aldedor.smilestand.util.RealmUtil
import jp.co.aldedor.smilestand.util.SharedPreferUtil
import jp.co.aldedor.smilestand.util.SharedPreferUtil.SharedKey
import jp.co.aldedor.smilestand.util.ApiResultCallback
import timber.log.Timber

class PointGetActivity : BaseActivity() {
    private lateinit var mBinding: ActivityPointGetBinding
    private lateinit var mVibrator: Vibrator

    /**
     * Receives connectVm results; onStart builds it only while null and reuses it afterwards.
     */
    private var mConnectCallback: CallbackHandler? = null
    /**
     * Passed to BLEManager.getReceivedData only after the connect callback reports SUCCESS;
     * receives the machine's purchase data.
     */
    private var mBLEDataCallback: CallbackHandler? = null

    private var mRealmUtil: RealmUtil? = null
    /**
     * Main-looper handler, so every posted runnable (timeout, auto-close, finish polls, digit
     * start) runs on the UI thread.
     */
    private var mHandler: Handler? = null
    /**
     * Re-posts itself every 500 ms until isDisConnectedBLE is true; it is reassigned on each
     * finish request.
     */
    private var mRunnableActivityFinish: Runnable? = null
    /**
     * Auto-close posted 5000 ms after the getting animation ends; onStop and
     * actActivityFinishUpdate remove it.
     */
    private var mRunnableFinish: Runnable? = null
    /**
     * 30 000 ms connect timeout; a BUSY or SUCCESS connect result removes it and sets it to null.
     */
    private var mRunnableTimeOut: Runnable? = null

    private lateinit var mAnimationLoading: LottieAnimationView
    private lateinit var mAnimationGetting: LottieAnimationView
    private lateinit var mLayoutNumberAdd: FrameLayout
    private lateinit var mBtnBack: Button
    private lateinit var mBtnClose: Button
    private lateinit var mTextWarning: AppCompatTextView

    /**
     * Phase value as listed in onKeyDown; onStart acts only while it is 1, so BLE setup and the
     * award run once per instance.
     */
    var mState: Int = 0
    /**
     * Stays 0 when the extra is absent, and 0 selects the BLE path in onStart; any non-zero value
     * goes straight to the award animation.
     */
    var mGettingPoint: Int = 0
    /**
     * Makes actActivityFinishUpdate start at most once, whether triggered by the close button, the
     * back key in state 5 or the 5000 ms auto-close.
     */
    private var isTouchedBack: Boolean = false
    /**
     * Makes the cancel path (disconnect and finish) start at most once, from either the back
     * button or the back key in state 2.
     */
    private var isTouchedCancel: Boolean = false
    /**
     * Set on the loading animation's first repeat so the minimum frame is applied only once.
     */
    private var isRepeatLoading: Boolean = false
    /**
     * Starts true so finishing never waits when no connection was attempted; onStart sets it false
     * before connectVm, and only a BLE_DISCONNECT connect result sets it true again.
     */
    private var isDisConnectedBLE: Boolean = true
    /**
     * One view per decimal digit of mGettingPoint, rebuilt by startAnimationPointGet and cancelled
     * in onStop.
     */
    private val mListNumberAnimationView: ArrayList<LottieAnimationView> = arrayListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = ActivityPointGetBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        mState = 1
        mAnimationLoading = mBinding.pointWaiting
        mAnimationGetting = mBinding.pointGetting
        mLayoutNumberAdd = mBinding.layoutAdd
        mBtnBack = mBinding.btnBack
        mBtnClose = mBinding.btnClose
        mTextWarning = mBinding.textWarning
        // A missing extra leaves mGettingPoint at 0, which selects the BLE path.
        if (intent.hasExtra("getting_point")) {
            mGettingPoint = intent.getIntExtra("getting_point", 0)
        }
        mVibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        mRealmUtil = RealmUtil.getInstance()
        mHandler = Handler(Looper.getMainLooper())
        // The loading animation loops forever; after its first pass setMinFrame(101) makes later
        // loops restart at frame 101 and skip the opening frames.
        mAnimationLoading.repeatMode = LottieDrawable.RESTART
        mAnimationLoading.repeatCount = LottieDrawable.INFINITE
        mAnimationLoading.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
                if (!isRepeatLoading) {
                    mAnimationLoading.setMinFrame(101)
                    isRepeatLoading = true
                }
            }
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {}
            override fun onAnimationCancel(animation: Animator) {}
        })
        mAnimationGetting.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            // When the award animation ends, schedule an automatic close after 5000 ms, unless the
            // user has already closed the screen.
            override fun onAnimationEnd(animation: Animator) {
                mRunnableFinish = Runnable {
                    if (!isTouchedBack) {
                        isTouchedBack = true
                        actActivityFinishUpdate()
                    }
                }
                mHandler?.postDelayed(
                    mRunnableFinish!!,
                    5000L
                )
            }
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })

        // Cancels the connection and leaves the screen; in state 2 actActivityFinish finishes at
        // once.
        mBtnBack.setOnClickListener {
            if (!isTouchedCancel) {
                isTouchedCancel = true
                disableBleMonitoring()
                actActivityFinish()
            }
        }
        // Close button, shown only by startAnimationPointGet; it runs the same once-only close
        // path as the auto-close.
        mBtnClose.setOnClickListener {
            if (!isTouchedBack) {
                isTouchedBack = true
                actActivityFinishUpdate()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        Timber.d("onStart mState: $mState")
        // Runs only on the first onStart after onCreate, because every branch moves mState away
        // from 1.
        run {
            if (mState == 1) {
                // Non-zero points skip BLE entirely; a negative value still reaches state 5, but
                // startAnimationPointGet then adds no digit views.
                if (mGettingPoint != 0) {
                    // The FIRST_POINT_GET flag chooses which Repro event is tracked; on the first
                    // award the "first" event is sent and the flag is written.
                    if (SharedPreferUtil.getInstance().getBoolean(SharedKey.FIRST_POINT_GET)) {
                        AppContext.getInstance().applicationContext.getString(R.string.repro_sc_get_point).run {
                            Repro.track(this)
                        }
                    } else {
                        AppContext.getInstance().applicationContext.getString(R.string.repro_sc_get_point_first).run {
                            Repro.track(this)
                        }
                        SharedPreferUtil.getInstance().putBoolean(SharedKey.FIRST_POINT_GET)
                    }
                    mState = 5
                    startAnimationPointGet()
                } else {
                    val activity = this
                    AppContext.getInstance().applicationContext.getString(R.string.repro_sc_getting_point).run {
                        Repro.track(this)
                    }
                    mBtnClose.visibility = View.GONE
                    mAnimationLoading.visibility = View.VISIBLE
                    mAnimationGetting.visibility = View.GONE
                    mAnimationLoading.playAnimation()
                    if (mConnectCallback == null) {
                        mConnectCallback = object : CallbackHandler() {
                            // Connect callback; the region and RSSI reports are only logged, and
                            // result!! throws if the SDK passes a null result.
                            override fun onEnterRegion(result: VmResult?, data: Any?) {
                                super.onEnterRegion(result, data)
                                String.format(
                                    "Connect_onEnterRegion, result_msg:%s result_code:%s result_Data:%s",
                                    result!!.message.toString(),
                                    result?.code.toString(),
                                    data.toString()
                                ).run {
                                    Timber.d(this)
                                }
                            }
                            override fun onResultRSSI(result: VmResult?, data: Any?) {
                                super.onResultRSSI(result, data)
                                String.format(
                                    "Connect_onResultRSSI, result_msg:%s result_code:%s result_Data:%s",
                                    result!!.message.toString(),
                                    result?.code.toString(),
                                    data.toString()
                                ).run {
                                    Timber.d(this)
                                }
                            }
                            override fun onResultReceived(result: VmResult?, data: Any?) {
                                super.onResultReceived(result, data)
                                // Creates the shared BLEUtil instance if needed
                                BLEUtil.getInstance()
                                String.format(
                                    "Connect_onResultReceived, result_msg:%s result_code:%s result_Data:%s",
                                    result!!.message.toString(),
                                    result?.code.toString(),
                                    data.toString()
                                ).run {
                                    Timber.d(this)
                                }
                                // BUSY keeps the attempt alive without a timeout and hides the
                                // back button, so the user waits. A disconnect only sets the flag,
                                // which lets pending finish polls complete. SUCCESS requests the
                                // data, and any other code is reported as a BLE error before the
                                // screen finishes.
                                when (result?.code) {
                                    VmResult.ERROR_CODE_BUSY -> {
                                        mBtnBack.visibility = View.GONE
                                        if (mRunnableTimeOut != null) {
                                            mHandler?.removeCallbacks(mRunnableTimeOut!!)
                                            mRunnableTimeOut = null
                                        }
                                    }
                                    VmResult.ERROR_CODE_BLE_DISCONNECT -> {
                                        isDisConnectedBLE = true
                                        // Only in state 3 (connected, waiting for data) does a
                                        // disconnect close the screen directly; in state 4 the
                                        // upload keeps running.
                                        if (mState == 3) {
                                            actActivityFinish()
                                        }
                                    }
                                    VmResult.SUCCESS -> {
                                        if (mBLEDataCallback != null) {
                                            // State 3 is set before getReceivedData, so a later
                                            // disconnect while waiting closes the screen and the
                                            // back key is ignored.
                                            mState = 3
                                            // Creates the shared BLEUtil instance if needed
                                            BLEUtil.getInstance()
                                            Timber.d("getReceivedData")
                                            BLEManager.getInstance().getReceivedData(mBLEDataCallback!!)
                                        }
                                        mBtnBack.visibility = View.GONE
                                        if (mRunnableTimeOut != null) {
                                            mHandler?.removeCallbacks(mRunnableTimeOut!!)
                                            mRunnableTimeOut = null
                                        }
                                    }
                                    else -> {
                                        DydoApiAccessUtil.postPurchaseBleError(
                                            result?.code.toString(), PointGetActivityApiCallback {}
                                        )
                                        // Still in state 2 here, so actActivityFinish calls
                                        // finish() at once.
                                        actActivityFinish()
                                    }
                                }
                            }
                        }
                    }
                    if (mBLEDataCallback == null) {
                        mBLEDataCallback = object : CallbackHandler() {
                            override fun onEnterRegion(result: VmResult?, data: Any?) {
                                super.onEnterRegion(result, data)
                                String.format(
                                    "BLE_onEnterRegion, result_msg:%s result_code:%s result_Data:%s",
                                    result!!.message.toString(),
                                    result?.code.toString(),
                                    data.toString()
                                ).run {
                                    Timber.d(this)
                                }
                            }
                            override fun onResultRSSI(result: VmResult?, data: Any?) {
                                super.onResultRSSI(result, data)
                                String.format(
                                    "BLE_onResultRSSI, result_msg:%s result_code:%s result_Data:%s",
                                    result!!.message.toString(),
                                    result?.code.toString(),
                                    data.toString()
                                ).run {
                                    Timber.d(this)
                                }
                            }
                            // Data callback; only its received result drives any action.
                            override fun onResultReceived(result: VmResult?, data: Any?) {
                                super.onResultReceived(result, data)
                                // Creates the shared BLEUtil instance if needed
                                BLEUtil.getInstance()
                                String.format(
                                    "BLE_onResultReceived, result_msg:%s result_code:%s result_Data:%s",
                                    result!!.message.toString(),
                                    result?.code.toString(),
                                    data.toString()
                                ).run {
                                    Timber.d(this)
                                }
                                // On success the timeout is removed, the random number is parsed,
                                // and the purchase is stored and uploaded.
                                if (result?.code == VmResult.SUCCESS) {
                                    if (mRunnableTimeOut != null) {
                                        mHandler?.removeCallbacks(mRunnableTimeOut!!)
                                    }
                                    var randomNumber = ""
                                    // data.toString() is expected to look like "{Key=Value,
                                    // RandomNumber=1234, ...}": the outer brackets are dropped,
                                    // the text is split on commas and the first entry containing
                                    // "RandomNumber" (case-insensitive) gives the part after "=".
                                    // Entries keep their leading space, and randomNumber stays empty
                                    // when no entry matches.
                                    for (item in data.toString().drop(1).dropLast(1).removePrefix(" ").split(",")) {
                                        // Example: the entry " RandomNumber=1234" gives "1234";
                                        // with several "=" signs only the text between the first
                                        // and second is kept.
                                        if (item.indexOf("RandomNumber", 0, true) >= 0) {
                                            randomNumber = item.split("=")[1]
                                            break
                                        }
                                    }
                                    // The purchase payload comes from the SDK singleton's bleData,
                                    // not from the callback data; if JSON parsing fails,
                                    // receivedData is null and is still passed to insertPurchase.
                                    val bleData = BLEControlDydo.getBleControlDydo().bleData
                                    val adapter = JsonUtil.getClassAdapter(BLEData::class.java)
                                    val receivedData: BLEData? = try {
                                        adapter.fromJson(bleData)
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                        null
                                    }
                                    // The purchase is written in a Realm transaction on the
                                    // callback's thread; use closes the instance when the block
                                    // ends.
                                    val realm = Realm.getDefaultInstance()
                                    realm.use {
                                        it.executeTransaction { transactionRealm ->
                                            mRealmUtil?.insertPurchase(transactionRealm, receivedData, randomNumber)
                                        }
                                    }
                                    realm.close()
                                    // UI changes, the vibration and the upload are posted to the
                                    // main thread, because this callback may run off it.
                                    mHandler?.post {
                                        mBtnBack.visibility = View.GONE
                                        // VibrationEffect needs API 26 (O); older devices use the
                                        // plain duration overload for the same 300 ms pulse.
                                        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                                            mVibrator.vibrate(
                                                VibrationEffect.createOneShot(
                                                    300L,
                                                    VibrationEffect.DEFAULT_AMPLITUDE
                                                )
                                            )
                                        } else {
                                            mVibrator.vibrate(300L)
                                        }
                                        // State 4 makes the back key do nothing while the purchase
                                        // list is uploaded.
                                        mState = 4

                                        Timber.d("postPurchaseInsert")
                                        // buildList fills this JsonArray inside a transaction; the
                                        // array's JSON text is then logged and sent to
                                        // postPurchaseInsert with ApiResultCallback(1, activity),
                                        // where activity is this screen.
                                        JsonArray().apply {
                                            Realm.getDefaultInstance().use {
                                                it.executeTransaction {
                                                    this@PointGetActivity.mRealmUtil?.buildList(
                                                        it,
                                                        this
                                                    )
                                                }
                                            }
                                        }.toString().run {
                                            String.format("API Send Data : %s", this).run {
                                                Timber.d(this)
                                            }
                                            DydoApiAccessUtil.postPurchaseInsert(activity, this, ApiResultCallback(1, activity))
                                        }
                                    }
                                } else {
                                    // BUSY is ignored here so the screen keeps waiting; every
                                    // other failure code is reported and the screen finishes.
                                    if (result?.code != VmResult.ERROR_CODE_BUSY) {
                                        DydoApiAccessUtil.postPurchaseBleError(
                                            result?.code.toString(), PointGetActivityApiCallback {}
                                        )
                                        actActivityFinish()
                                    }
                                }
                            }
                        }
                    }
                    // State 2 and a false disconnect flag are set before connecting, so finish
                    // requests wait for the disconnect and the back key can cancel.
                    mState = 2
                    isDisConnectedBLE = false
                    // If no connect result cancels it within 30 000 ms, the connect attempt is
                    // stopped and the screen closes without reporting an error.
                    mRunnableTimeOut = Runnable {
                        disableBleMonitoring()
                        finish()
                    }
                    mHandler?.postDelayed(mRunnableTimeOut!!, 30000L)
                    // The non-null check is always true here, because the callback was assigned
                    // above when it was null.
                    if (mConnectCallback != null) {
                        // Creates the shared BLEUtil instance if needed
                        BLEUtil.getInstance()
                        Timber.d("connectVm")
                        BLEManager.getInstance().connectVm(mConnectCallback!!)
                    }
                }
            }
        }

    }

    /**
     * onStop cancels the animations, so returning in state 3 or 5 replays the loading animation;
     * in state 5 startAnimationPointGet then swaps it for the award animation and rebuilds the
     * digits.
     */
    override fun onResume() {
        super.onResume()
        if (mState == 5 || mState == 3) {
            mAnimationLoading.playAnimation()
        }
        if (mState == 5) {
            startAnimationPointGet()
        }
    }

    /**
     * The back key is always consumed, so it never finishes the screen directly; only states 2 and
     * 5 act on it.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            when (mState) {
                1 -> { // Before BLE connecting.
                    // Do nothing.
                }
                2 -> { // Animation Loading, BLE connecting.
                    if (!isTouchedCancel) {
                        isTouchedCancel = true
                        disableBleMonitoring()
                        actActivityFinish()
                    }
                }
                3 -> { // Animation Loading, BLE connected, waiting for data
                    // Do nothing.
                }
                4 -> { // Animation Loading, data received and being sent
                    // Do nothing.
                }
                5 -> { // Get point Animation.
                    if (!isTouchedBack) {
                        isTouchedBack = true
                        actActivityFinishUpdate()
                    }
                }
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Stops animations and the pending auto-close only; the BLE connection, timeout and finish
     * polls keep running.
     */
    override fun onStop() {
        super.onStop()
        Timber.d("onStop mState: $mState")
        if (mAnimationLoading.isAnimating) {
            mAnimationLoading.cancelAnimation()
        }
        if (mAnimationGetting.isAnimating) {
            mAnimationGetting.cancelAnimation()
        }
        for (animationView in mListNumberAnimationView) {
            if (animationView.isAnimating) {
                animationView.cancelAnimation()
            }
        }
        if (mRunnableFinish != null) {
            mHandler?.removeCallbacks(mRunnableFinish!!)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Timber.d("onDestroy")
    }

    /**
     * Shows the award: builds one Lottie digit per decimal digit of mGettingPoint, switches from
     * the loading view to the getting animation and shows only the close button.
     */
    fun startAnimationPointGet() {
        Timber.d("startAnimationPointGet mState: $mState")
        if (mGettingPoint > 0) {
            // Removes the digits from an earlier call (such as the one from onResume) so they are
            // not added twice.
            if (mListNumberAnimationView.isNotEmpty()) {
                mLayoutNumberAdd.removeAllViews()
                mListNumberAnimationView.clear()
            }
            DisplayMetrics().run {
                windowManager.defaultDisplay.getMetrics(this)
                // Each digit is a square about 18.5% of the screen height; for example, 1920 px
                // gives 354 px.
                val digitSize = (heightPixels * 0.18472907f).toInt()
                var index = 0
                // A positive Int's text contains only digits, so each character maps to 0..9 and
                // indexes ANIMATION_NUMBER. For 250 the views show 2, 5 and 0.
                mGettingPoint.toString().forEach {
                    val number = it.toString().toInt()
                    View.inflate(this@PointGetActivity, R.layout.number_animation_base, null).run {
                        val animationView = this.findViewById<LottieAnimationView>(R.id.animation_view)
                        animationView.setAnimation(ANIMATION_NUMBER[number])
                        mListNumberAnimationView.add(animationView)
                        mLayoutNumberAdd.addView(this, index, ViewGroup.LayoutParams(digitSize, digitSize))
                        (this.layoutParams as ViewGroup.MarginLayoutParams).run {
                            // Each digit is offset by half a digit width, so neighbours overlap;
                            // with 354 px digits the left margins are 0, 177 and 354.
                            setMargins(index * (digitSize / 2), 0, 0, 0)
                            this@run
                        }.run { this@run }.let { this.layoutParams = it }
                        index++
                    }
                }
            }
        }
        mAnimationLoading.visibility = View.GONE
        mAnimationGetting.visibility = View.VISIBLE
        mAnimationLoading.cancelAnimation()
        // Rewinds to frame 0 so a replay from onResume starts from the beginning.
        mAnimationGetting.frame = 0
        mAnimationGetting.playAnimation()
        mBtnBack.visibility = View.GONE
        mTextWarning.visibility = View.GONE
        mBtnClose.visibility = View.VISIBLE
        // The digit animations start 1800 ms after the award animation.
        mHandler?.postDelayed({
            for (animationView in mListNumberAnimationView) {
                animationView.playAnimation()
            }
        }, 1800L)
    }

    /**
     * Waits, polling every 500 ms, until isDisConnectedBLE is true. It then removes the pending
     * auto-close and poll, writes VERSION as 1 and IS_POINT_GET_BACK, and calls postMasterApi,
     * which finishes the screen in its callback. On the point-count path the flag is still true
     * from its initial value, so the first run proceeds.
     */
    private fun actActivityFinishUpdate() {
        Timber.d("actActivityFinishUpdate mState: $mState")
        mRunnableActivityFinish = Runnable {
            Timber.d("isDisConnectedBLE: $isDisConnectedBLE")
            // Until a disconnect is reported, the runnable re-posts itself every 500 ms.
            if (isDisConnectedBLE) {
                if (mHandler != null) {
                    if (mRunnableFinish != null) {
                        mHandler?.removeCallbacks(mRunnableFinish!!)
                    }
                    if (mRunnableActivityFinish != null) {
                        mHandler?.removeCallbacks(mRunnableActivityFinish!!)
                    }
                }
                with(SharedPreferUtil.getInstance()) {
                    getInt(SharedKey.VERSION)
                    putInt(SharedKey.VERSION, 1)
                    putBoolean(SharedKey.IS_POINT_GET_BACK)
                }
                DydoApiAccessUtil.postMasterApi(this, PointGetActivityApiCallback { finish() })
            } else {
                if (mHandler != null) {
                    mHandler?.postDelayed(
                        mRunnableActivityFinish!!,
                        500L
                    )
                }
            }
        }
        // The first check runs through the handler rather than inline, so it always runs on the
        // main looper after the current message.
        if (mHandler != null) {
            mHandler?.post(mRunnableActivityFinish!!)
        }
    }

    /**
     * In state 2 it finishes at once, though the poll below is still posted. In other states it
     * re-checks every 500 ms and calls finish() once isDisConnectedBLE is true.
     */
    fun actActivityFinish() {
        if (mState == 2) finish()
        mRunnableActivityFinish = Runnable {
            if (isDisConnectedBLE) {
                finish()
            } else {
                if (mHandler != null) {
                    mHandler?.postDelayed(
                        mRunnableActivityFinish!!,
                        500L
                    )
                }
            }
        }
        if (mHandler != null) {
            mHandler?.post(mRunnableActivityFinish!!)
        }
    }

    companion object {
        /**
         * Animation resources indexed by digit value, so the list order must stay 0 through 9.
         */
        private val ANIMATION_NUMBER = listOf(
            R.raw.number_0,
            R.raw.number_1,
            R.raw.number_2,
            R.raw.number_3,
            R.raw.number_4,
            R.raw.number_5,
            R.raw.number_6,
            R.raw.number_7,
            R.raw.number_8,
            R.raw.number_9)

        @JvmStatic
        private fun disableBleMonitoring() {
            // Creates the shared BLEUtil instance if needed
            BLEUtil.getInstance()
            Timber.d("disconnectVm")
            BLEManager.getInstance().disconnectVm()
        }
    }
}
