/*
 * Builds a contact form whose fields come from the server. onStart requests the inquiry info once,
 * InquiryInfoCallback stores the category names and their field definitions, and makeDetail
 * rebuilds the scroll content for the category at mAnswerIndex. That content is a category
 * selector, one row per text field, text area or select, and a reused mail and confirmation pair.
 * Field edits and picker choices call setEnableButton, which gates the check button; tapping it
 * passes the category, a JSON map of labels to answers and the mail to
 * ContactFormConfirmationFragment. ContactFormDialogListener writes mAnswerIndex from the category
 * picker, and the index and answer texts survive recreation through the saved state and onStart.
 */
package jp.co.aldedor.smilestand.fragment

import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.Spanned
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBindings

import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson

import java.lang.ref.WeakReference
import java.util.regex.Pattern

import jp.co.aldedor.smilestand.AppContext
import jp.co.aldedor.smilestand.R
import jp.co.aldedor.smilestand.activity.MainActivity
import jp.co.aldedor.smilestand.data.InquiryInfoResponse
import jp.co.aldedor.smilestand.data.InquiryItemData
import jp.co.aldedor.smilestand.data.InquiryItemDetailData
import jp.co.aldedor.smilestand.databinding.FragmentContactFormBinding
import jp.co.aldedor.smilestand.util.AsyncOkHttpClient
import jp.co.aldedor.smilestand.util.DydoApiAccessUtil
import jp.co.aldedor.smilestand.util.DydoApiAccessUtil.ApiType
import jp.co.aldedor.smilestand.util.UtilClass
import jp.co.aldedor.smilestand.util.fromJson
import jp.co.aldedor.smilestand.util.setOnSingleClickListener

import okhttp3.Response

class ContactFormFragment : Fragment() {

    /**
     * Assigned only in onCreateView and read once in onViewCreated; after makeDetail re-inflates
     * the layout, its layoutScroll and btnCheck are no longer on screen.
     */
    lateinit var mBinding: FragmentContactFormBinding

    /**
     * The root that makeDetail empties and re-inflates fragment_contact_form into on every
     * rebuild.
     */
    lateinit var mRootViewGroup: ConstraintLayout
    /**
     * Container for all form rows; replaced by the copy found after each re-inflation, so rows are
     * added only after makeDetail has re-found it.
     */
    lateinit var mLayoutScroll: LinearLayout
    /**
     * Created anew on each tap of the category field; ContactFormDialogListener reads and detaches
     * it, so it is set before either dialog button can be pressed.
     */
    lateinit var mContactNumberPicker: NumberPicker

    /**
     * Category names and their field definitions, indexed alike: makeDetail reads both at the same
     * index. Both stay null until the inquiry info response arrives.
     */
    var mListInquiryItems: List<String>? = null
    var mListInquiryItemDetails: List<InquiryItemDetailData>? = null

    /**
     * setEnableButton treats 0 as no category and keeps the check button disabled; written by
     * ContactFormDialogListener and saved as ans_index.
     */
    var mAnswerIndex: Int = 0
    /**
     * Saved answer texts, filled by onSaveInstanceState and the check button and read back by
     * onStart; when null, each of them skips it.
     */
    var mListAnswerString: ArrayList<String>? = ArrayList()

    /**
     * One EditText per rendered row, in the order of the category's definitions; the check button
     * pairs them with those labels by position.
     */
    val mListAnswerView: ArrayList<EditText> = ArrayList()
    /**
     * The subset of mListAnswerView that setEnableButton requires to be non-empty.
     */
    val mListRequiredEditText: ArrayList<EditText> = ArrayList()
    lateinit var mBtnCheck: Button

    lateinit var mEditTextSelect: EditText

    /**
     * The mail rows are created once and reused by every later makeDetail, so typed addresses
     * survive a category change.
     */
    var mViewGroupMail: View? = null
    var mViewGroupMailConfirmation: View? = null

    /**
     * All four stay null until makeDetail first runs for a category that has fields;
     * setEnableButton skips the mail checks while any is null.
     */
    var mEditTextMail: EditText? = null
    var mEditTextMailConfirmation: EditText? = null
    var mTextInputLayoutMail: TextInputLayout? = null
    var mTextInputLayoutMailConfirmation: TextInputLayout? = null

