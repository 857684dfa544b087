/*
 * Builds a resignation-reason form from questions read out of Realm, with one checkbox per
 * question and an extra text field for questions that need input, then hands the chosen ids and
 * entered texts to ResignConfirmationFragment. onCreateView copies the question rows into
 * mListQuestion. onViewCreated then inflates one row per question, gives its views sequential ids
 * from mStockID and registers them in mMapView. setBtnEnable and the send handler look views up in
 * mMapView by question id, so every question must be registered before either runs.
 */
package jp.co.aldedor.smilestand.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import io.realm.Realm
import jp.co.aldedor.smilestand.R
import jp.co.aldedor.smilestand.activity.MainActivity
import jp.co.aldedor.smilestand.data.RealmResignQuestionData
import jp.co.aldedor.smilestand.databinding.FragmentResignBinding
import jp.co.aldedor.smilestand.util.RealmUtil
import jp.co.aldedor.smilestand.util.ReproSendUtil
import jp.co.aldedor.smilestand.util.setOnSingleClickListener

class ResignFragment :Fragment() {
    private lateinit var mBinding: FragmentResignBinding
    private lateinit var mBtnSend : Button
    private lateinit var mBtnCancel : Button
    private lateinit var mAddLayout : LinearLayout

    /**
     * Next view id to hand out. A text-input question uses two ids and a select question uses one,
     * so questions [text, select] get ids 1000 and 1001, then 1002.
     */
    private var mStockID = 1000
    /**
     * Filled with objects built by the constructor from each query row while the Realm is still
     * open.
     */
    private val mListQuestion: MutableList<RealmResignQuestionData> = mutableListOf()
    /**
     * Keys are a question id, mapping to its CheckBox, or "input_text_" plus the id, mapping to
     * its EditText.
     */
    private val mMapView : MutableMap<String,View> = mutableMapOf()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mBinding = FragmentResignBinding.inflate(
            inflater,
            container,
            false
        )

        //データベースからデータ取得
        val realm = Realm.getDefaultInstance()
        val helper = RealmUtil.instance!!
        // Cleared so that creating the view again does not append the questions a second time.
        mListQuestion.clear()
        // use closes the Realm when the block ends, even if the query throws.
        realm.use {
            helper.getResignQuestion(it).forEach {
                mListQuestion.add(RealmResignQuestionData(it.id,it.title,it.needs_input_text))
            }
        }

        return mBinding.rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //ナビゲーションタイトルの設定
        val mainActivity = activity as MainActivity
        mainActivity.setNavigationTitle(getString(R.string.nav_title_resign))
        mainActivity.hideMyPageButton()


        // The form is built on every view creation; after a configuration change the restored
        // check and text states land on the same ids, since the counter restarts at 1000.
        run {
            mBtnSend = mBinding.btnNext
            mBtnCancel = mBinding.btnCancel

            // Clearing the old rows and the map keeps a rebuilt view from holding stale views or
            // duplicate rows.
            mAddLayout = mBinding.layoutAdd.apply { removeAllViews() }
            mStockID = 1000
            mMapView.clear()

            for(data in mListQuestion) {
                if (data.needs_input_text) {
                    //入力テキスト表示アイテムの追加
                    val view = View.inflate(context, R.layout.resign_form_text, null)
                    val textTitle = view.findViewById<TextView>(R.id.text_title)
                    textTitle.text = HtmlCompat.fromHtml(data.title, HtmlCompat.FROM_HTML_MODE_COMPACT)

                    val check = view.findViewById<CheckBox>(R.id.check_box)
                    check.id = mStockID++
                    check.setOnCheckedChangeListener { _, _ -> setBtnEnable()}
                    mMapView[data.id] = check

                    val text = view.findViewById<EditText>(R.id.edit_text)
                    text.id = mStockID++
                    text.addTextChangedListener(object : TextWatcher {
                        override fun afterTextChanged(s: Editable?) {setBtnEnable()}
                        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                    })
                    mMapView["input_text_${data.id}"] = text

                    mAddLayout.addView(view)

                }else{
                    //選択表示アイテムの追加
                    val view = View.inflate(context,R.layout.resign_form_select,null)
                    val textTitle = view.findViewById<TextView>(R.id.text_title)
                    textTitle.text = HtmlCompat.fromHtml(data.title, HtmlCompat.FROM_HTML_MODE_COMPACT)

                    val check = view.findViewById<CheckBox>(R.id.check_box)
                    check.id = mStockID++
                    check.setOnCheckedChangeListener { _, _ -> setBtnEnable()}
                    mMapView[data.id] = check

                    mAddLayout.addView(view)

                }
            }

            // Sets the initial state: with nothing checked, the loop finds no checked box and the
            // button starts disabled.
            setBtnEnable()

            //次へのボタン
            mBtnSend.setOnSingleClickListener {
                // Collects checked question ids in list order as "id," pieces. For example,
                // checked ids 3 and 5 give "3,5,", which becomes "3,5" after the trailing comma is
                // dropped.
                var resignParam = ""
                val mapInputText = mutableMapOf<String,String>()

                for(data in mListQuestion){
                    // The cast succeeds for every question because each one registered its
                    // CheckBox under its id.
                    val check : CheckBox = mMapView[data.id] as CheckBox
                    if(check.isChecked) {
                        resignParam += "${data.id},"
                        if (data.needs_input_text) {
                            val view = mMapView["input_text_${data.id}"] as EditText
                            // Text is sent only for checked questions. Unchecked questions
                            // contribute nothing even if text was typed.
                            mapInputText["input_text_${data.id}"] = view.text.toString()
                        }
                    }
                }

                if(resignParam.isNotEmpty()){
                    resignParam = resignParam.dropLast(1)
                }

                parentFragmentManager.beginTransaction()
                    .replace(R.id.contents, ResignConfirmationFragment().apply {
                        arguments = Bundle().apply {
                            putString("resign_param",resignParam)
                            // putSerializable needs a Serializable value, and HashMap is one.
                            putSerializable("input_text",HashMap<String,String>(mapInputText))
                        }
                    }).addToBackStack("resign").commit()

            }

            //戻るのボタン
            mBtnCancel.setOnSingleClickListener {
                // Removes every entry down to and including the one named "my_page".
                parentFragmentManager.popBackStack("my_page",FragmentManager.POP_BACK_STACK_INCLUSIVE)
            }
        }

    }

    override fun onStart() {
        super.onStart()
        // Runs on each start, so the screen event is also sent when returning from the
        // confirmation screen.
        ReproSendUtil.sendScreen(ReproSendUtil.Event.ScResign)
    }

    /**
     * Called from every checkbox and text listener, so the button state follows each edit.
     */
    private fun setBtnEnable(){
        // Enabled only when something is checked and no checked item with a text field is left empty
        var enable = false
        for (data in mListQuestion) {
            val check : CheckBox = mMapView[data.id] as CheckBox
            if(check.isChecked){
                if(data.needs_input_text){
                    val text : EditText = mMapView["input_text_${data.id}"] as EditText
                    // Any checked item with an empty field forces the button off and stops the
                    // loop, whatever earlier items set. For example, A checked and filled, then B
                    // checked and empty, gives false.
                    if (text.text.isEmpty()) {
                        enable = false
                        break
                    }
                }
                // Reached for a checked select item or a filled text item. Unchecked items never
                // change enable.
                enable = true
            }
        }
        mBtnSend.isEnabled = enable
    }
}
