/*
 * Loads a list of walk targets from the server, lets the user pick one in a wheel dialog, and
 * sends the chosen target's id back. onCreateView builds the binding by hand. onStart calls
 * getTargetData whenever the target list is still empty, and its success callback fills two
 * parallel lists and builds the NumberPicker. Tapping the text field shows that picker, and the
 * select button posts the id at mSelectTarget; a successful post swaps in WalkFragment. onPause
 * closes the loading dialog and cancels both requests, so an interrupted fetch is retried by the
 * next onStart.
 */
package jp.co.aldedor.smilestand.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBindings
import com.google.android.material.textfield.TextInputEditText
import jp.co.aldedor.smilestand.R
import jp.co.aldedor.smilestand.activity.MainActivity
import jp.co.aldedor.smilestand.activity.WebViewActivity
import jp.co.aldedor.smilestand.data.CommonResponse
import jp.co.aldedor.smilestand.data.WalkTargetDetail
import jp.co.aldedor.smilestand.data.WalkTargetGet
import jp.co.aldedor.smilestand.databinding.FragmentSelectCourseBinding
import jp.co.aldedor.smilestand.util.AsyncOkHttpClient
import jp.co.aldedor.smilestand.util.DydoApiAccessUtil
import jp.co.aldedor.smilestand.util.fromJson
import jp.co.aldedor.smilestand.util.showAlertOk
import jp.co.aldedor.smilestand.util.showResponseErrorAlert
import okhttp3.Response
import timber.log.Timber

/**
 * mListWalkTargetDetails and mListWalkTargetTitle are kept index-aligned, and mSelectTarget is an
 * index valid for both, so entry i of the titles describes entry i of the details.
 */
class SelectCourseFragment : Fragment() {
    /**
     * Assigned in onViewCreated; until then every ?. call on it does nothing.
     */
    private var mParentActivity: MainActivity? = null
    private lateinit var mBinding : FragmentSelectCourseBinding
    private lateinit var mEditTextSelect : TextInputEditText
    /**
     * Only assigned after a successful fetch; the click handler treats a non-empty title list as
     * the sign that it exists.
     */
    private lateinit var mWalkTargetPicker: NumberPicker
    /**
     * Reset to 0 on each successful fetch and changed only by the dialog's OK button.
     */
    private var mSelectTarget:Int = 0