    // Send input contact
    var isSendInputContact = false

    /**
     * The card and scroll view are only checked for presence; the binding keeps the button, the
     * scroll layout and the root.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_contact_form, container, false)
        // Bind the child views; the first one not found is reported
        var missingId = R.id.btn_check
        val btnCheck = ViewBindings.findChildViewById<Button>(view, R.id.btn_check)
        if (btnCheck != null) {
            missingId = R.id.card
            if (ViewBindings.findChildViewById<CardView>(view, R.id.card) != null) {
                missingId = R.id.layout_scroll
                val layoutScroll = ViewBindings.findChildViewById<LinearLayout>(view, R.id.layout_scroll)
                if (layoutScroll != null) {
                    // The inflated root is passed as both the first and the last argument;
                    // onViewCreated reads it back as rootViewGroup.
                    val rootView = view as ConstraintLayout
                    if (ViewBindings.findChildViewById<ScrollView>(view, R.id.scroll_view) != null) {
                        mBinding = FragmentContactFormBinding(rootView, btnCheck, layoutScroll, rootView)
                        return rootView
                    }
                    missingId = R.id.scroll_view
                }
            }
        }
        // missingId holds the id set just before the failing check, e.g. a missing card leaves
        // R.id.card, whose resource name goes into the exception.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    /**
     * Restores what onSaveInstanceState wrote; the texts cannot go into fields yet, so onStart
     * puts them back after makeDetail recreates the rows.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            mAnswerIndex = savedInstanceState.getInt("ans_index", 0)
            mListAnswerString =
                savedInstanceState.getStringArrayList("ans_list")
        }
    }

    /**
     * Caches the binding's views for makeDetail, which later swaps mLayoutScroll and mBtnCheck for
     * freshly inflated ones; resetting the flag lets the input-step name resolve again for this
     * view.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val activity = this.activity as MainActivity

        activity.setNavigationTitle(getString(R.string.nav_title_contact_form))
        activity.hideMyPageButton()

        mRootViewGroup = mBinding.rootViewGroup
        mLayoutScroll = mBinding.layoutScroll
        mBtnCheck = mBinding.btnCheck

        this.isSendInputContact = false
    }

    /**
     * Refills mListAnswerString in place from the current fields, so the same list object holds
     * what onStart later restores.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("ans_index", mAnswerIndex)
        mListAnswerString?.run {
            clear()
            for (v in mListAnswerView) {
                mListAnswerString!!.add(v.text.toString())
            }
            outState.putSerializable("ans_list", this)
        }
    }

    /**
     * On the first start the inquiry info is fetched; once the lists are held, the form is rebuilt
     * at mAnswerIndex and saved texts are put back.
     */
    public override fun onStart() {
        super.onStart()
        // Resolves the Repro event name of this screen
        val appContext = AppContext.instance ?: throw RuntimeException("MyContext should be initialized!")
        appContext.applicationContext.getString(R.string.repro_sc_contact_form)
        // A fetch happens only when both lists are null or empty; the loading dialog opened here
        // is closed by the callback or by onPause.
        if (mListInquiryItems.isNullOrEmpty() && mListInquiryItemDetails.isNullOrEmpty()) {
            val activity = this.activity as MainActivity
            activity.showLoadingDialog()
            DydoApiAccessUtil.postInqueryInfo(requireContext(), InquiryInfoCallback(this, activity))
        } else {
            makeDetail(mAnswerIndex)

            mListAnswerString?.run {
                // Texts are matched to rows by position, so they go back only when the counts
                // agree, e.g. 4 saved texts for 4 rows; any other count leaves the rows empty and
                // the list untouched.
                if(this.size == mListAnswerView.size){
                    for (index in 0..<mListAnswerView.size){
                        mListAnswerView[index].setText(this[index], TextView.BufferType.NORMAL)
                    }
                    // Clearing makes the restore happen once, so a later onStart does not
                    // overwrite what the user typed since.
                    clear()
                }
            }
        }
    }

