/*
 * Runs the app's main screen: a toolbar, a bottom tab bar and one content container,
 * R.id.contents, into which fragments are swapped, plus helpers that fragments call to navigate,
 * set the title, show a loading dialog or toggle a topics badge. onCreate binds the views, hands
 * listener objects a reference to this activity, adds HomeFragment only on a fresh start, and then
 * greys out and blocks the tabs in disabledTabs. onStart and onResume both refresh an expired
 * access token synchronously before calling super. onResume also registers a connectivity
 * receiver, which onPause unregisters, and consumes a stored deep link once. The loading dialog
 * and the badge animator live in fields, so repeated calls reuse or replace them instead of
 * stacking new ones.
 */
package jp.co.aldedor.smilestand.activity

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.animation.ValueAnimator
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.webkit.WebView
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.squareup.picasso.Picasso

import io.realm.Realm
import io.repro.android.Repro

import jp.co.aldedor.smilestand.R
import jp.co.aldedor.smilestand.data.RealmPointChangeData
import jp.co.aldedor.smilestand.databinding.ActivityMainBinding
import jp.co.aldedor.smilestand.fragment.FAQFragment
import jp.co.aldedor.smilestand.fragment.HomeFragment
import jp.co.aldedor.smilestand.fragment.LoginFragment
import jp.co.aldedor.smilestand.fragment.ReLoginFragmentID
import jp.co.aldedor.smilestand.fragment.ReLoginMailAuthFragment
import jp.co.aldedor.smilestand.fragment.SearchFragment
import jp.co.aldedor.smilestand.fragment.SettingFragment
import jp.co.aldedor.smilestand.fragment.WebViewFragment
import jp.co.aldedor.smilestand.ui.view.attachCustomBadgeAt
import jp.co.aldedor.smilestand.util.DydoApiAccessUtil
import jp.co.aldedor.smilestand.util.RealmUtil
import jp.co.aldedor.smilestand.util.ApiResultCallback
import jp.co.aldedor.smilestand.util.SharedPreferUtil
import jp.co.aldedor.smilestand.util.setOnSingleClickListener

import kotlinx.coroutines.runBlocking

import me.leolin.shortcutbadger.ShortcutBadger

import okhttp3.FormBody

/**
 * Listeners, runnables and API callbacks are separate objects built with this activity and, for
 * some, an integer code, so one class serves several actions, as MainActivityClickAction(this, 0)
 * for My Page and (this, 1) for the announcement image.
 */
class MainActivity : BaseActivity() {


    /**
     * Holds menu item ids. onCreate disables each listed tab in three ways: it turns the menu item
     * off, lays a touch-blocking mask over its item view, and moves the selection to home if a
     * listed tab is selected.
     */
    val disabledTabs = setOf(
        R.id.tab_menu_walk  // 無効化するタブ
    )
    companion object {
        /**
         * 6dp をピクセル値に換算する。
         */
        @JvmStatic
        fun dp(view: BottomNavigationView): Int {
            // toInt truncates toward zero, so at density 2.625 the result is 6 × 2.625 = 15.75,
            // giving 15 px; the mask uses it for all four margins.
            return (6 * view.resources.displayMetrics.density).toInt()
        }
    }

    /**
     * These are assigned from the binding in onCreate, so any helper that touches them
     * (setNavigationTitle, gotoSearch, setTopicsBadge) must run after onCreate, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mBinding: ActivityMainBinding
    lateinit var mTopNavigation: MaterialToolbar
    lateinit var mNavigationTitle: AppCompatTextView
    lateinit var mTabNavigationView: BottomNavigationView
    lateinit var mBtnMyPage: ImageButton

    /**
     * Keeps the receiver registered in onResume so that onPause unregisters that same instance.
     */
    var mNetworkReceiver: NetworkChangeReceiver? = null

    /**
     * Registered while the activity is being constructed, as the Activity Result API requires
     * before the activity starts; the result callback is empty, so a grant or a denial is not
     * acted on here.
     */
    val requestPermissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { }

