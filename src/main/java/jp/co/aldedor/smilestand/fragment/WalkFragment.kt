/*
 * Shows the walking record as week and month bar charts. onStart opens the loading dialog. With
 * Google Fit access it reads 31 days of daily steps; without access it shows the permission notice
 * and requests the server's walk info directly. initGetDataContentsEnd then loads the stored
 * record, fills in the texts and shows the chart type in mShowType, or opens the course picker.
 * The state lives in public fields, and this fragment is passed to the listener and helper
 * classes.
 */
package jp.co.aldedor.smilestand.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.fitness.Fitness
import com.google.android.gms.fitness.data.DataType
import com.google.android.gms.fitness.request.DataReadRequest
import io.realm.Realm
import jp.co.aldedor.smilestand.R
import jp.co.aldedor.smilestand.activity.MainActivity
import jp.co.aldedor.smilestand.data.RealmWalkInfoData
import jp.co.aldedor.smilestand.data.WalkChartData
import jp.co.aldedor.smilestand.databinding.FragmentWalkBinding
import jp.co.aldedor.smilestand.util.DydoApiAccessUtil
import jp.co.aldedor.smilestand.util.FitnessUtil
import jp.co.aldedor.smilestand.util.RealmUtil
import jp.co.aldedor.smilestand.util.UtilClass
import okhttp3.FormBody
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/** Walk screen: the walk info of the server as week and month step charts, a page per period. */
class WalkFragment : Fragment() {
    lateinit var mBinding: FragmentWalkBinding
    lateinit var mChart: BarChart
    var mRealmUtil: RealmUtil = RealmUtil.getInstance()
    var mParentActivity: MainActivity? = null
    var mShowDataWalkInfo = RealmWalkInfoData()
    /**
     * The chart type that initGetDataContentsEnd passes to setChangeContent; it starts at 1.
     */
    var mShowType = 1
    var mShowChartType = 1
    var mShowChartNumber = 0
    var mChartWeekData: MutableList<WalkChartData> = mutableListOf()
    var mChartMonthData: MutableList<WalkChartData> = mutableListOf()
    var mViewWeekLine: View? = null
    var mViewWeekLineB: View? = null
    var mViewMonthLine: View? = null
    var mViewMonthLineB: View? = null
    var mBtnNextChart: View? = null
    var mBtnBackChart: View? = null

    companion object {
        fun newInstance(): WalkFragment = WalkFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mBinding = FragmentWalkBinding.inflate(inflater, container, false)
        // The chart is created in code and added to frame_chart, so a new one is made with each
        // onCreateView.
        mChart = BarChart(requireContext())
        mBinding.root.findViewById<FrameLayout>(R.id.frame_chart).addView(mChart)
        return mBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mParentActivity = activity as MainActivity
        mParentActivity?.setNavigationTitle(getString(R.string.nav_title_walk))
        // Page 0 is the latest period: the left arrow goes to older pages, the right one back.
        mBtnBackChart = mBinding.imgArwLeft
        mBtnNextChart = mBinding.imgArwRight
        // The arrows get listener codes 3 and 4 and the change-view button gets 0;
        // setChangeContent sends its type through the same class.
        mBinding.imgArwLeft.setOnClickListener(WalkFragmentClickListener(this, 3))
        mBinding.imgArwRight.setOnClickListener(WalkFragmentClickListener(this, 4))
        mBinding.btnChangeView.setOnClickListener(WalkFragmentClickListener(this, 0))
        // Closing only hides the notice; onStart shows it again while access is still missing.
        mBinding.closeText.setOnClickListener { mBinding.layoutPermissionRequest.visibility = View.GONE }
    }

