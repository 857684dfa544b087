/*
 * Runs a five-page onboarding pager. On each page change it logs a Repro event, relabels the
 * bottom button and recolours the indicator dots. On a first run it also asks for location and
 * notification permissions at set swipe points. isFirst, read from the "app_first" extra, decides
 * the labels, whether the close button shows, whether the location prompt can fire and whether
 * finishing opens MainActivity. mPage is set by the page listener and read by the done button to
 * either advance or finish.
 */
package jp.co.aldedor.smilestand.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.ImageButton

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.core.view.updatePadding
import androidx.viewpager.widget.ViewPager

import io.repro.android.Repro

import jp.co.aldedor.smilestand.AppContext
import jp.co.aldedor.smilestand.R
import jp.co.aldedor.smilestand.databinding.ActivityTutorialBinding
import jp.co.aldedor.smilestand.util.ReproSendUtil
import jp.co.aldedor.smilestand.util.SharedPreferUtil
import jp.co.aldedor.smilestand.util.setOnSingleClickListener

import timber.log.Timber

class TutorialActivity : BaseActivity() {
    private lateinit var mBinding: ActivityTutorialBinding
    lateinit var mViewPager: ViewPager
    lateinit var mBtnDone: Button
    lateinit var mBtnClose: ImageButton
    /**
     * Index of the selected page, written only in onPageSelected; stays 0 until the user first
     * changes page, which matches the pager's initial item.
     */
    private var mPage: Int = 0
    /**
     * Indicator dots in page order, so a dot's list index equals the page position it marks.
     */
    private val mListIndicator = ArrayList<View>()
    /**
     * Defaults to true, so an intent without the "app_first" extra gets first-run behaviour.
     */
    private var isFirst = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = ActivityTutorialBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        // Edge-to-edge layout: the listener pads left and right by the status-bar insets and the
        // bottom by the navigation bar, leaving the top unpadded so content draws under the status
        // bar.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(android.R.id.content)) { v, insets ->
            val statusBarInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars())
            val navigationBarInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
            v.updatePadding(left = statusBarInsets.left, right = statusBarInsets.right, bottom = navigationBarInsets.bottom)
            // The insets are returned unconsumed so child views can still read them.
            insets
        }

        if (intent.hasExtra("app_first")) {
            isFirst = intent.getBooleanExtra("app_first", true)
        }

        mViewPager = mBinding.viewPager
        mBtnDone = mBinding.btnDone
        mListIndicator.addAll(listOf(mBinding.ind01, mBinding.ind02, mBinding.ind03, mBinding.ind04, mBinding.ind05))
        mBtnClose = mBinding.btnClose

        // ViewPager does not call onPageSelected for the initial item, so the first page's event
        // is tracked here instead.
        val reproViewEvent = REPRO_SEND_EVENT[0]
        // Throws if AppContext.instance has not been set before this activity is created.
        val appContext = AppContext.instance ?: throw RuntimeException("MyContext should be initialized!")
        val eventName = appContext.applicationContext.getString(reproViewEvent.key)
        Repro.track(eventName)

        // スライダーの準備
        mViewPager.adapter = TutorialPageAdapter(supportFragmentManager)

        // The page settled on last time, captured by the listener so a settle can tell a 2 to 3
        // move from other arrivals at page 3.
        var pagerPrevPosition = 0
        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                // position 3 with a positive offset means the user is dragging from the fourth
                // page toward the fifth; this runs on every scroll frame, so the stored flag is
                // what stops repeats.
                if (isFirst && position == 3 && positionOffset > 0) {
                    val locationAlertShown = SharedPreferUtil.getInstance().getBoolean(SharedPreferUtil.SharedKey.TUTORIAL_LOCATION_ALERT)
                    if (!locationAlertShown) {
                        // Asks only when neither fine nor coarse location is granted; if either is
                        // held, no dialog is shown.
                        if (ContextCompat.checkSelfPermission(
                                this@TutorialActivity,
                                Manifest.permission.ACCESS_FINE_LOCATION
                            ) != PackageManager.PERMISSION_GRANTED &&
                            ContextCompat.checkSelfPermission(
                                this@TutorialActivity,
                                Manifest.permission.ACCESS_COARSE_LOCATION
                            ) != PackageManager.PERMISSION_GRANTED
                        ) {
                            mRequestPermissionsResult.launch(
                                arrayOf(
                                    Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.ACCESS_COARSE_LOCATION
                                )
                            )
                        }
                        Handler(Looper.getMainLooper()).post {
                            halog("tracking start")
                        }

                        // The flag is stored whether or not the dialog was launched or answered,
                        // so this path prompts at most once per stored preference.
                        SharedPreferUtil.getInstance().putBoolean(SharedPreferUtil.SharedKey.TUTORIAL_LOCATION_ALERT)
                    }
                }
            }

            override fun onPageSelected(position: Int) {

                mPage = position
                // Arrays are indexed by page position. For example, page 2 shows do_confirmation
                // on a first run, and page 4 shows back_text otherwise.
                val list = if (isFirst) BUTTON_TEXT_FIRST else BUTTON_TEXT_NO_FIRST
                mBtnDone.setText(list[position])

                // Marks the current page's dot red and every other dot white.
                for (index in 0 until mListIndicator.size) {
                    val view = mListIndicator[index]
                    if (index == mPage) {
                        view.background = getDrawable(R.drawable.icon_indicator_red)
                    } else {
                        view.background = getDrawable(R.drawable.icon_indicator_white)
                    }
                }

                // Same lookup as onCreate; REPRO_SEND_EVENT needs one entry per page or this index
                // throws.
                val reproViewEvent = REPRO_SEND_EVENT[mPage]
                val appContext = AppContext.instance ?: throw RuntimeException("MyContext should be initialized!")
                val eventName = appContext.applicationContext.getString(reproViewEvent.key)
                Repro.track(eventName)
            }

            override fun onPageScrollStateChanged(state: Int) {
                // At SETTLING the finger has lifted and currentItem already holds the target page,
                // so the check below sees where the swipe will land.
                if (state == ViewPager.SCROLL_STATE_SETTLING){
                    val currentItem = mViewPager.currentItem
                    // True only when landing on the fourth page directly from the third; it does
                    // not check isFirst.
                    if (currentItem == 3 && pagerPrevPosition == 2){
                        Timber.d("stop Lottie")
                        if (ActivityCompat.checkSelfPermission(this@TutorialActivity, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
                        ) {
                            // The runtime notification permission exists only from API 33
                            // (TIRAMISU), so older devices skip the request.
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                                ActivityCompat.shouldShowRequestPermissionRationale(
                                    this@TutorialActivity,
                                    Manifest.permission.POST_NOTIFICATIONS
                                )
                                //Android Alert ここです！
                                val appContext = AppContext.instance
                                    ?: throw RuntimeException("MyContext should be initialized!")
                                appContext.applicationContext.let {
                                    val key = SharedPreferUtil.SharedKey.VERSION
                                    SharedPreferUtil.read(it, key, 0)
                                    // The previous VERSION value is read and then overwritten
                                    // with 1. The value read is not used.
                                    SharedPreferUtil.save(it, key, 1)
                                    // Counts missing from storage read as 0, so the request is
                                    // launched while the stored TUTORIAL_PUSH_ALERT value is 0 or
                                    // 1.
                                    val pushAlertCount =
                                        SharedPreferUtil.read(it, SharedPreferUtil.SharedKey.TUTORIAL_PUSH_ALERT, 0)
                                    if (pushAlertCount < 2) {
                                        requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                                    }

                                }
                            }
                        }
                    }
                    // Remembers the settled page for the next comparison. For example, after a 2
                    // to 3 swipe this becomes 3, so a later 3 to 3 settle does not prompt.
                    mViewPager.also { pagerPrevPosition = it.currentItem }
                }
            }
        })

        // 決定ボタン
        mBtnDone.setOnClickListener{
            // Next page index. With 5 pages, pressing on mPage 4 gives 5 > 4 and finishes; on
            // mPage 1 it moves to page 2.
            val page = mPage+1
            // 現在のページ(mPage)が最後であれば終了ボタン
            if(page > mViewPager.adapter!!.count-1){
                // A first run records TUTORIAL_FIRST_SHOW_END and opens MainActivity; otherwise
                // finish() simply returns to the caller.
                if (isFirst){
                    SharedPreferUtil.getInstance().putBoolean(SharedPreferUtil.SharedKey.TUTORIAL_FIRST_SHOW_END)
                    // チュートリアル表示後にメイン画面へ遷移 (ログインはメイン画面から)
                    val intent = Intent(this@TutorialActivity, MainActivity::class.java).apply {
                        // REORDER_TO_FRONT brings an existing MainActivity forward rather than
                        // stacking a second one.
                        flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                    }
                    startActivity(intent)
                }
                finish()
            } else {
                // 次のスライドへ
                mViewPager.currentItem = page
            }
        }

        // Hidden on first run, so first-time users leave through the done button on the last page.
        mBtnClose.isVisible = !isFirst
        setOnSingleClickListener(mBtnClose) {
            finish()
        }

    }
    //位置情報許可
    private val mRequestPermissionsResult: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) { results: Map<String, Boolean> ->
            val isAllGranted = results.filter { !it.value }.isEmpty()
            // results.filter keeps only denied entries, so this is true when no permission was
            // denied, including when the map is empty.
            if (isAllGranted) {
                halog("Permission is granted")
            } else {
                halog("Permission is not granted")
            }
        }

    // 通知許可
    private val requestPermissionLauncher =
        registerForActivityResult(
            ActivityResultContracts.RequestPermission(),
        ){
                // The notification grant result is ignored; nothing in this class reacts to it.
                _: Boolean ->
        }

    /**
     * All three arrays have five entries indexed by page position, and they must stay in step with
     * the adapter's page count and mListIndicator.
     */
    companion object{

        // 各ページのボタンの表記 (初回表示時)
        private val BUTTON_TEXT_FIRST = arrayOf(R.string.next_text, R.string.next_text, R.string.do_confirmation, R.string.do_confirmation, R.string.app_start)
        // 各ページのボタンの表記 (アプリから表示時)
        private val BUTTON_TEXT_NO_FIRST = arrayOf(R.string.next_text, R.string.next_text, R.string.next_text, R.string.next_text, R.string.back_text)
        // 遷移毎のReproイベント
        private val REPRO_SEND_EVENT = arrayOf(
            ReproSendUtil.Event.ScOnBoard01,
            ReproSendUtil.Event.ScOnBoard02,
            ReproSendUtil.Event.ScOnBoard03,
            ReproSendUtil.Event.ScOnBoard04,
            ReproSendUtil.Event.ScOnBoard05
        )
    }
}

/**
 * File-private helper that sends a debug message through Timber.
 */
private fun halog(message: String) = Timber.d(message)