    /**
     * Created lazily by showLoadingDialog and reused after that; mAnnouncementDialog holds the
     * dialog most recently opened by showAnnounceDialog.
     */
    var mDialog: Dialog? = null
    var mAnnouncementDialog: Dialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mBinding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(mBinding.getRoot())

        // edge-to-edge 設定（システムバーの透過・レイアウト延長）
        WindowCompat.setDecorFitsSystemWindows(window, false)

        // 全体に insets リスナーを登録
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(android.R.id.content), MainActivityWindowInsetsListener(this))

        // Cache the binding's views in fields so that helper methods and the listener objects can
        // reach them.
        mTopNavigation = mBinding.topNavigation
        mNavigationTitle = mBinding.toolbarTitle
        mBtnMyPage = mBinding.btnMyPage
        mTabNavigationView = mBinding.bottomNavigation
        // Nothing else in this class touches stage, so it stays hidden here.
        mBinding.stage.visibility = View.GONE

        // Installing the toolbar as the action bar makes supportActionBar non-null, which the !!
        // calls below depend on; with the built-in title off, the visible title comes only from
        // toolbarTitle through setNavigationTitle.
        setSupportActionBar(mTopNavigation)
        supportActionBar!!.setDisplayHomeAsUpEnabled(false)
        supportActionBar!!.setDisplayShowTitleEnabled(false)

        // A second MainActivityWindowInsetsListener instance, separate from the insets one,
        // receives tab selections.
        mTabNavigationView.setOnItemSelectedListener(MainActivityWindowInsetsListener(this))
        supportFragmentManager.addOnBackStackChangedListener(MainActivityBackStackListener(this))
        // Runs click action code 0, the same action that openMyPage invokes.
        setOnSingleClickListener(mBtnMyPage, MainActivityClickAction(this, 0))
        // After recreation the FragmentManager restores its own fragments, so adding HomeFragment
        // again would put a second copy into contents.
        if (savedInstanceState == null) {
            // 直接 HomeFragment を表示
            val homeFragment = HomeFragment()
            supportFragmentManager.beginTransaction()
                .add(R.id.contents, homeFragment)
                .commit()
        }
        // ＜＜ここから下で禁用処理を必ず適用＞＞

        // メニュー項目自体の enabled を無効化
        disabledTabs.forEach { id ->
            val item = mTabNavigationView.menu.findItem(id)
            // findItem returns null for an id that is not in the menu, so a missing tab is
            // skipped.
            item?.isEnabled = false
        }
        // 無効タブのアイテムビューに半透明のマスクを被せる
        run {
            val menu = mTabNavigationView.menu
            var itemView: ViewGroup?

            val menuView = mTabNavigationView.getChildAt(0) as? ViewGroup
            if (menuView != null) {
                // Index i names a menu item and a child of the menu view at the same time, so this
                // relies on the item views being in menu order, one for each item.
                for (i in 0 until menuView.childCount) {
                    val menuId = menu.getItem(i).itemId
                    // --- 既存のマスク除去（もしあれば）---
                    itemView = mTabNavigationView.getChildAt(0) as? ViewGroup
                    itemView?.let { vg ->
                        if (i in 0 until vg.childCount) {
                            val childView = vg.getChildAt(i)
                            val iconWrap = childView as? ViewGroup
                            iconWrap?.findViewWithTag<View>("disable_mask")?.let { iconWrap.removeView(it) }
                        }
                    }
                    // 「押せないように」したいタブにだけマスクを追加
                    if (menuId in disabledTabs) {
                        itemView = mTabNavigationView.getChildAt(0) as? ViewGroup
                        itemView?.let { vg ->
                            if (i in 0 until vg.childCount) {
                                val childView = vg.getChildAt(i)
                                // return@let ends only this item's block when the child is not a
                                // ViewGroup, and the loop goes on to the next tab.
                                val iconWrap = childView as? ViewGroup ?: return@let

                                // 以前付けたマスクがあれば削除して重複防止
                                iconWrap.findViewWithTag<View>("disable_mask")?.let { iconWrap.removeView(it) }

                                // マスクビュー作成
                                val mask = View(mTabNavigationView.context).apply {
                                    tag = "disable_mask"
                                    isClickable = true            // イベントを受けてブロック
                                    isFocusable = false
                                    setOnTouchListener(TouchBlockingListener())

                                    // 半透明の枠
                                    val bg = GradientDrawable().apply {
                                        shape = GradientDrawable.RECTANGLE
                                        // 12 dp in pixels; at density 3 this is a 36 px corner
                                        // radius.
                                        cornerRadius = 12f * resources.displayMetrics.density
                                        setColor(Color.BLACK)
                                    }
                                    background = bg
                                    // The alpha covers the whole mask, so the black rectangle
                                    // shows at 60% opacity over the icon underneath.
                                    alpha = 0.6f // グレーアウト率
                                }
                                // The params type follows the parent. A FrameLayout gets
                                // FrameLayout.LayoutParams centred by gravity; any other parent
                                // gets plain margin params. Both fill the parent less a dp()
                                // margin on each side, for example 15 px at density 2.625.
                                val lp = iconWrap.run {
                                    when (this) {
                                        is FrameLayout -> FrameLayout.LayoutParams(
                                            FrameLayout.LayoutParams.MATCH_PARENT,
                                            FrameLayout.LayoutParams.MATCH_PARENT
                                        ).apply {
                                            setMargins(dp(mTabNavigationView), dp(mTabNavigationView), dp(mTabNavigationView), dp(mTabNavigationView))
                                            gravity = Gravity.CENTER
                                        }
                                        else -> ViewGroup.MarginLayoutParams(
                                            ViewGroup.LayoutParams.MATCH_PARENT,
                                            ViewGroup.LayoutParams.MATCH_PARENT
                                        ).apply {
                                            setMargins(dp(mTabNavigationView), dp(mTabNavigationView), dp(mTabNavigationView), dp(mTabNavigationView))
                                        }
                                    }
                                }
                                mask.layoutParams = lp
                                // アイコンのコンテナ（ImageViewを内包）に被せる
                                iconWrap.addView(mask)
                            }
                        }
                    }
                }
            }
        }
        // プログラムで選択も禁止（保険）
        if (disabledTabs.contains(mTabNavigationView.selectedItemId)) {
            // Assigning selectedItemId goes through the menu, so the selection listener set above
            // sees the move to home as it would a tap.
            mTabNavigationView.selectedItemId = R.id.tab_menu_home
        }
    }

    /**
     * Not assigned in this class; while it is set, Back and the toolbar's home button step back
     * through its history before leaving the screen.
     */
    var mWebView: WebView? = null

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The key is consumed only when the WebView had a page to go back to; otherwise Back falls
        // through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mWebView?.let {
                if (it.canGoBack()) {
                    it.goBack()
                    return true
                }
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        // The token check runs before super.onResume(). runBlocking holds the main thread until
        // the token request returns.
        if (!DydoApiAccessUtil.checkSSAccessTokenExpiration()) {
            // AccessToken の有効期限切れのため、新しい AccessToken を取得する
            runBlocking {
                // This runs only when checkSSAccessTokenExpiration returns false; a true result
                // goes straight on to super.onResume().
                ResumeAccessTokenRequest(this@MainActivity).invoke(this)
            }
        }
        super.onResume()
        Repro.enableInAppMessagesOnForegroundTransition(this)
        // ネットワーク変更通知を受け取るようにする
        val intentFilter = IntentFilter("android.net.conn.CONNECTIVITY_CHANGE")
        // A fresh receiver is made on each resume and replaces the field, which onPause reads to
        // unregister it.
        val receiver = NetworkChangeReceiver()
        receiver.mListener = NetworkChangeListener(this)
        mNetworkReceiver = receiver
        registerReceiver(receiver, intentFilter)

        // 明示的にバージョンを更新
        val sUtil = SharedPreferUtil.getInstance()
        sUtil.getInt(SharedPreferUtil.SharedKey.VERSION)
        // VERSION is written as 1 on every resume.
        sUtil.putInt(SharedPreferUtil.SharedKey.VERSION, 1)

        val dydoDeepLinkActionKey = SharedPreferUtil.SharedKey.DEEP_LINK_ACTION
        val dydoDeepLinkQueryIdKey = SharedPreferUtil.SharedKey.DEEP_LINK_QUERY_ID
        // The deep link is consumed only when both the action and the query id are stored; if one
        // is missing, both stay for a later resume.
        val hasDydoDeeplink =
            sUtil.hasSharedPreferencesWithKey(dydoDeepLinkActionKey)

        if (hasDydoDeeplink && sUtil.hasSharedPreferencesWithKey(dydoDeepLinkQueryIdKey)) {
            // DeeepLink取得
            val deepLink =
                sUtil.getString(dydoDeepLinkActionKey)
            val qId =
                sUtil.getString(dydoDeepLinkQueryIdKey)

            // 取得したディープリンク情報を削除
            sUtil.deleteKey(dydoDeepLinkActionKey)
            sUtil.deleteKey(dydoDeepLinkQueryIdKey)

            if (deepLink == "show_campaign") {
                // 300番台のIDは未ログインならログイン画面へ遷移
                try {
                    // Integer division picks the hundreds band: "305" gives 305 / 100 = 3 and is
                    // checked for login; "42" gives 0 and "1305" gives 13, so neither is. A
                    // non-numeric or null id throws, is caught below, and the post still goes
                    // ahead.
                    if (Integer.parseInt(qId) / 100 == 3) {
                        // use closes the Realm after the login flag is read; having no profile row
                        // counts as not logged in.
                        val isNotLogin = Realm.getDefaultInstance().use { realm ->
                            val profileData = RealmUtil.getInstance().getProfileData(realm)
                            profileData == null || !profileData.login
                        }
                        if (isNotLogin) {
                            // Returning here skips postUniqueUri, and the keys are already gone,
                            // so this path does not open the campaign after the user logs in.
                            gotoLoginPage()
                            return
                        }
                    }
                } catch (e: Exception) {
                    e.stackTrace
                }
                // Callback code 1, the same one goProductWebView uses for this request.
                DydoApiAccessUtil.postUniqueUri(this, qId, MainActivityApiCallback(this, 1))
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            val list = supportFragmentManager.fragments
            // last() needs at least one fragment attached, or it throws NoSuchElementException;
            // the tag of the topmost fragment chooses where the home button leads.
            if (list.last().tag == "my_page") {
                replaceFragment(SettingFragment(), "setting")
            } else if (list.last().tag == "ContactFormCompletion") {
                replaceFragment(FAQFragment(), "FAQ")
            } else {
                val webView = mWebView
                if (webView != null && webView.canGoBack()) {
                    webView.goBack()
                } else {
                    supportFragmentManager.popBackStack()
                }
            }
        }
        // Every branch still returns the superclass result; the navigation above is done as a side
        // effect.
        return super.onOptionsItemSelected(item)
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // On touch down outside the focused EditText, focus is cleared and the keyboard hidden;
        // the event is still dispatched, so the tap also reaches its target.
        if (ev != null && ev.action == MotionEvent.ACTION_DOWN) {
            currentFocus?.let { focus ->
                if (focus is EditText) {
                    val outRect = Rect()
                    focus.getGlobalVisibleRect(outRect)
                    if (!outRect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                        focus.clearFocus()
                        val imm = getSystemService(Context.INPUT_METHOD_SERVICE)
                                as InputMethodManager
                        imm.hideSoftInputFromWindow(focus.windowToken, 0)
                    }
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    fun showLoadingDialog() {
        if (mDialog == null) {
            // Built once and kept in mDialog; it is full screen with a transparent background and
            // ignores outside touches, though Back can still cancel it, because Dialog is
            // cancelable by default.
            val dialog = Dialog(this)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

            if (dialog.window != null) {
                dialog.window!!.setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN
                )
                // ダイアログ外をタップした時にキャンセルしない。
                dialog.setCanceledOnTouchOutside(false)
                dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }

            dialog.setContentView(R.layout.dialog_progress)
            mDialog = dialog
        }
        // A call made while the dialog is showing does nothing, so nested calls show it once and a
        // single dismissLoadingDialog hides it.
        if (mDialog != null && mDialog?.isShowing == true) {
            // ダイアログ表示中は処理無し
        } else {
            mDialog?.show()
        }
    }

    fun dismissLoadingDialog() {
        // This does nothing if the dialog was never created or is already hidden.
        if (mDialog != null && mDialog?.isShowing == true) {
            mDialog?.dismiss()
        }
    }

    override fun onPause() {
        super.onPause()
        // The dialog is dismissed before the receiver is unregistered, so no loading spinner is
        // left over the paused screen.
        dismissLoadingDialog()

        mNetworkReceiver?.let {
            unregisterReceiver(it)
        }
    }

    override fun onStart() {
        // This is the same token refresh as in onResume, so a start followed by a resume checks
        // the token twice.
        if (!DydoApiAccessUtil.checkSSAccessTokenExpiration()) {
            // AccessToken の有効期限切れのため、新しい AccessToken を取得する
            runBlocking {
                StartAccessTokenRequest(this@MainActivity).invoke(this)
            }
        }
        super.onStart()
        // Clears the launcher icon badge count each time the activity starts.
        ShortcutBadger.removeCount(applicationContext)
    }

    fun replaceFragment(fragment: Fragment, tag: String) {
        // 戻るボタン切替処理
        val count = supportFragmentManager.backStackEntryCount
        for (i in 0 until count) {
            val fragmentTag = supportFragmentManager.getBackStackEntryAt(i).name
            if (fragmentTag == tag) {
                supportFragmentManager.popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                return
            }
            supportFragmentManager.popBackStack()
        }
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.contents, fragment, tag).commit()
    }

    fun gotoLoginPage() {
        // Selects the setting tab, then shows LoginFragment under the tag "login", which
        // onActivityResult uses to forward request 140.
        mTabNavigationView.selectedItemId = R.id.tab_menu_setting
        // ログインへ遷移
        replaceFragment(LoginFragment(), "login")
    }

    fun gotoSearch() {
        // 検索タブへ
        mTabNavigationView.selectedItemId = R.id.tab_menu_search
        // 検索へ遷移
        replaceFragment(SearchFragment(), "search")
    }

    fun setNavigationTitle(title: String) {
        mNavigationTitle.text = title
    }

    /**
     * Hides the My Page button. It never shows it.
     */
    fun hideMyPageButton() {
        // マイページボタンを非表示にする
        mBtnMyPage.visibility = View.GONE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 140 is passed on, and only if a fragment tagged "login" is attached;
        // other codes are dropped after the superclass call.
        when (requestCode) {
            140 -> {
                // ログイン画面へ結果を渡す
                val fragment = supportFragmentManager.findFragmentByTag("login")
                fragment?.onActivityResult(requestCode, resultCode, data)
            }

            else -> {}
        }
    }

    // 通知タブアイコンバッジ設定・解除
    var mIconBadge: View? = null
    var mValueAnimatorBadge: ValueAnimator? = null
    /**
     * To show, a badge view is attached through attachCustomBadgeAt and faded from 0 to 1 over
     * 1000 ms; while mIconBadge is non-null, a further show does nothing. If the view is not
     * found, TaskRunnable(0, this) is posted to the tab view. To hide, the alpha runs from 1 to 0
     * over 1000 ms and AnimationEndListener(this, 0) handles the end.
     */
    fun setTopicsBadge(show: Boolean) {
        if (show) {
            if (mIconBadge == null) {
                val itemView: ViewGroup? =
                    mTabNavigationView.attachCustomBadgeAt(badgeTag = "topics_badge")

                // ご案内 バッジ表示用ビューの取得
                mIconBadge = itemView?.findViewById(R.id.badge)

                if (mIconBadge != null) {
                    // フェードインアニメーション (0.0 - 1.0)
                    mIconBadge?.let {
                        // The old animator only loses its listeners, so it can no longer change
                        // alpha; it is not cancelled.
                        mValueAnimatorBadge?.removeAllListeners()
                        mValueAnimatorBadge?.removeAllUpdateListeners()
                        mValueAnimatorBadge = null
                        it.alpha = 0f
                        val animator = ValueAnimator.ofFloat(0f, 1f).apply {
                            duration = 1000
                            addUpdateListener { animation ->
                                mIconBadge?.alpha = animation.animatedValue as Float
                            }
                            start()
                        }
                        mValueAnimatorBadge = animator
                    }

                } else {
                    // バッジ表示用ViewがまだAttachされていない場合はLayoutの完了を待ってから実行
                    mTabNavigationView.post(TaskRunnable(0, this))
                }
            }
        } else {
            if (mIconBadge != null) {
                // フェードアウトアニメーション (1.0 - 0.0)
                mValueAnimatorBadge?.removeAllListeners()
                mValueAnimatorBadge?.removeAllUpdateListeners()
                mValueAnimatorBadge = null
                // Taking a local copy keeps the fade-out working on this view even if mIconBadge
                // changes before the animation ends.
                val iconBadge = mIconBadge
                mValueAnimatorBadge = ValueAnimator.ofFloat(1f, 0f).apply {
                    duration = 1000
                    addUpdateListener { animation ->
                        iconBadge?.alpha = animation.animatedValue as Float
                    }
                    // AnimationEndListener receives the end of the fade-out.
                    addListener(AnimationEndListener(this@MainActivity, 0))
                    start()
                }
            }
        }
    }

    fun requestTopicsBadge(show: Boolean) {
        // View.post may be called off the main thread; the runnable runs on the main thread after
        // work already queued on the tab view.
        mTabNavigationView.post(
            MainActivityDispatchRunnable(this, show, 0)
        )
    }

    fun startVersionCheck() {
        val sUtil = SharedPreferUtil.getInstance()
        // This runs only while NO_CHECK_VERSION is true, and the key is deleted first, so each
        // setting of the flag yields one version-check call.
        if (sUtil.getBoolean(SharedPreferUtil.SharedKey.NO_CHECK_VERSION)) {
            SharedPreferUtil.getInstance().deleteKey(SharedPreferUtil.SharedKey.NO_CHECK_VERSION)

            // アップデートチェックAPI
            DydoApiAccessUtil.postVersionCheckApi(this,
                MainActivityApiCallback(this, 0))
        }
    }

    fun isEnableMyPage(enable: Boolean) {
        mBtnMyPage.visibility = if (enable) View.VISIBLE else View.GONE
    }

    /**
     * The main screen has no share button, so there is nothing to show or hide.
     */
    fun isEnableShareButton(enable: Boolean) {
    }

    fun showLoadingDialog(show: Boolean) {
        // Routes to the no-argument show or to the dismiss, so a caller can toggle the dialog with
        // one boolean.
        if (show) showLoadingDialog() else dismissLoadingDialog()
    }

    /**
     * Runs the block while the loading dialog shows; the block dismisses it.
     */
    fun showLoadingDialog(block: () -> Unit) {
        showLoadingDialog()
        // The block runs synchronously on the caller's thread after the show; if it throws before
        // dismissing, the dialog stays up.
        block()
    }

    /**
     * Pops the back stack down to the screen under the entry at index; 0 returns to the tab's screen.
     */
    fun popBackStack(index: Int) {
        // An index at or past the entry count does nothing. Popping by entry id with INCLUSIVE
        // removes that entry and all above it: with 3 entries and index 1, entries 1 and 2 go and
        // entry 0 stays.
        if (supportFragmentManager.backStackEntryCount > index) {
            supportFragmentManager.popBackStack(supportFragmentManager.getBackStackEntryAt(index).id,
                FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
    }

    fun changeFragment(fragment: Fragment) {
        // The entry is added with a null name, so replaceFragment's name comparisons never match
        // entries made here.
        supportFragmentManager.beginTransaction().replace(R.id.contents, fragment).addToBackStack(null).commit()
    }

    /**
     * Shows the fragment; with clearBackStack it replaces the screen with no way back.
     */
    fun setFragment(fragment: Fragment, clearBackStack: Boolean) {
        if (clearBackStack) {
            // Without addToBackStack, Back cannot undo this replacement; entries already on the
            // stack are not popped by this call.
            supportFragmentManager.beginTransaction().replace(R.id.contents, fragment).commit()
        } else {
            changeFragment(fragment)
        }
    }

    /**
     * Nothing to prepare: the main screen keeps no state for the fragment about to show.
     */
    fun setInvalidatedFragment(fragment: Fragment) {
    }

    fun switchLocalWebFragment(fragment: WebViewFragment) {
        // This is the same as changeFragment: the web fragment replaces the contents and can be
        // popped with Back.
        changeFragment(fragment)
    }

    /**
     * The settings list's My Page row.
     */
    fun openMyPage() {
        // Runs the same click action, code 0, as the My Page button.
        MainActivityClickAction(this, 0).invoke()
    }

    /**
     * The app keeps no LINE session of its own, so there is nothing to sign out of here.
     */
    fun lineLogout() {
    }

    /**
     * Sends a re-login step: an ID and password, a mail address (then the auth-code screen), or the
     * auth code.
     */
    fun callNextORReLoginNextFragment(id: ReLoginFragmentID, values: Array<String>) {
        // values must hold two elements for RELOGIN_LOGIN and one for the other ids; a shorter
        // array throws ArrayIndexOutOfBoundsException.
        val request = FormBody.Builder()
        // Used as an expression, this when must cover every ReLoginFragmentID, so a new id fails
        // to compile until a branch is added.
        val type = when (id) {
            ReLoginFragmentID.RELOGIN_LOGIN -> {
                request.add("login_id", values[0]).add("password", values[1])
                DydoApiAccessUtil.ApiType.LoginWithDydoAccount
            }
            ReLoginFragmentID.RELOGIN_MAIL -> {
                request.add("email", values[0])
                DydoApiAccessUtil.ApiType.LoginWithMail
            }
            ReLoginFragmentID.RELOGIN_MAIL_AUTH -> {
                request.add("auth_code", values[0])
                DydoApiAccessUtil.ApiType.LoginWithMailAuth
            }
        }
        val fragment = supportFragmentManager.findFragmentById(R.id.contents)
        // The callback depends on the fragment now in contents: the auth-code screen gets
        // ApiResultCallback(4, fragment) directly, and any other screen goes through
        // MainActivityReLoginCallback with the step id.
        val callback = if (fragment is ReLoginMailAuthFragment) ApiResultCallback(4, fragment) else MainActivityReLoginCallback(this, id)
        DydoApiAccessUtil.apiPostNoUserIdWithSecond(this, type, request, callback)
    }

    /**
     * Opens the exchange page of the content through its unique URI, as the campaign deep link does.
     */
    fun goProductWebView(data: RealmPointChangeData) {
        // The numeric contents_app_id is sent as a string, the same form as the deep link's query
        // id.
        DydoApiAccessUtil.postUniqueUri(this, data.contents_app_id.toString(), MainActivityApiCallback(this, 1))
    }

    fun showAnnounceDialog(imageUrl: String) {
        // Each call builds a new dialog and overwrites mAnnouncementDialog. The dialog shows
        // before the image loads, and tapping the image runs click action 1.
        val image = ImageView(this)
        val target = AnnounceImageTarget(image, this)
        // Picasso holds its target weakly, so the view keeps it until the bitmap arrives.
        image.tag = target
        image.setOnClickListener { MainActivityClickAction(this, 1).invoke() }
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(image)
        mAnnouncementDialog = dialog
        dialog.show()
        Picasso.get().load(imageUrl).into(target)
    }

    fun requestPermissionsNotification() {
        // POST_NOTIFICATIONS is a runtime permission only from API 33; below that nothing is
        // requested, and when it is already granted no prompt appears.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
            != PackageManager.PERMISSION_GRANTED) {
            requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
        }
    }

}
