/*
 * Walks the user through two agreement documents in one WebView, the terms first and then the
 * privacy policy, before the app proceeds. onCreate reads the current document versions from the
 * first Realm master record, wires up the views and picks the starting document from the
 * agreement_type extra. setShowType loads a document and disables the agree button, and
 * AgreementScrollListener enables it again once the WebView cannot scroll further down. The first
 * agree press on the terms switches to the privacy policy. The press on the privacy policy stores
 * both versions as ints in SharedPreferences and starts the tutorial or main screen in a fresh
 * task.
 */
package jp.co.aldedor.smilestand.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import com.google.android.material.appbar.MaterialToolbar
import io.realm.Realm
import jp.co.aldedor.smilestand.AppContext
import jp.co.aldedor.smilestand.data.RealmMaterOtherData
import jp.co.aldedor.smilestand.databinding.ActivityAgreementBinding
import jp.co.aldedor.smilestand.util.RealmUtil
import jp.co.aldedor.smilestand.util.SharedPreferUtil
import jp.co.aldedor.smilestand.util.setOnSingleClickListener
import okhttp3.HttpUrl

/**
 * 利用規約同意画面
 */
class AgreementActivity : BaseActivity() {
    companion object {
        /**
         * The value is the int carried in the agreement_type extra: 0 shows the terms and 1 the
         * privacy policy.
         */
        enum class AgreementType(val value: Int) {
            Terms(0),
            PrivacyPolicy(1)
        }
    }

    /** 規約バージョン */
    private var mVersionTerms = ""

    /** プライバシーポリシーバージョン */
    private var mVersionPrivacyPolicy = ""

    private lateinit var mBinding: ActivityAgreementBinding

    private lateinit var mNavigationTitle: AppCompatTextView
    /**
     * Public, along with mBtnAgreement, because AgreementScrollListener reads this WebView's
     * scroll state and enables the button from outside this class.
     */
    lateinit var mWebView: WebView
    private lateinit var mProgress: ProgressBar
    private lateinit var mTopNavigation: MaterialToolbar
    private lateinit var mAgreementText: AppCompatTextView
    lateinit var mBtnAgreement: Button
    /**
     * Tracks which document is shown and decides what the agree button does; it only moves from
     * Terms to PrivacyPolicy.
     */
    private var mType = AgreementType.Terms

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 画面作成
        mBinding = ActivityAgreementBinding.inflate(layoutInflater)
        setContentView(mBinding.root)

        // edge to edgeに対応
        WindowCompat.setDecorFitsSystemWindows(window, false)
        ViewCompat.setOnApplyWindowInsetsListener(
            findViewById(android.R.id.content)
        ) { view, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            // Padding the content view by the system bar insets keeps the toolbar and button clear
            // of the status and navigation bars once the decor no longer fits them.
            view.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }

        // use closes the Realm instance after the read; if no record exists, both versions stay
        // empty strings and are later stored as 0.
        Realm.getDefaultInstance().use { realm ->
            val data = RealmUtil.getInstance().findFirstRealmMaterOtherData(realm)

            data?.let {
                mVersionTerms = data.terms_of_use_version
                mVersionPrivacyPolicy = data.privacy_policy_version
            }
        }

        mNavigationTitle = mBinding.toolbarTitle
        mWebView = mBinding.webView
        mProgress = mBinding.progressBar
        mTopNavigation = mBinding.topNavigation
        mAgreementText = mBinding.textAgreement
        mBtnAgreement = mBinding.btnAgreement

        if (intent.hasExtra("agreement_type")) {
            val typeId = intent.getIntExtra(
                "agreement_type",
                0
            )
            // first throws NoSuchElementException if the extra holds any value other than 0 or 1;
            // with no extra, the screen starts on Terms.
            mType = AgreementType.values().first { type ->
                type.value == typeId
            }
        }

        setSupportActionBar(mTopNavigation)
        val actionBar = supportActionBar
        actionBar!!.setDisplayHomeAsUpEnabled(true)
        actionBar.setDisplayShowTitleEnabled(false)

        mWebView.settings.setJavaScriptEnabled(true)
        mWebView.settings.setDomStorageEnabled(true)

        // 読み込み中はプログレスを表示
        mWebView.setWebChromeClient(
            object : WebChromeClient() {
                override fun onProgressChanged(view: WebView?, newProgress: Int) {
                    super.onProgressChanged(view, newProgress)
                    mProgress.visibility = if (newProgress < 100) View.VISIBLE else View.GONE
                }
            }
        )