    /**
     * Holds the fragment and activity weakly, so a response that arrives after either is gone does
     * nothing.
     */
    class InquiryInfoCallback(fragment: ContactFormFragment, activity: MainActivity) :
        AsyncOkHttpClient.Callback {

        private val mReferenceFragment = WeakReference(fragment)
        private val mReferenceActivity = WeakReference(activity)


        override fun onSuccess(content: String?, response: Response?) {
            val fragment = mReferenceFragment.get() ?: return
            val activity = mReferenceActivity.get() ?: return
            // An unsuccessful or empty response shows the server's errors, or the connection error
            // when it gives none.
            val body = fromJson(InquiryInfoResponse::class.java, content)
            // Only ok equal to true counts as success; a null body or a false or null ok goes to
            // the error alert.
            if (body?.ok == true) {
                val inquiryData: InquiryInfoResponse =
                    body ?: return
                fragment.run {
                    mListInquiryItems = inquiryData.inquiryItems
                    mListInquiryItemDetails = inquiryData.inquiryItemDetails
                    // The index is 0 on a first visit or the restored value after recreation; the
                    // loading dialog is closed only after the form is built.
                    makeDetail(mAnswerIndex)
                }
                activity.dismissLoadingDialog()
            } else {
                activity.dismissLoadingDialog()
                UtilClass.showResponseErrorAlert(activity, body?.errors)
            }
        }

        /**
         * Any transport failure shows the same connection error alert, whatever the response or
         * throwable.
         */
        override fun onFailure(response: Response?, t: Throwable?) {
            val fragment = mReferenceFragment.get() ?: return
            val activity = mReferenceActivity.get() ?: return

            UtilClass.showAlertOk(
                fragment.requireContext(),
                null,
                activity.getString(R.string.error_connect_service),
                activity.getString(R.string.ok),
                null
            )
            activity.dismissLoadingDialog()

            t?.printStackTrace()
        }

        override fun onRetryCancel() {
            mReferenceActivity.get()?.dismissLoadingDialog()
        }
    }

    /**
     * Closing the dialog and cancelling the pending request means onStart issues a fresh request
     * next time if the lists are still empty.
     */
    override fun onPause() {
        super.onPause()
        (activity as MainActivity).dismissLoadingDialog()
        DydoApiAccessUtil.cancelApi(requireContext(), ApiType.InquiryInfo)
    }

