/*
 * Shows the user's point balances and point history. onViewCreated builds two point rows in
 * mLayoutAdd, attaches an adapter over an empty list and reads the login state from Realm. onStart
 * then sends the point info and point history requests together. Each callback sets its own
 * completion flag and calls onFinishApi, which hides the loading dialog and writes the figures
 * only after both flags are set. Point info falls back to the copy stored in Realm, the history
 * list keeps its current rows on failure, and onStop hides the dialog and cancels both requests.
 */
package jp.co.aldedor.smilestand.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.kochava.tracker.events.Events

import io.realm.Realm

import jp.co.aldedor.smilestand.R
import jp.co.aldedor.smilestand.activity.MainActivity
import jp.co.aldedor.smilestand.data.PointHistoryData
import jp.co.aldedor.smilestand.data.PointHistoryResponse
import jp.co.aldedor.smilestand.data.PointInfoResponse
import jp.co.aldedor.smilestand.data.RealmPointInfo
import jp.co.aldedor.smilestand.databinding.FragmentPointHistoryBinding
import jp.co.aldedor.smilestand.util.AsyncOkHttpClient
import jp.co.aldedor.smilestand.util.DydoApiAccessUtil
import jp.co.aldedor.smilestand.util.JsonUtil
import jp.co.aldedor.smilestand.util.RealmUtil
import jp.co.aldedor.smilestand.util.ReproSendUtil
import jp.co.aldedor.smilestand.util.UtilClass
import jp.co.aldedor.smilestand.viewHolder.PointHistoryAdapter

import okhttp3.Response

/**
 * ポイント履歴画面
 */
class PointHistoryFragment : Fragment() {
    /**
     * Bound in onCreateView and read in onViewCreated to reach the views, so onCreateView must run
     * first.
     */
    private lateinit var mBinding: FragmentPointHistoryBinding
    /**
     * Assigned by a cast in onViewCreated; until then every mParentActivity?. call does nothing.
     */
    private var mParentActivity: MainActivity? = null

    // 戻るボタン
    private lateinit var mBtnBack: Button

    // 有効ポイント
    private lateinit var mTextEnablePoint: TextView

    // 総ポイント
    private lateinit var mTextTotalPoint: TextView

    /**
     * Assigned only in the point info callbacks and read only in onFinishApi, which needs
     * isEndPointInfoApi, so it is set before it is read.
     */
    private lateinit var mPointInfo: RealmPointInfo

    /**
     * The history list; it gets its adapter and layout manager in onViewCreated.
     */
    private lateinit var mRecyclerView: RecyclerView

    /**
     * Begins as the list handed to the adapter's constructor; a successful history response points
     * it at a new list.
     */
    private lateinit var mListPointHistory: MutableList<PointHistoryData>

    /**
     * Created in onViewCreated and refilled through setContent when history arrives.
     */
    private lateinit var mPointHistoryAdapter: PointHistoryAdapter

    /**
     * Container that receives the two inflated point rows, effective points first.
     */
    private lateinit var mLayoutAdd: LinearLayout

    /**
     * True only when a stored profile exists and its login flag is set; passed to isEnableMyPage.
     */
    private var isLogin: Boolean = false

    /**
     * Singleton taken in onCreateView; the callbacks use it to save and read the point record.
     */
    private lateinit var mRealmUtil: RealmUtil

    // 各API の完了フラグ
    private var isEndPointInfoApi = false
    /**
     * Both flags are cleared in onStart and set by the callbacks, and onFinishApi acts only when
     * both are true.
     */
    private var isEndPointHistoryApi = false

