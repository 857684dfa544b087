/*
 * Fetches the list of possible next walk targets from the server, lets the user pick one and sends
 * the chosen target's id back. onStart calls getTargetData when no list is held yet. Its success
 * callback fills two parallel lists, labels and details, that share one index. It also builds a
 * NumberPicker and shows the current target's label in the text field. Tapping that field opens a
 * dialog hosting the picker, and OK stores the picked index in mSelectTarget. The select button
 * then posts the id at that index, and onPause cancels both requests by type.
 */
package jp.co.aldedor.smilestand.fragment

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.NumberPicker
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBindings
import com.google.android.material.textfield.TextInputEditText
import jp.co.aldedor.smilestand.R
import jp.co.aldedor.smilestand.activity.MainActivity
import jp.co.aldedor.smilestand.data.CommonResponse
import jp.co.aldedor.smilestand.data.WalkTargetDetail
import jp.co.aldedor.smilestand.data.WalkTargetGet
import jp.co.aldedor.smilestand.databinding.FragmentSettingSelectCourseBinding
import jp.co.aldedor.smilestand.util.AsyncOkHttpClient.Callback
import jp.co.aldedor.smilestand.util.DydoApiAccessUtil
import jp.co.aldedor.smilestand.util.UtilClass
import jp.co.aldedor.smilestand.util.fromJson
import jp.co.aldedor.smilestand.util.showResponseErrorAlert
import okhttp3.Response
import timber.log.Timber

class SettingSelectCourseFragment : Fragment() {
    /**
     * Assigned in onCreateView and read in onViewCreated, so the view must be created before any
     * listener here runs.
     */
    lateinit var mBinding: FragmentSettingSelectCourseBinding
    /**
     * Alias of mBinding.selectText, set in onViewCreated. The fetch callback and the picker dialog
     * both write the chosen label into it.
     */
    lateinit var mEditTextSelect: TextInputEditText
    /**
     * Created anew by each successful fetch and reused by every later picker dialog.
     */
    lateinit var mWalkTargetPicker: NumberPicker
    /**
     * Shared index into mListWalkTargetTitle and mListWalkTargetDetails. It starts at 0 and
     * changes only when a fetched entry matches the current target id or the user confirms a pick.
     */
    var mSelectTarget = 0
    /**
     * Display labels in the same order as mListWalkTargetDetails, so one index addresses both.
     */
    val mListWalkTargetTitle = ArrayList<String>()
    /**
     * Stays empty until a fetch succeeds; onStart uses that emptiness to decide whether to fetch
     * again.
     */
    var mListWalkTargetDetails: List<WalkTargetDetail> = ArrayList()
    /**
     * Set in onViewCreated; the callbacks null-check it before dismissing the loading dialog.
     */
    var mParentActivity: MainActivity? = null