    /**
     * Rebuilds the whole form for category index; it runs on load, on return and from the category
     * picker. Both lists must be loaded and index within them, or !! or indexing throws. Category
     * rows come back empty; only the reused mail rows keep their text.
     */
    fun makeDetail(index: Int) {
        val inquiryItemDetail = mListInquiryItemDetails!![index]
        mListAnswerView.clear()
        mListRequiredEditText.clear()
        // Both lists are cleared before the old views go, so they never mix rows of two builds;
        // the re-inflated layout brings new layout_scroll and btn_check, found next.
        mRootViewGroup.removeAllViews()
        layoutInflater.inflate(R.layout.fragment_contact_form, mRootViewGroup)
        mLayoutScroll = mRootViewGroup.findViewById(R.id.layout_scroll)
        mBtnCheck = mRootViewGroup.findViewById(R.id.btn_check)
        val inflater = LayoutInflater.from(context)

        // 問い合わせ区分
        val viewGroup =
            inflater.inflate(R.layout.form_text_select, null) as ViewGroup
        val textTitle = viewGroup.findViewById<TextView>(R.id.text_title)
        textTitle.text = getString(R.string.text_inquiry_title)
        mEditTextSelect = viewGroup.findViewById(R.id.edit_text)
        // Runs once per view, the first time a build is for a category other than 0.
        if (!isSendInputContact && index != 0) {
            // Resolves the Repro event name of the input step
            val appContext = AppContext.instance ?: throw RuntimeException("MyContext should be initialized!")
            appContext.applicationContext.getString(R.string.repro_sc_contact_form_input)
            isSendInputContact = true
        }
        mLayoutScroll.addView(viewGroup)
        mEditTextSelect.setOnClickListener {
            // Show the inquiry categories in a picker dialog
            mContactNumberPicker = NumberPicker(context)
            mContactNumberPicker.descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
            // The picker spans 0 to size-1 so its value is a category index, e.g. 5 names give
            // 0..4; ContactFormDialogListener copies it into mAnswerIndex.
            mContactNumberPicker.displayedValues = mListInquiryItems!!.toTypedArray()
            mContactNumberPicker.minValue = 0
            mContactNumberPicker.maxValue = mListInquiryItems!!.size - 1
            val dialog = AlertDialog.Builder(requireContext())
            dialog.setView(mContactNumberPicker)
            dialog.setPositiveButton(android.R.string.ok, ContactFormDialogListener(this, 0))
            dialog.setNegativeButton(android.R.string.cancel, ContactFormDialogListener(this, 1))
            dialog.create().show()
        }
        setOnSingleClickListener(mBtnCheck!!) {
            val confirmationFragment = ContactFormConfirmationFragment()
            val listInquiryItemDetailData = mListInquiryItemDetails
            if (listInquiryItemDetailData != null) {
                val bundle = Bundle()
                bundle.putInt(ParamKeyString.TOUR_INQUIRY_CATEGORY_ID, mAnswerIndex)
                // The category title comes from the details list at mAnswerIndex. In the map
                // below, Map.plus keeps insertion order, zip stops at the shorter of labels and
                // texts, and a label repeated among the fields keeps only its last text.
                bundle.putString(
                    ParamKeyString.TOUR_INQUIRY_CATEGORY_TEXT,
                    listInquiryItemDetailData[mAnswerIndex].title
                )
                // The confirm screen reads the answers as a JSON map of title to text, and the mail.
                bundle.putString(
                    ParamKeyString.ANSWER_ARRAY_STRING,
                    Gson().toJson(linkedMapOf(getString(R.string.text_inquiry_title) to mEditTextSelect.text.toString()) +
                        listInquiryItemDetailData[mAnswerIndex].value.map { it.label }.zip(mListAnswerView.map { it.text.toString() }))
                )
                bundle.putString("email", mEditTextMail!!.text.toString())
                // Kept for onStart, which puts the texts back when the user returns to edit them.
                mListAnswerString = ArrayList(mListAnswerView.map { it.text.toString() })
                confirmationFragment.arguments = bundle
                (requireActivity() as MainActivity).setInvalidatedFragment(confirmationFragment)
                (requireActivity() as MainActivity).setFragment(confirmationFragment, false)
            }
        }

        // One row per field definition; a type other than textField, textArea or select adds no
        // row and no entry to mListAnswerView.
        for (detailData in inquiryItemDetail.value) {
            val type = detailData.type
            val requiredMark: String
            when (type) {
                "textField" -> {
                    val label = detailData.label
                    val required = detailData.required
                    // The red required mark is appended as HTML, and the label goes through the
                    // same parsing, so markup inside it is rendered too.
                    requiredMark =
                        if (required) "<font color=#d0111b> " + getString(R.string.required) + "</font>" else ""
                    val title = HtmlCompat.fromHtml(label + requiredMark, HtmlCompat.FROM_HTML_MODE_COMPACT)
                    // The choice is made on the rendered title text, so a required mark does not
                    // stop the match.
                    val viewText: View = if (title.contains("商品をご購入された自動販売機")) {
                        inflater.inflate(R.layout.form_text_field_with_image, null)
                    } else {
                        inflater.inflate(R.layout.form_text_field, null)
                    }
                    val textTitle = viewText.findViewById<TextView>(R.id.text_title)
                    val textInputLayout = viewText.findViewById<TextInputLayout>(R.id.layout_text)
                    val editTextTmp = viewText.findViewById<EditText>(R.id.edit_text)
                    textTitle.text = title
                    // makePlaceholder gives an empty hint for titles it does not know.
                    editTextTmp.hint = makePlaceholder(title)
                    editTextTmp.setLines(1)
                    editTextTmp.inputType = InputType.TYPE_CLASS_TEXT
                    editTextTmp.addTextChangedListener(object : TextWatcher {
                        override fun beforeTextChanged(
                            s: CharSequence?,
                            start: Int,
                            count: Int,
                            after: Int
                        ) {
                        }

                        override fun onTextChanged(
                            s: CharSequence?,
                            start: Int,
                            before: Int,
                            count: Int
                        ) {
                        }

                        override fun afterTextChanged(s: Editable?) {
                            val source = s.toString()
                            // The class covers every character, so this only limits length: 0 to
                            // 1000 characters pass, and 1001 show the error.
                            val lengthPattern =
                                Pattern.compile("^[\\s\\S*]{0,1000}$")
                            val matcherLength = lengthPattern.matcher(source)
                            val validLength = matcherLength.matches()
                            if (!validLength) {
                                textInputLayout.error =
                                    getString(R.string.val_error_contact_field)
                            } else {
                                textInputLayout.error = null
                            }
                            // The length error is only displayed; setEnableButton does not read
                            // it, so the button depends on required rows and mail alone.
                            setEnableButton()
                        }
                    })
                    // Required rows join the required list; every row joins mListAnswerView in row
                    // order.
                    if (required) mListRequiredEditText.add(editTextTmp)
                    mListAnswerView.add(editTextTmp)
                    mLayoutScroll.addView(viewText)
                }

                "textArea" -> {
                    // Same as textField except the layout, no single-line or input-type setting,
                    // and no image variant.
                    val label = detailData.label
                    val required = detailData.required
                    val requiredMarkArea =
                        if (required) "<font color=#d0111b> " + getString(R.string.required) + "</font>" else ""
                    val title = HtmlCompat.fromHtml(label + requiredMarkArea, HtmlCompat.FROM_HTML_MODE_COMPACT)
                    val viewArea =
                        inflater.inflate(R.layout.form_text_area, null)
                    val textTitle = viewArea.findViewById<TextView>(R.id.text_title)
                    val textInputLayout = viewArea.findViewById<TextInputLayout>(R.id.layout_text)
                    val editTextTmp = viewArea.findViewById<EditText>(R.id.edit_text)
                    textTitle.text = title
                    editTextTmp.hint = makePlaceholder(title)
                    editTextTmp.addTextChangedListener(object : TextWatcher {
                        override fun beforeTextChanged(
                            s: CharSequence?,
                            start: Int,
                            count: Int,
                            after: Int
                        ) {
                        }

                        override fun onTextChanged(
                            s: CharSequence?,
                            start: Int,
                            before: Int,
                            count: Int
                        ) {
                        }

                        override fun afterTextChanged(s: Editable?) {
                            val source = s.toString()
                            val lengthPattern =
                                Pattern.compile("^[\\s\\S*]{0,1000}$")
                            val matcherLength = lengthPattern.matcher(source)
                            val validLength = matcherLength.matches()
                            if (!validLength) {
                                textInputLayout.error =
                                    getString(R.string.val_error_contact_field)
                            } else {
                                textInputLayout.error = null
                            }
                            setEnableButton()
                        }
                    })
                    if (required) mListRequiredEditText.add(editTextTmp)
                    mListAnswerView.add(editTextTmp)
                    mLayoutScroll.addView(viewArea)
                }

                "select" -> {
                    val label = detailData.label
                    val items = detailData.items
                    val required = detailData.required
                    val viewSelect =
                        inflater.inflate(R.layout.form_text_select, null) as ViewGroup
                    val textTitle = viewSelect.findViewById<TextView>(R.id.text_title)
                    val editTextTmp = viewSelect.findViewById<EditText>(R.id.edit_text)
                    val title = HtmlCompat.fromHtml(
                        label + if (required) "<font color=#d0111b> " + getString(R.string.required) + "</font>" else "",
                        HtmlCompat.FROM_HTML_MODE_COMPACT
                    )
                    textTitle.text = title

                    // Position 0 is the prompt, so picker value v shows items[v-1]; e.g. with
                    // items A and B, value 2 writes B. The definition must carry items, or !!
                    // throws.
                    val listHead = mutableListOf("選択してください")
                    listHead.addAll(items!!)
                    editTextTmp.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View) {
                            val itemPicker = NumberPicker(context)

                            itemPicker.run {
                                descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
                                displayedValues = listHead.toTypedArray()
                                minValue = 0
                                maxValue = listHead.size - 1
                            }

                            val dialog = AlertDialog.Builder(requireContext())
                            dialog.setView(itemPicker)
                            dialog.setPositiveButton(
                                android.R.string.ok
                            ) { dialog: DialogInterface, which: Int ->
                                val itemString =
                                    listHead[itemPicker.value]

                                (itemPicker.parent as ViewGroup).removeAllViews()

                                // Choosing the prompt writes an empty text, which clears an
                                // earlier choice and leaves a required select unfilled.
                                if (itemPicker.value != 0) {
                                    editTextTmp.setText(itemString, TextView.BufferType.NORMAL)
                                } else {
                                    editTextTmp.setText("", TextView.BufferType.NORMAL)
                                }
                                dialog.dismiss()
                                // No text watcher is attached to this field, so the button state
                                // is refreshed here by hand.
                                setEnableButton()
                            }
                            dialog.setNegativeButton(
                                android.R.string.cancel
                            ) { dialog: DialogInterface?, _: Int ->
                                (itemPicker.parent as ViewGroup).removeAllViews()
                            }
                            dialog.create().show()
                        }
                    })
                    editTextTmp.setOnKeyListener(null)
                    // Shows the prompt as a hint, so the field stays empty until a choice is made.
                    editTextTmp.hint = listHead[0]
                    if (required) mListRequiredEditText.add(editTextTmp)
                    mListAnswerView.add(editTextTmp)
                    mLayoutScroll.addView(viewSelect)
                }
            }
        }

        // メールアドレス
        if (inquiryItemDetail.value.size > 0) {
            // The mail rows are built once; later rebuilds find them still inside the old
            // layout_scroll, which clearing the root did not detach, so the else branch removes
            // them first, as addView throws for a view that already has a parent.
            if (mViewGroupMail == null) {
                mViewGroupMail =
                    inflater.inflate(R.layout.form_text_field, null)
                val textTitle = mViewGroupMail!!.findViewById<TextView>(R.id.text_title)
                textTitle.text = getString(R.string.mail_address)
                mEditTextMail = mViewGroupMail!!.findViewById(R.id.edit_text)
                mTextInputLayoutMail = mViewGroupMail!!.findViewById(R.id.layout_text)
                mEditTextMail!!.setLines(1)
                mEditTextMail!!.inputType =
                    InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                mEditTextMail!!.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {
                    }

                    override fun onTextChanged(
                        s: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {
                    }

                    override fun afterTextChanged(s: Editable?) {
                        val source = s.toString()
                        val emailAddressPattern =
                            Pattern.compile("^[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,64}")
                        val matcherEmail = emailAddressPattern.matcher(source)

                        val validEmail = matcherEmail.matches()

                        if (!validEmail) {
                            mTextInputLayoutMail!!.error = getString(R.string.val_error_mail)
                        } else {
                            mTextInputLayoutMail!!.error = null
                            // Once the address is well formed, the confirmation error is
                            // recomputed too, so editing this field alone updates the mismatch
                            // message.
                            if (mEditTextMail!!.text.toString() != mEditTextMailConfirmation!!.text.toString()) {
                                mTextInputLayoutMailConfirmation!!.error =
                                    getString(R.string.val_error_confirmation_mail)
                            } else {
                                mTextInputLayoutMailConfirmation!!.error = null
                            }
                        }
                        setEnableButton()
                    }
                })
            } else {
                (mViewGroupMail!!.parent as ViewGroup).removeView(mViewGroupMail)
            }
            mLayoutScroll.addView(mViewGroupMail)

            // Built the same way right after the mail row, so both exist before either watcher can
            // fire.
            if (mViewGroupMailConfirmation == null) {
                mViewGroupMailConfirmation =
                    inflater.inflate(R.layout.form_text_field, null)
                mViewGroupMailConfirmation!!.findViewById<TextView>(R.id.text_title)
                    .text =
                    getString(R.string.mail_address) + getString(R.string.contact_confirmation)
                mEditTextMailConfirmation =
                    mViewGroupMailConfirmation!!.findViewById(R.id.edit_text)
                mTextInputLayoutMailConfirmation =
                    mViewGroupMailConfirmation!!.findViewById(R.id.layout_text)
                mEditTextMailConfirmation!!.setLines(1)
                mEditTextMailConfirmation!!.inputType =
                    InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                mEditTextMailConfirmation!!.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {
                    }

                    override fun onTextChanged(
                        s: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {
                    }

                    override fun afterTextChanged(s: Editable?) {
                        val source = s.toString()
                        val emailAddressPattern =
                            Pattern.compile("^[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,64}")
                        val matcherEmail = emailAddressPattern.matcher(source)

                        val validEmail = matcherEmail.matches()

                        // A format error wins; the match with the first field is checked only when
                        // this text is well formed.
                        if (!validEmail) {
                            mTextInputLayoutMailConfirmation!!.error =
                                getString(R.string.val_error_mail)
                        } else {
                            mTextInputLayoutMailConfirmation!!.error = null
                            if (mEditTextMail!!.text.toString() != mEditTextMailConfirmation!!.text.toString()) {
                                mTextInputLayoutMailConfirmation!!.error =
                                    getString(R.string.val_error_confirmation_mail)
                            } else {
                                mTextInputLayoutMailConfirmation!!.error = null
                            }
                        }
                        setEnableButton()
                    }
                })
            } else {
                (mViewGroupMailConfirmation!!.parent as ViewGroup).removeView(
                    mViewGroupMailConfirmation
                )
            }
            mLayoutScroll.addView(mViewGroupMailConfirmation)
        }
        // Shows the category name at index, including the one at 0.
        if (index != 0) {
            mEditTextSelect.setText(mListInquiryItems!![index], TextView.BufferType.NORMAL)
        } else {
            mEditTextSelect.setText(mListInquiryItems!![index], TextView.BufferType.NORMAL)
        }

        // The button state is recomputed for the new rows, which start empty except the reused
        // mail rows.
        setEnableButton()
    }


    /**
     * Disables the button at the first failing rule, in order: category 0, an empty required row,
     * then, only when all four mail views exist, an empty mail or confirmation or an error on
     * either mail layout; otherwise it enables it.
     */
    fun setEnableButton() {
        if (mAnswerIndex == 0) {
            mBtnCheck!!.isEnabled = false
            return
        }
        for (editText in mListRequiredEditText) {
            if (editText.text.toString().isEmpty()) {
                mBtnCheck!!.isEnabled = false
                return
            }
        }
        if (mEditTextMail != null && mTextInputLayoutMail != null
            && mEditTextMailConfirmation != null && mTextInputLayoutMailConfirmation != null
        ) {
            if (mEditTextMailConfirmation?.text.isNullOrEmpty() || mEditTextMail?.text.isNullOrEmpty()) {
                mBtnCheck!!.isEnabled = false
                return
            }

            // These errors are the last results written by the mail watchers; nothing is
            // re-validated here.
            if (mTextInputLayoutMail?.error != null) {
                mBtnCheck!!.isEnabled = false
                return
            }

            if (mTextInputLayoutMailConfirmation?.error != null) {
                mBtnCheck!!.isEnabled = false
                return
            }
        }

        mBtnCheck!!.isEnabled = true
    }

    companion object {
        /**
         * Picks a sample hint from the first phrase, in listed order, found in the rendered title;
         * a title matching none gets an empty hint.
         */
        fun makePlaceholder(text: Spanned): String {
            return when {
                text.contains("商品をご購入された自動販売機") -> {
                    "７桁の数字／〇〇市〇〇区／〇〇ビル〇階など"
                }
                text.contains("商品をご購入された日時") -> {
                    "○月○日○時頃"
                }
                text.contains("ご購入商品名") -> {
                    "例：ミルクティー"
                }
                text.contains("ご購入本数") -> {
                    "○本"
                }
                text.contains("ご購入金額") -> {
                    "○○円"
                }
                text.contains("Bluetooth機能") -> {
                    "例：スマートウォッチ／ワイヤレスイヤホンなど"
                }
                else -> {
                    ""
                }
            }
        }
    }
}
