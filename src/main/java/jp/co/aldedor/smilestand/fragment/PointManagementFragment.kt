/*
 * Shows the user's point balance, scratch progress and a banner carousel, and refreshes them from
 * Realm and the server. onViewCreated binds the views, copies point, scratch and banner rows out
 * of Realm and sets up banner paging. onStart uploads any stored purchase records and then runs
 * the blacklist check. onResume rebuilds the scratch icons, animates the point counter from the
 * last shown value, sends Repro events and profile values, and posts the master, user, point and
 * walk requests. Banner auto-scroll runs as coroutines on the main thread under mJob and stops on
 * touch or when the view is destroyed.
 */
package jp.co.aldedor.smilestand.fragment

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.HorizontalScrollView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment

import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.fitness.Fitness
import com.google.android.gms.fitness.data.DataType
import com.google.gson.JsonArray
import com.google.gson.JsonObject

import io.realm.Realm
import io.repro.android.Repro

import jp.co.aldedor.smilestand.AppContext
import jp.co.aldedor.smilestand.R
import jp.co.aldedor.smilestand.activity.MainActivity
import jp.co.aldedor.smilestand.data.RealmBannerData
import jp.co.aldedor.smilestand.data.RealmPointInfo
import jp.co.aldedor.smilestand.data.RealmPurchaseData
import jp.co.aldedor.smilestand.data.RealmScratchData
import jp.co.aldedor.smilestand.databinding.FragmentPointManagementBinding
import jp.co.aldedor.smilestand.util.AsyncOkHttpClient
import jp.co.aldedor.smilestand.util.DydoApiAccessUtil
import jp.co.aldedor.smilestand.util.FitnessUtil
import jp.co.aldedor.smilestand.util.RealmUtil
import jp.co.aldedor.smilestand.util.RealmTransactionCallback
import jp.co.aldedor.smilestand.util.SharedPreferUtil
import jp.co.aldedor.smilestand.util.SharedPreferUtil.SharedKey
import jp.co.aldedor.smilestand.util.UtilClass
import jp.co.aldedor.smilestand.util.setOnSingleClickListener

import kotlin.coroutines.CoroutineContext
import kotlin.io.use

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import okhttp3.Response

/**
 * The fragment is its own coroutine scope, so every `launch` in it runs on the main thread and is
 * a child of mJob.
 */
class PointManagementFragment : Fragment(), CoroutineScope {

    /**
     * Set first in onViewCreated and overwritten in each onResume. It always holds a detached
     * copy, or a default RealmPointInfo when no row exists.
     */
    lateinit var mPointInfoData: RealmPointInfo
    /**
     * Nullable, but both assignments store a non-null object, either a copy of the first row or a
     * default one.
     */
    var mScratchData: RealmScratchData? = null
    var isShowBadge: Boolean = false

    /**
     * Holds the five icon views added to mLayoutScratch, so the next onResume can remove them
     * before adding new ones.
     */
    val mListScratch = ArrayList<ImageView>()

    lateinit var mTextScratchBadge: TextView
    lateinit var mBtnScratch: ImageButton
    lateinit var mLayoutScratch: LinearLayout
    /**
     * Set by onActivityResult and consumed once in the following onResume.
     */
    var isSendReproScratch: Boolean = false

    /**
     * Detached copies of the banner rows. Their size decides counter visibility, arrow buttons,
     * page wrapping and whether auto-scroll runs at all.
     */
    val mListBannerData = ArrayList<RealmBannerData>()
    lateinit var mListImgBanner: List<ImageView>
    lateinit var mListImgCounter: Array<ImageView>

    /**
     * Index of the banner page now shown. startAutoBannerScroll briefly sets it to -1 so that
     * adding one wraps back to page 0.
     */
    var mBannerPage: Int = 0
    lateinit var mScrollBanner: HorizontalScrollView
    lateinit var mLayoutListener: ViewTreeObserver.OnGlobalLayoutListener
    val mJob = Job()
    /**
     * The running auto-scroll coroutine, or null when none is running. At most one is kept,
     * because start cancels the previous job.
     */
    var mScrollJob: Job? = null
    /**
     * Reset to empty on each onResume, before the requests whose callbacks get this fragment are
     * posted.
     */
    var mMaintenanceMsg: String = ""

