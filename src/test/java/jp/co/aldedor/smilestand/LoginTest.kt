/*
 * Tests each way into an account from the log-in screen that the members-only campaign's prompt
 * opens: login id, a mailed code, LINE, Google and Twitter sign-in, new registration, and logging
 * out. The file also holds top-level helpers that the other UI tests share. member and account
 * talk to the server directly, row and field find form widgets by their visible title, and
 * settings, myPage and settingsAfterRestart navigate MainActivity's settings tab. A successful
 * login makes the app start a new MainActivity, so tests keep the old one and wait for a different
 * instance before reading the tab.
 */
package jp.co.aldedor.smilestand

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.linecorp.linesdk.LineProfile
import com.linecorp.linesdk.auth.LineLoginApi
import com.twitter.sdk.android.core.TwitterSession
import com.twitter.sdk.android.core.identity.TwitterAuthClient
import jp.co.aldedor.smilestand.AppRun.newId
import jp.co.aldedor.smilestand.AppRun.server
import jp.co.aldedor.smilestand.AppRun.serverPost
import jp.co.aldedor.smilestand.activity.MainActivity
import jp.co.aldedor.smilestand.fragment.LoginFragment
import jp.co.aldedor.smilestand.fragment.MyPageFragment
import jp.co.aldedor.smilestand.fragment.ReLoginIdFragment
import jp.co.aldedor.smilestand.fragment.ReLoginMailAuthFragment
import jp.co.aldedor.smilestand.fragment.ReLoginMailFragment
import jp.co.aldedor.smilestand.fragment.SettingFragment
import jp.co.aldedor.smilestand.fragment.UserProfileEditFragment
import jp.co.aldedor.smilestand.fragment.WebViewFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import kotlin.random.Random

/**
 * The password every member() account gets. It has upper case, lower case and digits in 8
 * characters, within the 8 to 12 that the register form's error message asks for.
 */
const val PW = "Pass1234"

/**
 * Registers a login-id account on the server. By default it is registered under another device's
 * uuid, so this install stays logged out until it logs in. Passing AppRun.uuid() makes this
 * install the member.
 */
fun member(id: String, uuid: String = "other-$id") = serverPost("user/registerWithBrandLoginId",
    "login_id", id, "password", PW, "nickname", "たろう", "email", "$id@example.com", uuid = uuid)

/**
 * Reads one field of the server's user for this install. A missing or JSON-null field reads as "",
 * so "" means unset.
 */
fun account(field: String): String = server.user(AppRun.uuid())!![field]?.takeUnless { it.isJsonNull }?.asString ?: ""

/** The [T] nearest the title [title] on the screen, e.g. the text field or check box of a form row. */
inline fun <reified T : View> row(title: String): T {
    // Starts from the visible text that equals the title and is not an EditText, so a field's own
    // contents never match. It then climbs one parent at a time and returns the first T inside
    // each ancestor. The !! fails when no such title is shown.
    var v = AppRun.find(AppRun.current.window.decorView) { it is TextView && it !is EditText && it.text.toString() == title }!!
    while (true) {
        v = v.parent as View
        AppRun.find(v) { it is T }?.let { return it as T }
    }
}

fun field(title: String): EditText = row(title)

fun button(id: Int): Button = AppRun.current.findViewById(id)

/**
 * Needs both the fragment type and its view, so fields can be found as soon as this returns.
 */
inline fun <reified T> awaitScreen(): T = AppRun.await { AppRun.screen() is T && AppRun.screen()!!.view != null }.let { AppRun.screen() as T }

/** Clicks [text], then waits for the screen it opens. */
inline fun <reified T> open(text: String): T {
    AppRun.click(text)
    return awaitScreen()
}

/**
 * Only a dialog that is showing counts. The result is all of that dialog's texts.
 */
fun awaitDialog(text: String): List<String> = AppRun.await { AppRun.dialog()?.let { text in AppRun.texts(it) } == true }.let { AppRun.texts(AppRun.dialog()) }

/** The settings tab's rows: members get My Page, others log-in and register. */
fun settings(): List<String> {
    AppRun.current.findViewById<View>(R.id.tab_menu_setting).performClick()
    awaitScreen<SettingFragment>()
    return AppRun.texts()
}

/** Waits for the new main screen the app restarts to after a log-in, then reads the settings tab. */
fun settingsAfterRestart(before: Activity): List<String> {
    // Waits for a MainActivity other than before, then idles so the new screen's server calls
    // finish before the tab is read.
    AppRun.await { AppRun.current !== before && AppRun.current is MainActivity }
    AppRun.idle()
    return settings()
}