    /**
     * Posts the walk-target request and, on a usable reply, rebuilds the labels, the picker and
     * the shown selection. The retry buttons of its error dialogs call this method again, so each
     * retry starts a fresh request with its own loading dialog.
     */
    fun getTargetData() {
        if ((context == null)) {
            return
        }
        // Shown before the request; each callback path that still has a context dismisses it.
        mParentActivity?.showLoadingDialog()
        DydoApiAccessUtil.postWalkTargetGet(requireContext(), object : Callback {
            override fun onFailure(
                response: Response?,
                e: Throwable?
            ) {
                if (context == null) {
                    return
                }
                // Non-cancelable, so the user must choose: retry re-runs getTargetData, while
                // cancel pops this fragment off the back stack if a fragment manager is still
                // attached.
                android.app.AlertDialog.Builder(
                    context,
                    R.style.Base_Theme_AppCompat_Light_Dialog_Alert
                )
                    .setCancelable(false)
                    .setTitle(
                        getString(
                            R.string.dialog_connect_error_title
                        )
                    )
                    .setMessage(
                        getString(
                            R.string.dialog_connect_error_message
                        )
                    )
                    .setPositiveButton(
                        getString(R.string.retry),
                    ) { _: DialogInterface?, _: Int -> getTargetData() }
                    .setNegativeButton(getString(R.string.cancel),
                        DialogInterface.OnClickListener { _: DialogInterface?, _: Int ->
                            if (fragmentManager == null) {
                                return@OnClickListener
                            }
                            parentFragmentManager.popBackStack()
                        }).show()
                // The loading dialog is dismissed after the error dialog is shown, and only while
                // the parent activity is known.
                if (mParentActivity == null) {
                    return
                }
                (mParentActivity as MainActivity).dismissLoadingDialog()
            }

            override fun onRetryCancel() {
            }

            override fun onSuccess(
                responseString: String?,
                response: Response?
            ) {
                var index: Int
                Timber.d("postWalkTargetGet success")
                // The reply can arrive after the fragment is detached; nothing is shown then.
                if (context == null) {
                    return
                }
                // A reply that does not parse into a WalkTargetGet is treated like a server-side
                // failure below.
                val walkTargetGet: WalkTargetGet? = fromJson(
                    WalkTargetGet::class.java,
                    responseString
                )
                // Unlike the network-failure dialog, this one offers only retry, so the screen can
                // be left only by a later successful reply.
                if (walkTargetGet == null || !walkTargetGet.ok) {
                    android.app.AlertDialog.Builder(
                        context,
                        R.style.Base_Theme_AppCompat_Light_Dialog_Alert
                    )
                        .setCancelable(false)
                        .setTitle(
                            getString(
                                R.string.dialog_connect_error_title
                            )
                        )
                        .setMessage(
                            getString(
                                R.string.dialog_connect_error_message
                            )
                        )
                        .setPositiveButton(
                            getString(R.string.retry),
                        ) { _: DialogInterface?, _: Int -> getTargetData() }
                        .show()
                    if (mParentActivity == null) {
                        return
                    }
                    (mParentActivity as MainActivity).dismissLoadingDialog()
                    return
                }
                // A missing or empty list or a missing current id is handled as having no target to
                // change: the user is told so and the screen is popped once OK is pressed.
                if (walkTargetGet.nexttarget.isNullOrEmpty() || walkTargetGet.nexttargetid == null) {
                    if (mParentActivity != null) {
                        (mParentActivity as MainActivity).dismissLoadingDialog()
                    }
                    if (context == null) {
                        return
                    }
                    UtilClass.showAlertOk(
                        requireContext(),
                        getString(R.string.dialog_walk_step_target_title),
                        getString(R.string.dialog_walk_step_target_message),
                        getString(R.string.ok),
                        DialogInterface.OnClickListener { _: DialogInterface?, _: Int ->
                            parentFragmentManager.popBackStack()
                        })
                    return
                }
                // Cleared before refilling so that a repeated successful fetch replaces the labels
                // instead of appending duplicates.
                mListWalkTargetTitle.clear()
                val list: MutableList<WalkTargetDetail> =
                    walkTargetGet.nexttarget.toMutableList()
                mListWalkTargetDetails = list
                index = 0
                for (walkTargetDetail: WalkTargetDetail in list) {
                    // If no entry matches the current id, mSelectTarget keeps its earlier value, 0
                    // on a first load. If several entries match, the last one wins.
                    if (walkTargetDetail.id == walkTargetGet.nexttargetid) {
                        mSelectTarget = index
                    }
                    val sb = StringBuilder()
                    // "%,d" groups digits with the locale's separator. For example, walkcount 8000
                    // and point 5 give "8,000歩 (5PT)" in a comma-grouping locale.
                    sb.append(
                        String.format(
                            "%,d",
                            walkTargetDetail.walkcount
                        )
                    )
                    sb.append("歩 (")
                    sb.append(walkTargetDetail.point)
                    sb.append("PT)")
                    mListWalkTargetTitle.add(
                        sb.toString()
                    )
                    index++
                }
                // A new picker replaces any earlier one. Its displayed values map picker value i
                // to label i, given min 0.
                mWalkTargetPicker = NumberPicker(context)
                mWalkTargetPicker.setDisplayedValues(
                    mListWalkTargetTitle.toTypedArray<String?>()
                )
                mWalkTargetPicker.setMinValue(0)
                // Max is size - 1; the list holds at least one entry here, as an empty one was
                // handled above.
                mWalkTargetPicker.setMaxValue(mListWalkTargetTitle.size - 1)
                // Shows the label of the preselected entry, so the field reflects the server's
                // current target before any pick.
                mEditTextSelect.setText(
                    mListWalkTargetTitle.get(
                        mSelectTarget
                    ), TextView.BufferType.NORMAL
                )
                if (mParentActivity == null) {
                    return
                }
                (mParentActivity as MainActivity).dismissLoadingDialog()
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Inflates the layout and looks up each required child in a fixed order. `id` is advanced
     * before each lookup, so when a lookup fails it still holds that view's id for the error
     * message.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view: View =
            inflater.inflate(R.layout.fragment_setting_select_course, container, false)
        // Bind the child views; the id of the first missing one is reported
        var id = R.id.arrow_down
        val arrowDown = ViewBindings.findChildViewById<ImageView>(view, R.id.arrow_down)
        if (arrowDown != null) {
            id = R.id.btn_select
            val btnSelect = ViewBindings.findChildViewById<Button>(view, R.id.btn_select)
            if (btnSelect != null) {
                id = R.id.card
                val card = ViewBindings.findChildViewById<CardView>(view, R.id.card)
                if (card != null) {
                    id = R.id.line
                    val line = ViewBindings.findChildViewById<View>(view, R.id.line)
                    if (line != null) {
                        id = R.id.select_text
                        val selectText =
                            ViewBindings.findChildViewById<TextInputEditText>(view, R.id.select_text)
                        if (selectText != null) {
                            id = R.id.text_select_title
                            val textSelectTitle =
                                ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.text_select_title)
                            if (textSelectTitle != null) {
                                mBinding = FragmentSettingSelectCourseBinding(
                                    view as ConstraintLayout,
                                    arrowDown,
                                    btnSelect,
                                    card,
                                    line,
                                    selectText,
                                    textSelectTitle
                                )
                                return mBinding.root
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a required child is absent; the exception names the first missing
        // view.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    /**
     * Dismisses the loading dialog and cancels pending fetch and save requests by type when the
     * screen is paused. Because mListWalkTargetDetails keeps any loaded list, returning afterwards
     * fetches again only if nothing was loaded.
     */
    override fun onPause() {
        super.onPause()
        if (mParentActivity != null) {
            (mParentActivity as MainActivity).dismissLoadingDialog()
        }
        DydoApiAccessUtil.cancelApi(
            requireContext(),
            DydoApiAccessUtil.ApiType.WalkTargetGet
        )
        DydoApiAccessUtil.cancelApi(
            requireContext(),
            DydoApiAccessUtil.ApiType.WalkTargetSet
        )
    }

    override fun onStart() {
        super.onStart()
        // Avoids a second fetch when the fragment is restarted after a list was already loaded.
        if (mListWalkTargetDetails.isEmpty()) {
            getTargetData()
        }
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // The `as` cast throws if the host activity is not a MainActivity, so this fragment only
        // works inside that activity.
        mParentActivity = activity as MainActivity
        this.mEditTextSelect = mBinding.selectText
        // Opens a dialog hosting the shared picker, preset to the current selection.
        mBinding.selectText.setOnClickListener(View.OnClickListener { _: View? ->
            this.mWalkTargetPicker.setValue(mSelectTarget)
            // The picker is reused, so detach it from the previous dialog first
            if (this.mWalkTargetPicker.getParent() != null) {
                (this.mWalkTargetPicker.getParent() as ViewGroup).removeAllViews()
            }
            val builder = AlertDialog.Builder(requireContext())
            builder.setView(this.mWalkTargetPicker)
            // OK stores the picker value as the new shared index and shows its label. Cancel
            // leaves mSelectTarget and the field as they were.
            builder.setPositiveButton(
                android.R.string.ok,
            ) { _: DialogInterface?, _: Int ->
                mSelectTarget = mWalkTargetPicker.getValue()
                mEditTextSelect.setText(
                    this.mListWalkTargetTitle.get(
                        mWalkTargetPicker.getValue()
                    ),
                    TextView.BufferType.NORMAL
                )
            }
            builder.setNegativeButton(android.R.string.cancel, null)
            builder.create().show()
        })
        mBinding.btnSelect.setOnClickListener(View.OnClickListener { _: View? ->
            val id = mListWalkTargetDetails.get(mSelectTarget).id
            if (context == null) {
                return@OnClickListener
            }
            mParentActivity?.showLoadingDialog()
            DydoApiAccessUtil.postWalkTargetSet(
                requireContext(),
                id,
                object : Callback {
                    // A failed save shows a plain OK dialog with no retry; the user can press the
                    // button again.
                    override fun onFailure(response: Response?, throwable: Throwable?) {
                        if (context == null) {
                            return
                        }
                        if (mParentActivity != null) {
                            (mParentActivity as MainActivity).dismissLoadingDialog()
                        }
                        UtilClass.showAlertOk(
                            requireContext(),
                            getString(R.string.dialog_connect_error_title),
                            getString(R.string.dialog_connect_error_message),
                            getString(R.string.ok),
                            DialogInterface.OnClickListener{ _: DialogInterface, _: Int ->  }
                        )

                    }

                    override fun onRetryCancel() {

                    }

                    override fun onSuccess(responseString: String?, response: Response?) {
                        // Here the loading dialog is dismissed before the context check, so it
                        // closes even when the reply arrives after detachment.
                        if (mParentActivity != null) {
                            (mParentActivity as MainActivity).dismissLoadingDialog()
                        }
                        // The reply can arrive after the fragment is detached; nothing is shown then.
                        if (context == null) {
                            return
                        }
                        val commonResponse: CommonResponse? =
                            fromJson(
                                CommonResponse::class.java,
                                responseString
                            )

                        // A parsed reply with ok set confirms the change. Any other reply,
                        // including one that did not parse, passes its errors, possibly null, to
                        // showResponseErrorAlert.
                        if (commonResponse != null && commonResponse.ok) {
                            UtilClass.showAlertOk(requireContext(), getString(R.string.dialog_next_walk_target_change_title),
                                getString(R.string.dialog_next_walk_target_change_message), getString(R.string.ok)) { _, _ -> }
                        } else {
                            showResponseErrorAlert(
                                requireContext(),
                                commonResponse?.errors
                            )
                        }
                    }
                })
        })
    }
}