    override fun onStart() {
        super.onStart()
        // initGetDataContentsEnd closes the dialog opened here.
        mParentActivity?.showLoadingDialog()
        val account = GoogleSignIn.getAccountForExtension(requireContext(), FitnessUtil.FITNESS_OPTION)
        val granted = GoogleSignIn.hasPermissions(account, FitnessUtil.FITNESS_OPTION)
        // Checked on every start, so access granted in the meantime hides the notice when the user
        // returns.
        mBinding.layoutPermissionRequest.visibility = if (granted) View.GONE else View.VISIBLE
        if (!granted) {
            getWalkInfoData()
            return
        }
        // Daily steps of the last 31 days, then the walk info
        val end = UtilClass.getEndOfDay(Date())
        // end is the end of today and start is the start of the day 30 days earlier, so the range
        // covers 31 calendar days; for example, ending on the 31st, it starts on the 1st.
        val start = UtilClass.getStartOfDay(Date(end.time - TimeUnit.DAYS.toMillis(30)))
        val request = DataReadRequest.Builder()
            .aggregate(DataType.TYPE_STEP_COUNT_DELTA)
            .setTimeRange(start.time, end.time, TimeUnit.MILLISECONDS)
            .bucketByTime(1, TimeUnit.DAYS)
            .build()
        // A successful read goes to StepDataReadHandler with 0 and a yyyy-MM-dd formatter. A
        // failed read goes to WalkFragmentRealmTransaction, the same class that
        // initGetDataContentsEnd runs as a Realm transaction.
        Fitness.getHistoryClient(requireContext(), account)
            .readData(request)
            .addOnSuccessListener(StepDataReadHandler(0, this, SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()))::invoke)
            .addOnFailureListener(WalkFragmentRealmTransaction(this))
    }

    fun getWalkInfoData() {
        // Returns when the fragment is detached, where requireContext would throw.
        if (context == null) return
        DydoApiAccessUtil.apiPostNoUserIdWithSecond(requireContext(), DydoApiAccessUtil.ApiType.WalkInfo,
            FormBody.Builder(), WalkFragmentGetWalkInfoDataCallback(this))
    }

    /** Shows the stored walk info; with walk info but no target yet, the target picker instead. */
    fun initGetDataContentsEnd() {
        mParentActivity?.dismissLoadingDialog()
        // The dialog is closed first; a fragment whose view is gone then stops before touching the
        // binding.
        if (view == null) return
        // use closes the Realm instance after the transaction, even if it throws.
        Realm.getDefaultInstance().use { it.executeTransaction(WalkFragmentRealmTransaction(this)) }
        if (mShowDataWalkInfo.uuid.isNotEmpty() && mShowDataWalkInfo.target_id == null) {
            // Not added to the back stack, so the course picker takes this screen's place.
            parentFragmentManager.beginTransaction()
                .replace(R.id.contents, SelectCourseFragment.newInstance(), "SelectCourse").commit()
            return
        }
        mBinding.textPeriodSub.text = mShowDataWalkInfo.period
        // %,d groups thousands by the default locale, for example 12,345PT in an English locale.
        mBinding.textWalkingBonusPoint.text = String.format("%,dPT", mShowDataWalkInfo.point)
        mBinding.textWakingBonusSub.text = mShowDataWalkInfo.target
        setChangeContent(mShowType)
    }

    /** 1 shows the week charts, 2 the month charts. */
    fun setChangeContent(type: Int) {
        // Runs the click listener with a null view, so choosing a type in code and by a tap follow
        // the same steps.
        WalkFragmentClickListener(this, type).onClick(null)
    }

    fun setChartData(chartData: WalkChartData) {
        mBinding.textPeriod.text = chartData.text
        // Each entry becomes a bar at its index with its step count as the height; for example,
        // three entries give bars at x 0, 1 and 2.
        val dataSet = BarDataSet(chartData.data.mapIndexed { i, d -> BarEntry(i.toFloat(), d.step.toFloat()) }, "")
        dataSet.valueFormatter = WalkFragmentBarChartValueFormatter()
        // The labels are the entries' data_text in the same order, so label i belongs to bar i.
        mChart.xAxis.valueFormatter = IndexAxisValueFormatter(chartData.data.map { it.data_text })
        mChart.data = BarData(dataSet)
        mChart.invalidate()
    }
}