fun myPage(): MainActivity {
    settings()
    open<MyPageFragment>("マイページ")
    return AppRun.current as MainActivity
}

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    /**
     * A fresh id for each test. It also serves as the SNS id in knownAccountLogsIn, and mail
     * matches the address that member() gives this id.
     */
    private val id = newId()
    private val mail = "$id@example.com"

    /** Topics, the members' campaign, then the dialog's "log in" (MainActivity.gotoLoginPage). */
    private fun openLogin(): MainActivity {
        // startMain's MainActivity is the one that receives the sign-in result and that
        // settingsAfterRestart compares against.
        val main = AppRun.startMain()
        main.findViewById<View>(R.id.tab_menu_topics).performClick()
        // The campaign entry only appears once the topics have loaded, so the test waits for it.
        AppRun.await { "会員限定プレゼント" in AppRun.texts() }
        AppRun.click("会員限定プレゼント")
        awaitDialog("ログインが必要です")
        open<LoginFragment>("ログインする")
        return main
    }

    private fun snsLogin(button: String, action: String): MainActivity = openLogin().also { signIn(it, button, action) }

    /** The SNS button, and the sign-in screen's OK handed back to [main]. */
    private fun signIn(main: MainActivity, button: String, action: String) {
        AppRun.click(button)
        // Delivers RESULT_OK for the SDK's action to main, as a successful sign-in screen would.
        // The account is the profile or session the test set beforehand.
        shadowOf(main).receiveResult(Intent(action), Activity.RESULT_OK, Intent())
    }

    private fun knownAccountLogsIn(snsType: String, nickname: String, button: String, action: String) {
        // The server already knows this SNS id from another device, so signing in logs into that
        // account instead of offering registration.
        serverPost("user/registerWithSnsAccount", "sns_type", snsType, "sns_id", id, "nickname", nickname)
        val main = snsLogin(button, action)
        assertTrue("マイページ" in settingsAfterRestart(main))
        assertEquals(nickname, account("nickname"))
    }

    @Test
    fun loginMenuOpensFromTheMembersCampaign() {
        openLogin()
        assertTrue(AppRun.texts().containsAll(listOf("LINEでログイン", "Twitterでログイン", "Googleでログイン", "新規会員登録", "ログインIDでログイン", "メールアドレスでログイン")))
        // The SNS info link loads the server's page/sns_info in a WebView.
        assertEquals("${server.baseUrl()}page/sns_info", shadowOf(open<WebViewFragment>("SNSログインについて").mWebView).lastLoadedUrl)
    }

    @Test
    fun idLoginReloadsTheUserAndShowsThemLoggedIn() {
        member(id)
        val main = openLogin()
        open<ReLoginIdFragment>("ログインIDでログイン")
        field("ログインID").setText(id)
        field("パスワード").setText(PW)
        AppRun.tap(button(R.id.btn_login))
        assertTrue("マイページ" in settingsAfterRestart(main))
        assertEquals(id, account("login_id"))
    }

    @Test
    fun idLoginNeedsEightToTwelveLettersAndAWrongPasswordShowsTheServerError() {
        member(id)
        openLogin()
        open<ReLoginIdFragment>("ログインIDでログイン")
        // abc1234 has 7 characters, under the form's minimum, so Login stays off and the id error
        // shows.
        field("ログインID").setText("abc1234")
        field("パスワード").setText(PW)
        assertFalse(button(R.id.btn_login).isEnabled)
        assertTrue("ログインIDを正しく入力してください" in AppRun.texts())
        field("ログインID").setText(id)
        field("パスワード").setText("Wrong1234")
        AppRun.tap(button(R.id.btn_login))
        awaitDialog("ログインIDまたはパスワードが正しくありません。")
        // The failed login leaves the server's login flag at "false".
        assertEquals("false", account("login"))
    }

    @Test
    fun mailLoginWithTheCodeSentLogsIn() {
        member(id)
        val main = openLogin()
        open<ReLoginMailFragment>("メールアドレスでログイン")
        field("メールアドレス").setText(mail)
        AppRun.tap(button(R.id.btn_login))
        awaitScreen<ReLoginMailAuthFragment>()
        // The server reports the code it mailed, so the right key can be entered.
        field("認証キー").setText(server.mailCode(mail))
        AppRun.tap(button(R.id.btn_login))
        assertTrue("マイページ" in settingsAfterRestart(main))
        assertEquals(id, account("login_id"))
    }

    @Test
    fun unknownMailAndWrongCodeShowTheServerErrors() {
        member(id)
        openLogin()
        open<ReLoginMailFragment>("メールアドレスでログイン")
        // Login starts disabled while the address field is empty.
        assertFalse(button(R.id.btn_login).isEnabled)
        // An x-prefixed address that no member has gives the not-registered error. The dialog is
        // dismissed by hand so the test can continue.
        field("メールアドレス").setText("x$mail")
        AppRun.tap(button(R.id.btn_login))
        awaitDialog("このメールアドレスは登録されていません。")
        AppRun.dialog()!!.dismiss()
        field("メールアドレス").setText(mail)
        AppRun.tap(button(R.id.btn_login))
        awaitScreen<ReLoginMailAuthFragment>()
        field("認証キー").setText("x")
        AppRun.tap(button(R.id.btn_login))
        awaitDialog("認証コードが正しくありません。")
        assertEquals("false", account("login"))
    }

    @Test
    fun knownLineAccountLogsIn() {
        // The profile id equals the sns_id that knownAccountLogsIn registers under sns_type "5".
        LineLoginApi.setProfile(LineProfile(id, "ライン"))
        knownAccountLogsIn("5", "ライン", "LINEでログイン", "com.linecorp.linesdk.auth.LOGIN")
    }

    @Test
    fun knownGoogleAccountLogsIn() {
        // The account id equals the sns_id that knownAccountLogsIn registers under sns_type "4".
        GoogleSignIn.setAccount(GoogleSignInAccount(id, "グーグル"))
        knownAccountLogsIn("4", "グーグル", "Googleでログイン", "com.google.android.gms.auth.api.signin.SIGN_IN")
    }

    @Test
    fun unknownTwitterAccountIsOfferedRegistrationThatKeepsItsId() {
        // A random Twitter id that nobody registered, so the app offers registration. The new
        // member's sns list must then hold "3:<id>".
        val twitterId = Random.nextLong(1, Long.MAX_VALUE)
        TwitterAuthClient.setSession(TwitterSession(twitterId, "ついった"))
        val main = snsLogin("Twitterでログイン", "com.twitter.sdk.android.core.AUTHORIZE")
        awaitDialog("このTwitterアカウントは登録されていません。新規登録しますか？")
        open<UserProfileEditFragment>("はい")
        // The registration form comes prefilled with the Twitter session's name.
        assertEquals("ついった", field("ニックネーム").text.toString())
        AppRun.click("登録する")
        awaitDialog("会員登録が完了しました")
        AppRun.click("OK")
        assertTrue("マイページ" in settingsAfterRestart(main))
        assertEquals("[\"3:$twitterId\"]", server.user(AppRun.uuid())!!["sns"].toString())
    }

    @Test
    fun registerLogsTheNewMemberIn() {
        val main = openLogin()
        open<UserProfileEditFragment>("新規会員登録")
        fillRegister(PW, mail)
        AppRun.click("登録する")
        awaitDialog("会員登録が完了しました")
        AppRun.click("OK")
        assertTrue("マイページ" in settingsAfterRestart(main))
        // fillRegister supplies the login id, nickname はなこ and mail, and the server stores them
        // for this install.
        assertEquals(listOf(id, mail, "はなこ"), listOf("login_id", "email", "nickname").map(::account))
    }

    @Test
    fun registerFormChecksThenTheServerRefusesATakenId() {
        member(id)
        openLogin()
        open<UserProfileEditFragment>("新規会員登録")
        // "password" lacks upper case and digits, and the confirmation differs, so both errors
        // show and Done stays off. The taken id is refused only later, by the server.
        fillRegister("password", "y$mail")
        assertFalse(button(R.id.btn_done).isEnabled)
        assertTrue(AppRun.texts().containsAll(listOf("パスワードは半角英数字8〜12文字で、英大文字・英小文字・数字を含めてください",
            "正しくメールアドレスを入力してください。")))
        fillRegister(PW, mail)
        assertTrue(button(R.id.btn_done).isEnabled)
        AppRun.click("登録する")
        awaitDialog("このログインIDは既に使われています。")
        assertEquals("false", account("login"))
    }

    /**
     * The mail field always gets mail, while confirmation lets a test make the pair differ.
     */
    private fun fillRegister(password: String, confirmation: String) {
        field("ログインID").setText(id)
        field("パスワード").setText(password)
        field("ニックネーム").setText("はなこ")
        field("メールアドレス").setText(mail)
        field("メールアドレス（確認用）").setText(confirmation)
    }

    @Test
    fun myPageLogsOutToTheLogInScreenWhereTwitterLogsBackIn() {
        val twitterId = Random.nextLong(1, Long.MAX_VALUE)
        // Registered under this install's uuid, so the app starts as a member. The same Twitter id
        // later logs back in.
        serverPost("user/registerWithSnsAccount", "sns_type", "3", "sns_id", "$twitterId", "nickname", "ついった", uuid = AppRun.uuid())
        AppRun.startMain()
        val main = myPage()
        assertTrue(AppRun.texts().containsAll(listOf("会員情報", "メールアドレス変更")))
        // Logging out lands on the log-in screen, and once the app is idle the server's login flag
        // is "false".
        open<LoginFragment>("ログアウト")
        AppRun.idle()
        assertEquals("false", account("login"))
        TwitterAuthClient.setSession(TwitterSession(twitterId, "ついった"))
        // Signs in from the log-in screen that is already showing, so openLogin is not needed.
        signIn(main, "Twitterでログイン", "com.twitter.sdk.android.core.AUTHORIZE")
        assertTrue("マイページ" in settingsAfterRestart(main))
        assertEquals("ついった", account("nickname"))
    }
}