    /**
     * Replaced as a whole on success; while empty, onStart triggers another fetch.
     */
    private var mListWalkTargetDetails:List<WalkTargetDetail> = arrayListOf()
    private val mListWalkTargetTitle: MutableList<String> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val view = inflater.inflate(R.layout.fragment_select_course, container, false)
        // 各ビューを順に取得し、見つからない場合はそのリソース名で例外を投げる
        val arrowDown = ViewBindings.findChildViewById<ImageView>(view, R.id.arrow_down)
            ?: throw missingViewException(view, R.id.arrow_down)
        val btnSelect = ViewBindings.findChildViewById<Button>(view, R.id.btn_select)
            ?: throw missingViewException(view, R.id.btn_select)
        val btnWhatSmileWalk = ViewBindings.findChildViewById<LinearLayout>(view, R.id.btn_what_smile_walk)
            ?: throw missingViewException(view, R.id.btn_what_smile_walk)
        val card = ViewBindings.findChildViewById<CardView>(view, R.id.card)
            ?: throw missingViewException(view, R.id.card)
        val layoutSubTitle = ViewBindings.findChildViewById<LinearLayout>(view, R.id.layout_sub_title)
            ?: throw missingViewException(view, R.id.layout_sub_title)
        val line = ViewBindings.findChildViewById<View>(view, R.id.line)
            ?: throw missingViewException(view, R.id.line)
        val selectText = ViewBindings.findChildViewById<TextInputEditText>(view, R.id.select_text)
            ?: throw missingViewException(view, R.id.select_text)
        val textMassage = ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.text_massage)
            ?: throw missingViewException(view, R.id.text_massage)
        val textSelectTitle = ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.text_select_title)
            ?: throw missingViewException(view, R.id.text_select_title)
        val textSubTitle = ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.text_sub_title)
            ?: throw missingViewException(view, R.id.text_sub_title)
        val textTitle = ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.text_title)
            ?: throw missingViewException(view, R.id.text_title)
        val walkLogo = ViewBindings.findChildViewById<ImageView>(view, R.id.walk_logo)
            ?: throw missingViewException(view, R.id.walk_logo)
        // The root is cast to ConstraintLayout, and the arguments must follow the binding
        // constructor's parameter order.
        mBinding = FragmentSelectCourseBinding(view as ConstraintLayout, arrowDown, btnSelect, btnWhatSmileWalk,
            card, layoutSubTitle, line, selectText, textMassage, textSelectTitle, textSubTitle, textTitle,
            walkLogo)
        return mBinding.root
    }

    /**
     * Builds the exception instead of throwing it, so each lookup above can use it after ?: with
     * throw.
     */
    private fun missingViewException(view: View, id: Int): NullPointerException {
        val resourceName = view.resources.getResourceName(id)
        return NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onPause() {
        super.onPause()
        // Closes a loading dialog left open by a request that is about to be cancelled, since its
        // callback may never dismiss it.
        mParentActivity?.dismissLoadingDialog()
        DydoApiAccessUtil.cancelApi(requireContext(), DydoApiAccessUtil.ApiType.WalkTargetGet)
        DydoApiAccessUtil.cancelApi(requireContext(), DydoApiAccessUtil.ApiType.WalkTargetSet)
    }

    override fun onStart() {
        super.onStart()
        // データがまだ取得できていない場合、APIを呼び出し
        if (mListWalkTargetDetails.isEmpty()) {
            getTargetData()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Throws ClassCastException if the host activity is not a MainActivity.
        mParentActivity = activity as MainActivity

        mBinding.btnWhatSmileWalk.setOnClickListener {
            startActivity(WebViewActivity.newIntentWithUrl(requireContext(),
                "https://www.vendor.example/walkcourse/", false))
        }

        mEditTextSelect = mBinding.selectText
        mEditTextSelect.setOnClickListener {
            if (context != null && mListWalkTargetTitle.isNotEmpty()) {
                // Presets the wheel to the last confirmed choice, so moving it and pressing cancel
                // leaves no trace the next time the dialog opens.
                mWalkTargetPicker.value = mSelectTarget
                // The same picker instance is reused by every dialog, and a view can have only one
                // parent, so it is detached from the previous dialog's container before setView.
                if((mWalkTargetPicker.parent != null)) (mWalkTargetPicker.parent as ViewGroup).removeAllViews()// これは必須

                val builder = AlertDialog.Builder(requireContext())
                builder.setView(mWalkTargetPicker)
                // Only OK commits the wheel position; the field text and mSelectTarget change
                // together, so they stay in sync.
                builder.setPositiveButton(android.R.string.ok) { _, _ ->
                    mSelectTarget = mWalkTargetPicker.value
                    mEditTextSelect.setText(mListWalkTargetTitle[mWalkTargetPicker.value])
                }
                builder.setNegativeButton(android.R.string.cancel, null)
                builder.create().show()
            }
        }

        mBinding.btnSelect.setOnClickListener {
            // 選択した目標のIDを取得
            val idToSend = mListWalkTargetDetails.getOrNull(mSelectTarget)?.id ?: return@setOnClickListener
            if (context != null) {
                mParentActivity?.showLoadingDialog()
                DydoApiAccessUtil.postWalkTargetSet(requireContext(), idToSend, object :
                    AsyncOkHttpClient.Callback {
                    override fun onRetryCancel() {}

                    // Unlike the fetch, a failed set shows a plain OK alert with no retry; the
                    // user can tap the button again.
                    override fun onFailure(response: Response?, e: Throwable?) {
                        if(context != null) {
                            mParentActivity?.dismissLoadingDialog()
                            requireContext().showAlertOk(
                                getString(R.string.dialog_connect_error_title),
                                getString(R.string.dialog_connect_error_message),
                                getString(R.string.ok)) { _, _ -> }
                        }
                    }

                    override fun onSuccess(successText: String?, response: Response?) {
                        // Dismissed before the context check so the loading dialog closes even if
                        // the fragment has been detached.
                        mParentActivity?.dismissLoadingDialog()
                        if (context == null) {
                            return
                        }
                        val result = fromJson(CommonResponse::class.java, successText)
                        // A body that does not parse (null) and one with ok false both go to
                        // showResponseErrorAlert, which then receives null errors in the first
                        // case.
                        if (result != null && result.ok) {
                            requireContext().showAlertOk(
                                getString(R.string.dialog_walk_target_change_title),
                                getString(R.string.dialog_walk_target_change_message),
                                getString(R.string.ok)) { dialogInterface, _ ->
                                dialogInterface.dismiss()
                                // After the user confirms the change, the content container is
                                // replaced with WalkFragment under the tag "Walk".
                                val transaction = parentFragmentManager.beginTransaction()
                                transaction.replace(R.id.contents, WalkFragment.newInstance(), "Walk")
                                transaction.commit()
                            }

                        } else {
                            showResponseErrorAlert(requireContext(), result?.errors)
                        }
                    }
                })
            }
        }

        // The subtitle string resource is interpreted as HTML so that its markup is rendered.
        mBinding.textSubTitle.text = HtmlCompat.fromHtml(getString(R.string.walk_course_title_sub), HtmlCompat.FROM_HTML_MODE_COMPACT)
    }

    companion object {
        fun newInstance(): SelectCourseFragment {
            val fragment = SelectCourseFragment()
            // Gives the fragment an empty arguments bundle; nothing here reads it.
            fragment.arguments = Bundle()
            return fragment
        }
    }

    /**
     * Shows the loading dialog and requests the targets; the retry buttons below call it again, so
     * it can run several times in a row.
     */
    private fun getTargetData() {
        if (context == null) {
            return
        }

        mParentActivity?.showLoadingDialog()

        DydoApiAccessUtil.postWalkTargetGet(requireContext(), object : AsyncOkHttpClient.Callback {
            override fun onRetryCancel() {}
            override fun onFailure(response: Response?, e: Throwable?) {
                if(context != null) {
                    // Not cancelable, so the only way out is retry, which restarts getTargetData
                    // and repeats until a fetch succeeds.
                    android.app.AlertDialog.Builder(context, R.style.Base_Theme_AppCompat_Light_Dialog_Alert)
                        .setCancelable(false)
                        .setTitle(getString(R.string.dialog_connect_error_title))
                        .setMessage(getString(R.string.dialog_connect_error_message))
                        .setPositiveButton(getString(R.string.retry)) { _, _ -> getTargetData() }
                        .show()
                    mParentActivity?.dismissLoadingDialog()
                    return
                }
            }

            override fun onSuccess(successText: String?, response: Response?) {
                Timber.d("")
                // The reply can arrive after the fragment is detached; nothing is shown then.
                if (context == null) {
                    return
                }
                // Unparseable bodies and ok false get the same retry dialog as a network failure.
                val result = fromJson(WalkTargetGet::class.java, successText)
                if (result == null || !result.ok) {
                    android.app.AlertDialog.Builder(context, R.style.Base_Theme_AppCompat_Light_Dialog_Alert)
                        .setCancelable(false)
                        .setTitle(getString(R.string.dialog_connect_error_title))
                        .setMessage(getString(R.string.dialog_connect_error_message))
                        .setPositiveButton(getString(R.string.retry)) { _, _ -> getTargetData() }
                        .show()
                    mParentActivity?.dismissLoadingDialog()
                    return
                }

                // With ok but no targets the loading dialog is closed and the lists stay empty, so
                // onStart will fetch again next time.
                if (result.target.isNullOrEmpty()) {
                    mParentActivity?.dismissLoadingDialog()
                    return
                }

                // Cleared so that a second successful fetch replaces the old titles instead of
                // appending to them.
                mListWalkTargetTitle.clear()

                mListWalkTargetDetails = result.target.toMutableList()
                for(target in mListWalkTargetDetails) {
                    // The step count uses the default locale's grouping; walkcount 8000 and point
                    // 10 give "8,000歩 (10PT)".
                    mListWalkTargetTitle.add("${String.format("%,d", target.walkcount)}歩 (${target.point}PT)")
                }

                if (context != null){
                    // A new picker is built on every successful fetch, so the picker is only
                    // initialised once data has arrived; the field ignores taps until then.
                    mWalkTargetPicker = NumberPicker(context)
                    mWalkTargetPicker.displayedValues = mListWalkTargetTitle.toTypedArray()
                    mWalkTargetPicker.minValue = 0
                    // Range is 0..size-1, so each picker value indexes mListWalkTargetTitle and
                    // mListWalkTargetDetails directly. Three targets give min 0, max 2.
                    mWalkTargetPicker.maxValue = mListWalkTargetTitle.size- 1
                    // A fresh picker starts at index 0, so the selection and the field text are
                    // reset to the first target to match it.
                    mSelectTarget = 0
                    mEditTextSelect.setText(mListWalkTargetTitle[0], TextView.BufferType.NORMAL)
                }

                // Closed last, after the picker and field are ready.
                mParentActivity?.dismissLoadingDialog()
            }
        })
    }
}