    /** APIコール完了処理 */
    private fun onFinishApi() {
        // Whichever response comes second passes this check. For example, history first gives
        // (info false, history true) and nothing happens; info then gives (true, true), which
        // hides the dialog and shows the points.
        if (isEndPointHistoryApi && isEndPointInfoApi) {
            mParentActivity?.dismissLoadingDialog()

            // ポイント情報
            // The "%,d" format groups digits by the default locale, so 12345 is shown as "12,345".
            mTextEnablePoint.setText(String.format("%,d", mPointInfo.point), TextView.BufferType.NORMAL)
            mTextTotalPoint.setText(String.format("%,d", mPointInfo.total_point), TextView.BufferType.NORMAL)
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        val view = inflater.inflate(R.layout.fragment_point_history, container, false)
        mBinding = FragmentPointHistoryBinding.bind(view)
        mRealmUtil = RealmUtil.instance

        return mBinding.root
    }

    override fun onStart() {
        super.onStart()

        // Kochava
        Events.getInstance().sendWithString("\u30dd\u30a4\u30f3\u30c8\u5c65\u6b74", "\u9077\u79fb\u6570")

        // Repro
        ReproSendUtil.sendEvent(ReproSendUtil.Event.ScPointHistory)

        // ローディングダイアログ の表示
        mParentActivity?.showLoadingDialog()

        // Each start waits for both new responses again.
        isEndPointInfoApi = false
        isEndPointHistoryApi = false


        // 【API】ポイント情報取得
        DydoApiAccessUtil.postPointInfoApi(requireContext(), object : AsyncOkHttpClient.Callback {
            // A cancelled retry sets no flag, so onFinishApi does not pass its check and the
            // dialog stays until onStop hides it.
            override fun onRetryCancel() {}
            override fun onFailure(response: Response?, e: Throwable?) {
                // A null context means the fragment is detached, so the late response is dropped
                // without touching views or flags.
                if (context != null) {
                    // use closes the Realm after the block; the values are copied into a new
                    // RealmPointInfo object, so mPointInfo stays readable after the close.
                    Realm.getDefaultInstance().use { realm ->
                        val pointInfoData = mRealmUtil.getPointInfoData(realm)
                        mPointInfo = if (pointInfoData != null) {
                            RealmPointInfo(
                                pointInfoData.uuid,
                                pointInfoData.point,
                                pointInfoData.total_point,
                                pointInfoData.expired_point,
                                pointInfoData.expired_date,
                                pointInfoData.limited_point,
                                pointInfoData.limited_date
                            )
                        } else {
                            // No stored record yet, so the default constructor supplies the values
                            // shown.
                            RealmPointInfo()
                        }
                    }
                    isEndPointInfoApi = true
                    onFinishApi()
                }


            }

            override fun onSuccess(content: String, response: Response) {
                if (context != null) {
                    var res: PointInfoResponse? = null
                    // A parse exception gives null, which takes the same fallback path as a
                    // response whose ok is false.
                    res = try {
                        JsonUtil.getClassAdapter(PointInfoResponse::class.java)
                            .fromJson(content)

                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }

                    // Storage is updated only from an ok response that carries info; in every case
                    // the stored record is read back afterward.
                    if (res != null && res.ok) {
                        Realm.getDefaultInstance().use { realm ->
                            if (res.info != null) {
                                // The server data is saved first, so the read just below returns
                                // the new values.
                                mRealmUtil.setPointInfoData(realm, res.info!!)
                                ReproSendUtil.sendPointInfoData(res.info!!);
                            }
                            val pointInfoData = mRealmUtil.getPointInfoData(realm)
                            mPointInfo = if (pointInfoData != null) {
                                RealmPointInfo(
                                    pointInfoData.uuid,
                                    pointInfoData.point,
                                    pointInfoData.total_point,
                                    pointInfoData.expired_point,
                                    pointInfoData.expired_date,
                                    pointInfoData.limited_point,
                                    pointInfoData.limited_date
                                )
                            } else {
                                RealmPointInfo()
                            }
                        }
                    } else {
                        // An invalid or not-ok response shows the last stored point info, as
                        // onFailure does.
                        Realm.getDefaultInstance().use { realm ->
                            val pointInfoData = mRealmUtil.getPointInfoData(realm)
                            mPointInfo = if (pointInfoData != null) {
                                RealmPointInfo(
                                    pointInfoData.uuid,
                                    pointInfoData.point,
                                    pointInfoData.total_point,
                                    pointInfoData.expired_point,
                                    pointInfoData.expired_date,
                                    pointInfoData.limited_point,
                                    pointInfoData.limited_date
                                )
                            } else {
                                RealmPointInfo()
                            }
                        }
                    }
                    // Set on every path that gets past the context check, so the dialog can close
                    // even when parsing fails.
                    isEndPointInfoApi = true
                    onFinishApi()
                }

            }
        })

        // 【API】ポイント履歴一覧取得
        DydoApiAccessUtil.postPointHistoryApi(requireContext(), object : AsyncOkHttpClient.Callback {
            override fun onRetryCancel() {}
            // On failure the list keeps its current rows: empty on first show, or the rows from an
            // earlier start.
            override fun onFailure(response: Response?, e: Throwable?) {
                if (context != null) {
                    isEndPointHistoryApi = true
                    onFinishApi()
                }
            }

            override fun onSuccess(content: String, response: Response) {
                if (context != null) {
                    var res: PointHistoryResponse? = null
                    res = try {
                        JsonUtil.getClassAdapter(PointHistoryResponse::class.java)
                            .fromJson(content)

                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }

                    // The list is replaced only by an ok response with a non-null history;
                    // otherwise the rows stay as they are.
                    if (res != null && res.ok) {
                        val history = res.history
                        if (history != null) {

                            // clear empties the list object the field holds at this point, such as
                            // the one given to the adapter's constructor, before the field is
                            // pointed at a new copy of the response.
                            mListPointHistory.clear()
                            mListPointHistory = history.toMutableList()
                            // The adapter receives a read-only snapshot; notifyDataSetChanged then
                            // rebinds every row.
                            mPointHistoryAdapter.setContent(mListPointHistory.toList())
                            mPointHistoryAdapter.notifyDataSetChanged()
                        }
                    }
                    // Set even when the response was not ok, so a failed history request does not
                    // hold the dialog open.
                    isEndPointHistoryApi = true
                    onFinishApi()
                }
            }
        })
    }

    /**
     * Pairs with onStart: the dialog is hidden and both requests are cancelled here, and the next
     * onStart sends them again with fresh flags.
     */
    override fun onStop() {
        super.onStop()

        // ローディングダイアログ の消去
        mParentActivity?.dismissLoadingDialog()

        // 【API】ポイント情報取得 中断
        DydoApiAccessUtil.cancelApi(requireContext(), DydoApiAccessUtil.ApiType.PointInfo)

        // 【API】ポイント履歴一覧取得 中断
        DydoApiAccessUtil.cancelApi(requireContext(), DydoApiAccessUtil.ApiType.PointHistory)
    }

    /**
     * The navigation title and my-page state are set at the end, once mParentActivity is assigned
     * and isLogin is read from the stored profile.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // 親Activity取得
        mParentActivity = activity as MainActivity

        // ViewBinding
        mBtnBack = mBinding.btnBack
        // The RecyclerView that shows the history rows.
        mRecyclerView = mBinding.listHistory
        // The two point rows are added to this layout below.
        mLayoutAdd = mBinding.layoutAdd

        // 有効ポイント 追加
        val addViewEnablePoint =
            View.inflate(context, R.layout.point_history_data_white, null)
        // Both rows come from the same layout and differ only in their title; the text_point views
        // are kept for onFinishApi to fill.
        val titleEnablePoint =
            addViewEnablePoint.findViewById<TextView>(R.id.title_point)
        titleEnablePoint.setText(R.string.point_effective)
        mTextEnablePoint =
            addViewEnablePoint.findViewById<TextView>(R.id.text_point)
        UtilClass.setTextFonts(requireContext(), mTextEnablePoint)
        val pointMarkEnablePoint =
            addViewEnablePoint.findViewById<TextView>(R.id.text_pt)
        UtilClass.setTextFonts(requireContext(), pointMarkEnablePoint)
        // Adding it before the total row places the effective points first.
        mLayoutAdd.addView(addViewEnablePoint)

        // 総ポイント 追加
        val addViewTotalPoint =
            View.inflate(context, R.layout.point_history_data_white, null)
        val titleTotalPoint = addViewTotalPoint.findViewById<TextView>(R.id.title_point)
        titleTotalPoint.setText(R.string.total_point)
        mTextTotalPoint = addViewTotalPoint.findViewById<TextView>(R.id.text_point)
        UtilClass.setTextFonts(requireContext(), mTextTotalPoint)
        val pointMarkTotalPoint = addViewTotalPoint.findViewById<TextView>(R.id.text_pt)
        UtilClass.setTextFonts(requireContext(), pointMarkTotalPoint)
        mLayoutAdd.addView(addViewTotalPoint)


        // 戻るボタンの設定
        mBtnBack.setOnClickListener { requireActivity().onBackPressedDispatcher.onBackPressed() }

        // データ変数
        mListPointHistory = ArrayList<PointHistoryData>()

        // リストアダプタの設定
        mPointHistoryAdapter =
            PointHistoryAdapter(
                requireContext(),
                mListPointHistory // 一覧データ
            )
        // The adapter starts with the empty list, so no rows show until the history response
        // arrives.
        mRecyclerView.setAdapter(mPointHistoryAdapter)
        // A vertical linear layout lists one history entry per row.
        mRecyclerView.setLayoutManager(LinearLayoutManager(context))

        // プロフィール情報取得
        val realm = Realm.getDefaultInstance()
        // A separate Realm instance is used only for the profile read and is closed once login is
        // known.
        val profileData = RealmUtil.instance.getProfileData(realm)
        // With no stored profile the user counts as logged out.
        isLogin = if (profileData != null) {
            profileData.login
        } else false
        // Closed by hand rather than with use; login was read into isLogin before this point.
        realm.close()

        // ナビゲーションバーのタイトルセット
        mParentActivity?.setNavigationTitle(getString(R.string.nav_title_home))

        // マイページ有無
        mParentActivity?.isEnableMyPage(isLogin)
    }
}
