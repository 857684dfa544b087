/*
 * Tests the contact form reached from Settings and then Q&A. Picking a category builds that
 * category's question fields. The Check button turns on only when the required answers and a
 * matching, well-formed mail pair are present. The confirmation screen then sends the inquiry to
 * the server. The form fragment is kept in form so that tests can set its fields directly.
 * AppRun.server records the inquiries it receives and can refuse or fail the next call to an
 * endpoint.
 */
package jp.co.aldedor.smilestand

import jp.co.aldedor.smilestand.fragment.ContactFormCompletionFragment
import jp.co.aldedor.smilestand.fragment.ContactFormConfirmationFragment
import jp.co.aldedor.smilestand.fragment.ContactFormFragment
import jp.co.aldedor.smilestand.fragment.FAQFragment
import jp.co.aldedor.smilestand.fragment.SettingFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ContactFormTest {
    private lateinit var form: ContactFormFragment

    /** Settings, Q&A, the contact form, with category [index] picked. */
    private fun openForm(index: Int) {
        AppRun.startMain()
        settings()
        open<FAQFragment>("よくある質問")
        AppRun.tap(AppRun.current.findViewById(R.id.btn_contact))
        // Waits for mListInquiryItems to be set. That happens once the inquiry/info reply has
        // arrived, which is the same request aRefusedFormRequestShowsTheServerError refuses.
        AppRun.await { (AppRun.screen() as? ContactFormFragment)?.mListInquiryItems != null }
        form = AppRun.screen() as ContactFormFragment
        AppRun.click("選択してください")
        // index is the picker position. Category 1 is ポイントについて with two text answers, and category
        // 2 starts with a required select.
        AppRun.pick(index)
    }

    /**
     * Sets the answers by position in mListAnswerView. An empty string leaves that answer blank.
     */
    private fun fill(vararg texts: String) = texts.forEachIndexed { i, t -> form.mListAnswerView[i].setText(t) }

    /**
     * The confirmation defaults to the same address, so a single argument gives a matching pair.
     */
    private fun mail(address: String, confirmation: String = address) {
        form.mEditTextMail!!.setText(address)
        form.mEditTextMailConfirmation!!.setText(confirmation)
    }

    @Test
    fun inquiryIsConfirmedSentAndCompleted() {
        openForm(1)
        assertTrue(AppRun.texts().containsAll(listOf("ポイントについて", "メールアドレス", "メールアドレス（確認用）")))
        fill("東京駅前", "ポイントが付きません")
        mail("taro@example.com")
        AppRun.tap(form.mBtnCheck)
        awaitScreen<ContactFormConfirmationFragment>()
        assertTrue(AppRun.texts().containsAll(listOf("お問い合わせ種別", "ポイントについて", "東京駅前", "ポイントが付きません")))
        AppRun.click("送信する")
        awaitDialog("お問い合わせを送信しました")
        AppRun.click("OK")
        awaitScreen<ContactFormCompletionFragment>()
        val sent = AppRun.server.inquiries().last()
        assertEquals("taro@example.com", sent["email"].asString)
        // The sent text starts with the category. It then has one block per question: the heading
        // marked with ・, then its answer, with a blank line between blocks.
        assertEquals("・お問い合わせ種別\nポイントについて\n\n・商品をご購入された自動販売機の場所\n東京駅前\n\n・お問い合わせ内容\nポイントが付きません",
            sent["text"].asString)
        AppRun.click("戻る")
        awaitScreen<SettingFragment>()
    }

    @Test
    fun checkNeedsCategoryRequiredFieldsAndMatchingMail() {
        openForm(0)
        // Check is off right after the form opens with picker position 0.
        assertFalse(form.mBtnCheck.isEnabled)
        AppRun.click("選択してください")
        AppRun.pick(2)
        assertTrue(AppRun.texts().contains("発生した画面 必須"))
        fill("", "アプリが落ちます")
        mail("taro@example.com")
        assertFalse(form.mBtnCheck.isEnabled)
        val select = form.mListAnswerView[0]
        // The first answer of category 2 is a select. Leaving it blank keeps Check off even with
        // the rest filled, until it is picked, here as スクラッチ.
        AppRun.tap(select)
        AppRun.pick(2)
        assertEquals("スクラッチ", select.text.toString())
        assertTrue(form.mBtnCheck.isEnabled)
        // A domain without a dot, or a confirmation that differs, turns Check off again. The
        // mismatch also puts an error on the confirmation field.
        mail("taro@example", "taro@example")
        assertFalse(form.mBtnCheck.isEnabled)
        mail("taro@example.com", "jiro@example.com")
        assertFalse(form.mBtnCheck.isEnabled)
        assertNotNull(form.mTextInputLayoutMailConfirmation!!.error)
    }

    @Test
    fun aRequiredSelectNeverOpenedKeepsCheckOff() {
        openForm(2)
        form.mListAnswerView[1].setText("アプリが落ちます")
        mail("taro@example.com")
        assertFalse(form.mBtnCheck.isEnabled)
    }

    @Test
    fun answersAreKeptOnTheWayBackFromTheConfirmation() {
        openForm(1)
        fill("東京駅前", "ポイントが付きません")
        mail("taro@example.com")
        AppRun.tap(form.mBtnCheck)
        awaitScreen<ContactFormConfirmationFragment>()
        // Going back from the confirmation screen returns to the form with the category, answers
        // and mail still shown.
        AppRun.back()
        awaitScreen<ContactFormFragment>()
        assertTrue(AppRun.texts().containsAll(listOf("ポイントについて", "東京駅前", "ポイントが付きません", "taro@example.com")))
    }

    @Test
    fun aRefusedFormRequestShowsTheServerError() {
        AppRun.startMain()
        settings()
        open<FAQFragment>("よくある質問")
        // The next inquiry/info request is refused, so opening the form shows a server-error
        // dialog instead.
        AppRun.server.refuseNext("inquiry/info")
        AppRun.tap(AppRun.current.findViewById(R.id.btn_contact))
        awaitDialog("サーバーエラー")
    }

    @Test
    fun aFailedSendShowsTheErrorAndTheFormCanBeSentAgain() {
        openForm(1)
        fill("東京駅前", "ポイントが付きません")
        mail("taro@example.com")
        AppRun.tap(form.mBtnCheck)
        awaitScreen<ContactFormConfirmationFragment>()
        // Counted before the failed send, so the retry is proven by a new inquiry arriving at the
        // server.
        val sent = AppRun.server.inquiries().size
        AppRun.server.failNext("inquiry/submit")
        AppRun.click("送信する")
        awaitDialog("通信エラー")
        AppRun.click("OK")
        AppRun.click("送信する")
        AppRun.await { AppRun.server.inquiries().size > sent }
    }
}
