/*
 * Builds the screen where the user enters an email authentication code. onCreateView inflates the
 * layout, checks that the required child views exist and wraps the root in
 * FragmentReLoginIdBinding. onViewCreated then sets the navigation title and adds an inflated text
 * field to layout_add. It also attaches a text watcher and a single-click listener that are both
 * given this fragment. mBinding is lateinit, so onViewCreated depends on onCreateView having
 * assigned it first.
 */
package jp.co.aldedor.smilestand.fragment

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBindings

import jp.co.aldedor.smilestand.R
import jp.co.aldedor.smilestand.activity.MainActivity
import jp.co.aldedor.smilestand.databinding.FragmentReLoginIdBinding
import jp.co.aldedor.smilestand.util.setOnSingleClickListener

class ChangeEmailAuthFragment : Fragment() {

    lateinit var mBinding: FragmentReLoginIdBinding
    /**
     * This stays true unless the fragment has arguments.
     */
    var isSetEmail = true
    lateinit var mLayoutAdd: LinearLayout
    lateinit var mEditTextAuth: EditText
    lateinit var mBtnUpdate: Button

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_change_email_auth, container, false)

        // 必須ビューが無い場合はIDを示して例外にする
        fun missingView(id: Int) =
            NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        val button = ViewBindings.findChildViewById<Button>(view, R.id.btn_update)
            ?: throw missingView(R.id.btn_update)
        // These lookups only check that the views are present; their results are thrown away.
        ViewBindings.findChildViewById<CardView>(view, R.id.card)
            ?: throw missingView(R.id.card)
        val layout = ViewBindings.findChildViewById<LinearLayout>(view, R.id.layout_add)
            ?: throw missingView(R.id.layout_add)
        ViewBindings.findChildViewById<View>(view, R.id.line_title)
            ?: throw missingView(R.id.line_title)
        ViewBindings.findChildViewById<ScrollView>(view, R.id.scroll_view)
            ?: throw missingView(R.id.scroll_view)
        ViewBindings.findChildViewById<TextView>(view, R.id.text_notes)
            ?: throw missingView(R.id.text_notes)
        ViewBindings.findChildViewById<TextView>(view, R.id.text_title)
            ?: throw missingView(R.id.text_title)
        ViewBindings.findChildViewById<TextView>(view, R.id.text_title_notes)
            ?: throw missingView(R.id.text_title_notes)

        // The cast throws ClassCastException if the layout root is not a ConstraintLayout.
        mBinding = FragmentReLoginIdBinding(view as ConstraintLayout, button, layout, 1)

        if (arguments != null) {
            // Bundle.getBoolean returns false for a missing key, so arguments without "is_set"
            // turn isSetEmail from true to false.
            isSetEmail = requireArguments().getBoolean("is_set")
        }

        return mBinding.rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // ナビゲーション設定
        val activity = activity as MainActivity
        // The host activity must be a MainActivity, because the cast just before this throws
        // otherwise.
        activity.setNavigationTitle(getString(R.string.nav_title_change_mail))
        activity.hideMyPageButton()

        mLayoutAdd = mBinding.layoutAdd
        mBtnUpdate = mBinding.btnLogin

        //認証コード
        val form = View.inflate(context, R.layout.form_text_field, null)
        // This is the text_title inside the form, not the one in the fragment's own layout.
        val titleText = form.findViewById<TextView>(R.id.text_title)
        titleText.setText(R.string.mail_auth_key)
        // The code field comes from the inflated form, so it exists only after the form is
        // inflated.
        mEditTextAuth = form.findViewById(R.id.edit_text)
        mEditTextAuth.setLines(1)
        mEditTextAuth.setInputType(InputType.TYPE_CLASS_TEXT)
        // The field becomes visible only once it is added to layout_add.
        mLayoutAdd.addView(form)

        //ボタンの制御
        mEditTextAuth.addTextChangedListener(ChangeEmailAuthTextWatcher(this, 1))

        // 更新ボタン
        mBtnUpdate.setOnSingleClickListener(ChangeEmailAuthClickListener(this))
    }

}