        // リンク先は確認ダイアログを出してからブラウザで開く
        mWebView.setWebViewClient(
            object : WebViewClient() {
                override fun shouldOverrideUrlLoading(
                    view: WebView?,
                    request: WebResourceRequest?
                ): Boolean {
                    // A link navigation the page starts is kept out of the WebView by returning
                    // true and is shown as a dialog instead; OK hands the URI to
                    // AgreementDialogClickListener, which opens it with ACTION_VIEW.
                    request?.url?.let {
                        AlertDialog.Builder(this@AgreementActivity)
                            .setMessage(it.toString())
                            .setPositiveButton(
                                android.R.string.ok,
                                AgreementDialogClickListener(it, this@AgreementActivity, 0)
                            )
                            .setNegativeButton(android.R.string.cancel, null)
                            .show()
                        return true
                    }
                    return false
                }
            }
        )

        mWebView.viewTreeObserver.addOnScrollChangedListener(AgreementScrollListener(this))

        setShowType(mType)

        // On Terms, the press advances to the privacy policy, and that load disables the button
        // again. Each document must therefore be scrolled to its end before it can be agreed to.
        setOnSingleClickListener(mBtnAgreement) {
            if (mType == AgreementType.Terms) {
                mType = AgreementType.PrivacyPolicy
                setShowType(mType)
            } else {
                gotoMainActivity()
            }
        }
    }

    /**
     * Consuming the back key keeps the user from backing out without agreeing, which leaves the
     * toolbar's up button as this screen's own way out.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                return true
            }
        }

        return super.onKeyDown(keyCode, event)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // スプラッシュ画面を新しいタスクで起動
                val intent = Intent(
                    this,
                    SplashActivity::class.java
                )
                // CLEAR_TASK combined with NEW_TASK empties the current task, so this screen
                // cannot be returned to from the splash screen.
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * チュートリアル未表示ならチュートリアル画面、表示済みならメイン画面へ遷移
     */
    private fun gotoMainActivity() {
        // Starts as the tutorial intent with app_first set; when the tutorial has already been
        // shown it is replaced by a plain MainActivity intent, so that extra only reaches the
        // tutorial.
        var intent = Intent(this, TutorialActivity::class.java)
        intent.putExtra("app_first", true)

        val appContext = AppContext.instance
            ?: throw RuntimeException("MyContext should be initialized!")
        val sharedPreferences = appContext.applicationContext!!
            .getSharedPreferences("Android_Device", Context.MODE_PRIVATE)

        sharedPreferences.getInt("version", 0)
        val editor = sharedPreferences.edit()
        // Stores version 1 and the agreed versions before leaving; the value read just above is
        // not used.
        editor.putInt("version", 1)
        // Versions that are not numbers fall back to 0: for example, "3" stores 3, but "1.2" or an
        // empty string stores 0.
        editor.putInt(SharedPreferUtil.SharedKey.AGREE_TERMS_VERSION.Key, mVersionTerms.toIntOrNull() ?: 0)
        editor.putInt(SharedPreferUtil.SharedKey.AGREE_PRIVACY_POLICY_VERSION.Key, mVersionPrivacyPolicy.toIntOrNull() ?: 0)
        editor.apply()

        if (sharedPreferences.getBoolean("tutorial_first_show_end", false)) {
            intent = Intent(this, MainActivity::class.java)
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
    }

    /**
     * Builds the title, the agree label and an https URL for the given document, then disables the
     * button and loads the page. For Terms, the title is 利用規約, the label is 利用規約に同意する and the path
     * is privacy/siteinfo/agreement/index.html.
     */
    private fun setShowType(type: AgreementType) {
        // ヘッダーWebのUrlタイトル変更
        val titleBuilder = StringBuilder()
        // 同意項目
        val agreementBuilder: StringBuilder
        // WebView読み込み用
        var urlBuilder = HttpUrl.Builder()
        urlBuilder.scheme("https")
        urlBuilder.host("api.vendor-app.example")

        var url = ""

        when (type) {
            AgreementType.Terms -> {
                titleBuilder.append("利用規約")

                urlBuilder.addPathSegments("privacy/siteinfo/agreement/index.html")
                url = urlBuilder.build().toString()
            }
            AgreementType.PrivacyPolicy -> {
                titleBuilder.append("プライバシーポリシー")

                urlBuilder.addPathSegments("privacy/agreement/index.html")
                url = urlBuilder.build().toString()
            }
        }

        agreementBuilder = StringBuilder(titleBuilder)
        agreementBuilder.append("に同意する")

        mNavigationTitle.setText(titleBuilder.toString(), TextView.BufferType.NORMAL)
        mAgreementText.setText(agreementBuilder.toString(), TextView.BufferType.NORMAL)
        mBtnAgreement.isEnabled = false

        // 履歴クリア
        mWebView.clearHistory()

        mWebView.loadUrl(url)
    }
}