    /**
     * Dispatchers.Main lets the coroutines touch views directly; adding mJob ties them to the
     * cancelChildren call in onDestroyView.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + mJob

    val mRealmUtil = RealmUtil()
    lateinit var mBinding: FragmentPointManagementBinding

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        mBinding = FragmentPointManagementBinding.inflate(inflater, container, false)
        return mBinding.root
    }

    override fun onDestroyView() {
        // Cancelling the job's children cancels any auto-scroll coroutine launched in this scope;
        // the job itself stays active, so a view created again can launch new ones.
        mJob.cancelChildren()
        // Also nulls mScrollJob, but only when there is more than one banner, because no job is
        // started otherwise.
        stopAutoBannerScroll()
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // Cancels both request types that onStart may post, so they are not left running while the
        // fragment is paused.
        DydoApiAccessUtil.cancelApi(requireContext(), DydoApiAccessUtil.ApiType.BlackList)
        DydoApiAccessUtil.cancelApi(requireContext(), DydoApiAccessUtil.ApiType.PurchaseInsert)
    }

    override fun onResume() {
        super.onResume()

        // The flag is read, tracked once, and then deleted, so the event is sent only on the first
        // resume after it was stored.
        if (SharedPreferUtil.getInstance()!!.getBoolean(SharedKey.IS_POINT_GET_BACK)) {
            (AppContext.instance ?: throw RuntimeException("MyContext should be initialized!")).applicationContext.let {
                // Repro Event
                Repro.track(it.getString(R.string.repro_event_tap_get_point_back))
            }
            SharedPreferUtil.getInstance()!!.deleteKey(SharedKey.IS_POINT_GET_BACK)
        }
        // onActivityResult runs before onResume, so a finished scratch screen is reported here and
        // the flag is then cleared.
        if (isSendReproScratch) {
            (AppContext.instance ?: throw RuntimeException("MyContext should be initialized!")).applicationContext.let {
                // Repro Event
                Repro.track(it.getString(R.string.repro_event_tap_scratch_finish))
            }
            isSendReproScratch = false
        }
        // `use` closes the Realm instance at the end of the block. Rows are copied into new
        // unmanaged objects so their values stay readable afterwards.
        Realm.getDefaultInstance().use {
            // 新規ニュースの有無の取得
            isShowBadge = mRealmUtil.isNonWatchNewsData(it)

            val scratchData = it.where(RealmScratchData::class.java).findFirst()
            mScratchData = if (scratchData != null) {
                RealmScratchData(scratchData.available, scratchData.count)
            } else {
                RealmScratchData()
            }

            val pointInfoData = mRealmUtil.getPointInfoData(it)
            mPointInfoData = if (pointInfoData != null) {
                RealmPointInfo(
                    uuid = pointInfoData.uuid,
                    point = pointInfoData.point,
                    total_point = pointInfoData.total_point,
                    expired_point = pointInfoData.expired_point,
                    expired_date = pointInfoData.expired_date,
                    limited_point = pointInfoData.limited_point,
                    limited_date = pointInfoData.limited_date
                )
            } else {
                RealmPointInfo()
            }
        }

        // ScratchImage
        // 5回ごとにスクラッチ1回分
        val availableScratchCount = mScratchData?.count?.div(5) ?: 0
        // Lit icons show progress inside the current group of five. A full group shows all five
        // rather than none. For example, count 12 gives 2 available scratches and 2 lit icons;
        // count 10 gives 2 available and 5 lit; count 0 gives 0 and 0.
        val count = if (mScratchData == null || (mScratchData?.count == 0)) {
            0
        } else {
            if ((mScratchData?.count?.rem(5) == 0)) {
                5
            } else {
                mScratchData?.count?.rem(5) ?: 0
            }
        }
        // The icons are rebuilt on every resume, so the previous set is removed first; without
        // this, icons would pile up in mLayoutScratch.
        if (mListScratch.size > 0) {
            mListScratch.forEach {
                (it.parent as ViewGroup).removeView(it)
            }
            mListScratch.clear()
        }
        for (i in 0 until 5) {
            val v = View.inflate(context, R.layout.icon_scratch_image, null)
            val iv = v.findViewById<ImageView>(R.id.icon)
            mLayoutScratch.addView(v)
            (v.layoutParams as LinearLayout.LayoutParams).weight = 1f
            // Assigning the same params back makes the view request a new layout, so the changed
            // weight takes effect.
            v.layoutParams = v.layoutParams
            mListScratch.add(iv)
        }
        // Unlit icons use a separate drawable for each position from 1 to 5; index 0 falls to the
        // else branch.
        mListScratch.forEachIndexed { index, imageView ->
            if (index < count) {
                imageView.setImageResource(R.drawable.icon_scratch)
            } else {
                val resId = when (index) {
                    1 -> R.drawable.icon_scratch_non_2
                    2 -> R.drawable.icon_scratch_non_3
                    3 -> R.drawable.icon_scratch_non_4
                    4 -> R.drawable.icon_scratch_non_5
                    else -> R.drawable.icon_scratch_non_1
                }
                imageView.setImageResource(resId)
            }
        }
        // The button is enabled only when at least one full group of five exists.
        mBtnScratch.isEnabled = (availableScratchCount ?: 0) > 0
        // 回数表示
        val scratchNumber = if ((availableScratchCount) >= 100) {
            "99+"
        } else {
            "${availableScratchCount}<small>回</small>"
        }
        // The HTML string shrinks the counter suffix with a small tag. From 100 upward a plain
        // "99+" is shown instead.
        mTextScratchBadge.text = HtmlCompat.fromHtml(
            scratchNumber, HtmlCompat.FROM_HTML_MODE_COMPACT
        )
        // With no scratch available the badge is hidden entirely rather than showing zero.
        mTextScratchBadge.visibility = if ((availableScratchCount) == 0) View.GONE else View.VISIBLE

        // Repro Profile
        // 可 : Challenge Scratch
        // 否 : Challenge Scratch
        val profileValue =
            if ((mScratchData?.count ?: 0) >= 5) {
                "可"
            } else {
                "否"
            }
        (AppContext.instance ?: throw RuntimeException("MyContext should be initialized!")).applicationContext.let {
            // The profile value is "可" once the stored count reaches 5 and "否" below that. It
            // matches the point at which the scratch button becomes enabled.
            val key = it.getString(R.string.repro_profile_challenge_scratch)
            Repro.setStringUserProfile(key, profileValue)
        }

        // Check announcement
        if (SharedPreferUtil.getInstance()!!.mSharedPreferences!!.contains("announcement_image")) {
            // The key is deleted right after it is read, so each stored announcement opens the
            // dialog only once.
            val announcement = SharedPreferUtil.getInstance()!!.getString(SharedKey.ANNOUNCEMENT_IMAGE)
            SharedPreferUtil.getInstance()!!.deleteKey(SharedKey.ANNOUNCEMENT_IMAGE)
            (activity as MainActivity).showAnnounceDialog(announcement)
        }

        //ポイント表示のアニメーション制御
        val lastShownPoint = SharedPreferUtil.getInstance()!!.getInt(SharedKey.SHOW_POINT_DATA)
        // The counter animates from the value shown at the last resume to the current balance;
        // storing the balance next makes the following resume start from it.
        val current = mPointInfoData.point
        // For example, a last shown value of 120 and a balance of 150 count up from 120 to 150
        // over one second.
        handleTextView(mBinding.textPoint, lastShownPoint, current)
        // 表示ポイントを保存
        SharedPreferUtil.getInstance()!!.putInt(SharedKey.SHOW_POINT_DATA, (mPointInfoData.point))
        //ワーニング表示非表示
        mBinding.balloonLimitedPoint.visibility =
            if ((mPointInfoData.limited_point > 0)) View.VISIBLE else View.GONE

        // MainActivityのバッジ制御
        (activity as? MainActivity)?.requestTopicsBadge(isShowBadge)
        (activity as MainActivity).requestPermissionsNotification()
        // The three requests below and the walk request further down each pass a different number
        // to PointManagementFragmentApiCallback, along with this fragment.
        mMaintenanceMsg = ""
        // マスタデータ取得
        DydoApiAccessUtil.postMasterApi(
            (AppContext.instance ?: throw RuntimeException("MyContext should be initialized!")).applicationContext,
            PointManagementFragmentApiCallback(this, 3)
        )
        // ユーザーデータ取得
        DydoApiAccessUtil.postUserDataApi(
            (AppContext.instance ?: throw RuntimeException("MyContext should be initialized!")).applicationContext,
            PointManagementFragmentApiCallback(this, 4)
        )
        // ポイント情報取得
        DydoApiAccessUtil.postPointInfoApi(
            (AppContext.instance ?: throw RuntimeException("MyContext should be initialized!")).applicationContext,
            PointManagementFragmentApiCallback(this, 5)
        )


        // 歩数の記録を開始
        var account: GoogleSignInAccount = GoogleSignIn.getAccountForExtension(requireContext(), FitnessUtil.FITNESS_OPTION)
        // Recording starts only when the Google account has the fitness permissions and, from
        // Android Q on, ACTIVITY_RECOGNITION is also granted. Earlier versions need no runtime
        // grant for it.
        if (GoogleSignIn.hasPermissions(account, FitnessUtil.FITNESS_OPTION) &&
            (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q || ContextCompat.checkSelfPermission(
                requireContext(), Manifest.permission.ACTIVITY_RECOGNITION
            ) == PackageManager.PERMISSION_GRANTED)
        ) {
            // The completion result is ignored, so a failed subscription is not reported here.
            Fitness.getRecordingClient(requireContext(), account)
                .subscribe(DataType.TYPE_STEP_COUNT_CUMULATIVE)
                .addOnCompleteListener { }
        }
        context?.let {
            // The account and permissions are read again before the walk data request is posted
            // with the application context from `let`.
            account = GoogleSignIn.getAccountForExtension(requireContext(), FitnessUtil.FITNESS_OPTION)

            if (GoogleSignIn.hasPermissions(account, FitnessUtil.FITNESS_OPTION) &&
                (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q || ContextCompat.checkSelfPermission(
                    requireContext(), Manifest.permission.ACTIVITY_RECOGNITION
                ) == PackageManager.PERMISSION_GRANTED)
            ) {
                DydoApiAccessUtil.postWalkInfoDate(it, PointManagementFragmentApiCallback(this, 2))
            }
        }
    }

    // ポイント表示をカウントアップする
    private fun handleTextView(textView: AppCompatTextView, start: Int, end: Int) {
        val animator = ValueAnimator.ofInt(start, end)
        animator.duration = 1000L
        val length = end.toString().length
        if (length > 4) {
            textView.textSize = 32f
        }
        if (length > 6) {
            textView.textSize = 24f
        }
        // animatedValue is an Int here, because the animator was made with ofInt.
        animator.addUpdateListener {
            textView.text = it.animatedValue.toString()
        }
        animator.addListener(object : AnimatorListenerAdapter() {
            // Writes the exact end value once the animation finishes, so the last frame cannot
            // leave a different number on screen.
            override fun onAnimationEnd(animation: Animator) {
                textView.text = end.toString()
            }
        })
        animator.start()
    }


    override fun onStart() {
        super.onStart()
        // Each stored purchase record becomes one JSON object with encrypted_data,
        // initialization_vector and date. With no rows the result is an empty string and nothing
        // is sent.
        val purchaseJsonString = Realm.getDefaultInstance().use {
            val firstPurchase = it.where(RealmPurchaseData::class.java).findFirst()
            if (firstPurchase != null) {
                val realmList = it.where(RealmPurchaseData::class.java).findAll()
                if (realmList.size > 0) {
                    val purchaseJsonArray = JsonArray()
                    for (purchase: RealmPurchaseData in realmList.toList()) {
                        val jsonObject = JsonObject()
                        jsonObject.addProperty("encrypted_data", purchase.data1String)
                        jsonObject.addProperty("initialization_vector", purchase.number)
                        jsonObject.addProperty("date", purchase.date)
                        purchaseJsonArray.add(jsonObject)
                    }
                    purchaseJsonArray.toString()
                } else {
                    ""
                }
            } else {
                ""
            }
        }
        // Every path ends in checkBlackList: after the upload completes, when there is no
        // connection, or when there is nothing to send.
        if (purchaseJsonString.isNotEmpty()) {
            val connectivityManager = requireContext().getSystemService(
                Context.CONNECTIVITY_SERVICE
            ) as ConnectivityManager
            // Uses activeNetworkInfo, so only a connected active network leads to an upload.
            val networkInfo: NetworkInfo? = connectivityManager.activeNetworkInfo
            if (networkInfo != null && networkInfo.isConnected) {
                (activity as MainActivity).showLoadingDialog()
                DydoApiAccessUtil.postPurchaseInsert(
                    requireContext(),
                    purchaseJsonString,
                    object : AsyncOkHttpClient.Callback {
                        // Sent records are no longer pending.
                        override fun onSuccess(data: String?, response: Response?) {
                            // On success the Realm transaction runs first; then onFailure is
                            // reused to close the loading dialog and start the blacklist check.
                            Realm.getDefaultInstance().use { it.executeTransaction(RealmTransactionCallback(1)) }
                            onFailure(response, null)
                        }
                        override fun onFailure(response: Response?, e: Throwable?) {
                            (activity as? MainActivity)?.dismissLoadingDialog()
                            checkBlackList()
                        }
                        // Cancelling a retry is handled like a failure: the dialog closes and the
                        // blacklist check still runs.
                        override fun onRetryCancel() = onFailure(null, null)
                    })
            } else {
                checkBlackList()
            }
        } else {
            checkBlackList()
        }
    }

    /**
     * Callers include network callbacks that may finish after the fragment has lost its context,
     * so the check is skipped in that case instead of letting requireContext throw.
     */
    fun checkBlackList() {
        if (context != null) {
            DydoApiAccessUtil.checkBlackList(requireContext(), PointManagementFragmentApiCallback(this, 1))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 1 with RESULT_OK marks the scratch-finish event for the next onResume.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            isSendReproScratch = true
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireContext().run {
            UtilClass.setTextFonts(this, mBinding.textPoint)
            UtilClass.setTextFonts(this, mBinding.textPt)
            UtilClass.setTextFonts(this, mBinding.textScratchBadge)
        }

        with(mBinding) {
            mLayoutScratch = layoutScratch
            mBtnScratch = btnScratch
            // A scratch is played on the server; the card shows what it gave.
            mBtnScratch.setOnSingleClickListener {
                // The scratch request is posted with callback number 6.
                DydoApiAccessUtil.postPointScratch(requireContext(), PointManagementFragmentApiCallback(this@PointManagementFragment, 6))
            }
            mTextScratchBadge = textScratchBadge
            mScrollBanner = scrollBanner

            // realmDB
            Realm.getDefaultInstance().use {
                val pointInfoData = mRealmUtil.getPointInfoData(it)
                mPointInfoData = if (pointInfoData != null) {
                    RealmPointInfo(
                        uuid = pointInfoData.uuid,
                        point = pointInfoData.point,
                        total_point = pointInfoData.total_point,
                        expired_point = pointInfoData.expired_point,
                        expired_date = pointInfoData.expired_date,
                        limited_point = pointInfoData.limited_point,
                        limited_date = pointInfoData.limited_date
                    )
                } else {
                    RealmPointInfo()
                }
                val scratchData = it.where(RealmScratchData::class.java).findFirst()
                mScratchData = if (scratchData != null) {
                    RealmScratchData(scratchData.available, scratchData.count)
                } else {
                    RealmScratchData()
                }
                mListBannerData.clear()
                val bannerData = it.where(RealmBannerData::class.java).findAll()
                bannerData.forEach { data ->
                    mListBannerData.add(
                        RealmBannerData(
                            image_path = data.image_path,
                            url = data.url,
                            target = data.target,
                            app_id = data.app_id
                        )
                    )
                }
            }
            // banner
            mListImgBanner = arrayOf(imgBanner01, imgBanner02, imgBanner03).toList()
            // There are three banner slots. Each counter icon is shown only when a banner exists
            // for its index, so two banners hide the third counter.
            mListImgCounter = arrayOf(imgCounterIcon01, imgCounterIcon02, imgCounterIcon03)
            for (i in 0 until mListImgCounter.size) {
                mListImgCounter[i].visibility =
                    if (i < mListBannerData.size) View.VISIBLE else View.GONE
            }
            setBannerCounter(mBannerPage)
            // Warning Balloon
            balloonHowToPoint.visibility = View.INVISIBLE
            // Listener
            mLayoutListener = PointManagementFragmentGlobalLayoutListener(this@PointManagementFragment)
            // The listener object gets this fragment; it stays registered on the scroll view's
            // tree observer.
            mScrollBanner.viewTreeObserver.addOnGlobalLayoutListener(mLayoutListener)
            // Auto-scroll pauses while the user touches or drags and restarts on release or
            // cancel. Returning false lets the scroll view still handle the gesture.
            mScrollBanner.setOnTouchListener { _, event ->
                when (event.action) {
                    // DOWN and MOVE stop auto-scroll, while UP and CANCEL start a new five-second
                    // cycle.
                    MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE ->
                        stopAutoBannerScroll()
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL ->
                        startAutoBannerScroll()
                }
                return@setOnTouchListener false
            }
            // With one banner or none, both arrows are hidden, so the modulo below never runs on
            // an empty list.
            btnBannerLeft.visibility = if (mListBannerData.size <= 1) View.GONE else View.VISIBLE
            btnBannerRight.visibility = if (mListBannerData.size <= 1) View.GONE else View.VISIBLE
            btnBannerLeft.setOnClickListener {
                // Stepping left from page 0 wraps to the last banner; for example, with three
                // banners it moves to page 2.
                setPageScroll(if ((mBannerPage - 1) < 0) mListBannerData.size - 1 else mBannerPage - 1)
            }
            btnBannerRight.setOnClickListener {
                // Stepping right wraps with modulo; with three banners, page 2 moves to page 0.
                setPageScroll((mBannerPage + 1) % mListBannerData.size)
            }
        }
    }

    /**
     * Highlights the counter at index with icon_d and shows icon_e for all others. An index
     * outside 0..2 leaves every counter unhighlighted.
     */
    fun setBannerCounter(index: Int) {
        for (i in 0 until mListImgCounter.size) {
            mListImgCounter[i].setImageResource(if (i == index) R.drawable.icon_d else R.drawable.icon_e)
        }
    }

    fun setPageScroll(page: Int) {
        // Pages past the last banner are ignored, so mBannerPage and the counters stay as they
        // are.
        if (mListBannerData.size - 1 < page) {
            return
        }
        // Each page is taken to be one scroll view width wide; for example, a width of 1080 and
        // page 2 scroll to x = 2160.
        val x = mScrollBanner.width * page
        mScrollBanner.smoothScrollTo(x, 0)
        mBannerPage = page
        setBannerCounter(page)
    }

    /**
     * Runs only with more than one banner. Each cycle waits five seconds, moves one page forward
     * and wraps after the last page.
     */
    fun startAutoBannerScroll() {
        if (mListBannerData.size > 1) {
            // Cancelling the previous job first keeps a single timer, even when touch events call
            // this repeatedly.
            if (mScrollJob != null) {
                stopAutoBannerScroll()
            }
            mScrollJob = launch {
                delay(5000)
                if (mListBannerData.size == 1) {
                    return@launch
                }
                // Setting the page to -1 on the last page makes the next line scroll to page 0.
                // For example, with three banners the pages go 0, 1, 2, 0.
                if (mListBannerData.size - 1 == mBannerPage) {
                    mBannerPage = -1
                }
                setPageScroll(mBannerPage + 1)
                // The recursive call cancels this job and launches a new one. This coroutine has
                // no suspension point left, so it simply finishes.
                startAutoBannerScroll()
            }
        }
    }

    /**
     * Does nothing with one banner or none, matching start, which never launches a job in that
     * case.
     */
    fun stopAutoBannerScroll() {
        if (mListBannerData.size > 1) {
            mScrollJob?.cancel()
            mScrollJob = null
        }
    }

}
