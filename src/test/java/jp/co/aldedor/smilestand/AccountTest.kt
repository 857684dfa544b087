/*
 * Runs the account screens under Robolectric through AppRun against the local BackendServer, and
 * checks both the UI and the server's stored user. Each test uses a fresh login id. member
 * registers that id under this install's uuid, so startMain opens as a logged-in member. The flows
 * are driven by visible labels: click, open and field find views by their Japanese text, and
 * awaitScreen or awaitDialog poll until the expected fragment or message shows. Changes that
 * appear after the app restarts are read through settingsAfterRestart, which waits for a new
 * MainActivity.
 */
package jp.co.aldedor.smilestand

import android.content.Intent
import com.sun.net.httpserver.HttpServer
import android.widget.CheckBox
import android.widget.RadioButton
import jp.co.aldedor.smilestand.AppRun.newId
import jp.co.aldedor.smilestand.AppRun.server
import jp.co.aldedor.smilestand.fragment.ChangeEmailAuthFragment
import jp.co.aldedor.smilestand.fragment.ChangeEmailFragment
import jp.co.aldedor.smilestand.fragment.CompanyCodeFragment
import jp.co.aldedor.smilestand.fragment.RegisterCompanyCodeFragment
import jp.co.aldedor.smilestand.fragment.ResignConfirmationFragment
import jp.co.aldedor.smilestand.fragment.ResignFragment
import jp.co.aldedor.smilestand.fragment.UserProfileEditFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class AccountTest {
    /**
     * A fresh login id for each test, because accounts stay on the server between tests.
     */
    private val id = newId()

    /** This install's device is a member; the app starts and opens My Page from the settings tab. */
    private fun memberMyPage() {
        member(id, AppRun.uuid())
        AppRun.startMain()
        myPage()
    }

    /**
     * Opens the member-info row, so My Page must already be showing.
     */
    private fun profile(): UserProfileEditFragment = open("会員情報")

    /**
     * Resigning starts from the profile screen's resign link, so My Page must be open first.
     */
    private fun resign() {
        profile()
        open<ResignFragment>("退会する")
    }

    private fun check(title: String) = row<CheckBox>(title).performClick()

    /**
     * Waits for a user/resign call made after the since-th server call, then returns the form of
     * the last such call. Callers take since before the click, so calls from earlier tests are
     * ignored.
     */
    private fun resignForm(since: Int) = AppRun.await { AppRun.calls("user/resign", since).isNotEmpty() }
        .let { AppRun.calls("user/resign", since).last()["form"].asJsonObject }

    private fun registerCompanyCode(code: String) {
        // No login is needed here. The company code screen is put straight into MainActivity, and
        // for a new install it goes on to the register form, as awaitScreen expects.
        AppRun.startMain().changeFragment(CompanyCodeFragment())
        awaitScreen<RegisterCompanyCodeFragment>()
        field("企業コード").setText(code)
        AppRun.click("登録する")
    }

    @Test
    fun profileEditUpdatesTheServerAndShowsTheNewValues() {
        memberMyPage()
        // Kept so that settingsAfterRestart can tell the MainActivity started after the update
        // apart from this one.
        val main = AppRun.current
        profile()
        assertEquals("たろう", field("ニックネーム").text.toString())
        field("ニックネーム").setText("じろう")
        AppRun.click("女性")
        AppRun.click("更新する")
        awaitDialog("登録情報を更新しました")
        AppRun.click("OK")
        settingsAfterRestart(main)
        myPage()
        profile()
        assertEquals("じろう", field("ニックネーム").text.toString())
        assertTrue((AppRun.find(AppRun.current.window.decorView) { it is RadioButton && it.text == "女性" } as RadioButton).isChecked)
        // The server stores the new nickname, and the 女性 choice is stored as gender "2".
        assertEquals(listOf("じろう", "2"), listOf("nickname", "gender").map(::account))
    }

    @Test
    fun jobPickerConfirmedUnscrolledKeepsTheSavedJob() {
        member(id, AppRun.uuid())
        // The saved job "30" shows as 自営業. Confirming the picker without scrolling must leave that
        // text in place.
        AppRun.serverPost("user/updateProfile", "job", "30", uuid = AppRun.uuid())
        AppRun.startMain()
        myPage()
        profile()
        AppRun.tap(field("職業"))
        AppRun.click("OK")
        assertEquals("自営業", field("職業").text.toString())
    }

    @Test
    fun resignRemovesTheAccountAndLeavesANewUser() {
        memberMyPage()
        val main = AppRun.current
        resign()
        // This reason is sent to user/resign as answer "2", which resignForm reads once the
        // account is gone.
        check("近くに対象の自販機がない")
        open<ResignConfirmationFragment>("次へ")
        assertTrue("たろう" in AppRun.texts())
        // The call count is taken before the click so that resignForm only sees the calls this
        // resign makes.
        val since = server.calls().size
        AppRun.click("退会する")
        // After resigning, the app restarts as a non-member showing the log-in row, and the server
        // no longer holds the login id.
        assertTrue("ログイン・会員登録" in settingsAfterRestart(main))
        assertFalse(server.users().any { it["login_id"].asString == id })
        assertEquals("2", resignForm(since)["answer"].asString)
    }

    @Test
    fun resignNeedsAnAnswerAndTheTextOfAnAnswerThatAsksForIt() {
        memberMyPage()
        resign()
        // Next stays off until an answer is checked. For その他 it also waits for that answer's text,
        // which is then sent as input_text_3 with answer "3".
        assertFalse(button(R.id.btn_next).isEnabled)
        check("その他")
        assertFalse(button(R.id.btn_next).isEnabled)
        field("その他").setText("引っ越し")
        assertTrue(button(R.id.btn_next).isEnabled)
        open<ResignConfirmationFragment>("次へ")
        val since = server.calls().size
        AppRun.click("退会する")
        val form = resignForm(since)
        assertEquals(listOf("3", "引っ越し"), listOf(form["answer"].asString, form["input_text_3"].asString))
    }

    @Test
    fun changeEmailWithTheMailedCodeUpdatesServerAndScreen() {
        memberMyPage()
        val main = AppRun.current
        // Prefixing the id keeps the new address unique to this test.
        val mail = "new$id@example.com"
        open<ChangeEmailFragment>("メールアドレス変更")
        assertEquals("$id@example.com", field("メールアドレス").text.toString())
        field("メールアドレス").setText(mail)
        open<ChangeEmailAuthFragment>("更新する")
        // The server reports the code it mailed to the new address, so the right key is entered.
        field("認証キー").setText(server.mailCode(mail))
        AppRun.click("更新する")
        awaitDialog("登録情報を更新しました")
        AppRun.click("OK")
        settingsAfterRestart(main)
        myPage()
        open<ChangeEmailFragment>("メールアドレス変更")
        assertEquals(mail, field("メールアドレス").text.toString())
        assertEquals(mail, account("email"))
    }

    @Test
    fun changeEmailChecksTheAddressAndShowsTheServersErrors() {
        // A second member whose address is x<id>@example.com, so entering that address is refused
        // as already registered.
        member("x$id")
        memberMyPage()
        open<ChangeEmailFragment>("メールアドレス変更")
        // An address with nothing after the @ keeps Update disabled.
        field("メールアドレス").setText("new$id@")
        assertFalse(button(R.id.btn_update).isEnabled)
        field("メールアドレス").setText("x$id@example.com")
        AppRun.click("更新する")
        awaitDialog("このメールアドレスは既に登録されています。").let { AppRun.dialog()!!.dismiss() }
        field("メールアドレス").setText("new$id@example.com")
        open<ChangeEmailAuthFragment>("更新する")
        field("認証キー").setText("x")
        AppRun.click("更新する")
        awaitDialog("認証コードが正しくありません。")
        // Neither error changes the stored email.
        assertEquals("$id@example.com", account("email"))
    }

    @Test
    fun changeEmailReplyWithoutErrorsClosesTheLoadingDialog() {
        memberMyPage()
        open<ChangeEmailFragment>("メールアドレス変更")
        // A second HTTP server on a free local port answers every path with {"ok":false} and no
        // error details. Pointing smilestand.api.base at it checks that the loading dialog still
        // closes and the email screen stays.
        val other = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        other.createContext("/") { ex -> ex.sendResponseHeaders(200, 0); ex.responseBody.use { it.write("{\"ok\":false}".toByteArray()) } }
        other.start()
        System.setProperty("smilestand.api.base", "http://127.0.0.1:${other.address.port}/")
        try {
            AppRun.click("更新する")
            AppRun.await { AppRun.dialog() == null }
        } finally {
            // Restored in finally, so later tests reach the main server even if the wait above
            // times out.
            System.setProperty("smilestand.api.base", server.baseUrl())
            other.stop(0)
        }
        assertTrue(AppRun.screen() is ChangeEmailFragment)
    }

    @Test
    fun companyCodeRegistersShowsThePortalLinkAndDeletes() {
        registerCompanyCode("AB123456")
        // The registered code is listed on the company code screen once the server accepts it.
        AppRun.await { AppRun.screen() is CompanyCodeFragment && "登録済みの企業コード" in AppRun.texts() }
        assertEquals("AB123456", account("company_code"))
        AppRun.click("企業コードについて")
        // The portal link is opened with ACTION_VIEW, and a 32-hex-digit access_token is appended
        // as a query parameter.
        val view = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertTrue(view.dataString!!, view.dataString!!.matches(Regex("https://company-portal\\.example/\\?access_token=[0-9a-f]{32}")))
        open<RegisterCompanyCodeFragment>("削除する")
        // Deleting clears the code on the server and returns to the register form.
        assertEquals("", account("company_code"))
    }

    @Test
    fun companyCodeTheServerDoesNotKnowShowsItsError() {
        // The server does not know this code, so its error dialog shows and nothing is stored.
        registerCompanyCode("ZZ999999")
        awaitDialog("会社コードが正しくありません。")
        assertEquals("", account("company_code"))
    }
}
