/*
 * Shows the stored campaigns as a tappable list and sends each tap to one of three actions.
 * onCreateView copies every RealmCampaignData row from the default Realm into mListCampaignData.
 * onViewCreated binds that list to CampaignAdapter and registers this fragment as its click
 * listener, so taps come back to onClick. onClick throttles taps and checks the network, then acts
 * on the tapped item's app_id, url or detail, in that order, using the first one that is non-null.
 * onPause stops the refresh spinner, dismisses the activity's loading dialog and cancels the
 * Campaign API call.
 */
package jp.co.aldedor.smilestand.fragment

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.kochava.tracker.events.Events

import io.realm.Realm
import io.repro.android.Repro

import jp.co.aldedor.smilestand.AppContext
import jp.co.aldedor.smilestand.R
import jp.co.aldedor.smilestand.activity.MainActivity
import jp.co.aldedor.smilestand.activity.WebViewActivity
import jp.co.aldedor.smilestand.data.RealmCampaignData
import jp.co.aldedor.smilestand.util.DydoApiAccessUtil
import jp.co.aldedor.smilestand.util.GoToLoginListener
import jp.co.aldedor.smilestand.util.RealmUtil
import jp.co.aldedor.smilestand.util.UniqueUriCallback
import jp.co.aldedor.smilestand.util.UtilClass
import jp.co.aldedor.smilestand.viewHolder.CampaignAdapter
import jp.co.aldedor.smilestand.databinding.FragmentCampaignBinding

class CampaignFragment : Fragment(), View.OnClickListener {
    lateinit var mBinding: FragmentCampaignBinding
    lateinit var mSwipeRefreshLayout: SwipeRefreshLayout
    lateinit var mRecyclerView: RecyclerView
    lateinit var mCampaignAdapter: CampaignAdapter
    /**
     * Holds unmanaged copies typed as Any; onClick casts entries back to RealmCampaignData by
     * position.
     */
    val mListCampaignData = ArrayList<Any>()
    lateinit var mRealmUtil: RealmUtil
    /**
     * Tap throttle: false for two seconds after an accepted tap.
     */
    var isClickEnable = true

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = FragmentCampaignBinding.inflate(inflater, container, false)
        mBinding = binding

        mRealmUtil = RealmUtil.getInstance()
        // use closes the Realm at the end of the block, and managed results cannot be read after
        // that, so each row is copied into a new object first.
        Realm.getDefaultInstance().use { realm ->
            val listCampaignData = realm.where(RealmCampaignData::class.java).findAll()
            // The fragment instance can outlive its view, so the list is cleared to avoid
            // duplicate entries when the view is created again.
            mListCampaignData.clear()
            listCampaignData.forEach {
                val campaign = RealmCampaignData(
                    it.image_path,
                    it.title,
                    it.short_title,
                    it.url,
                    it.detail,
                    it.target,
                    it.app_id
                )
                mListCampaignData.add(campaign)
            }
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mSwipeRefreshLayout = mBinding.swipeRefresh
        mRecyclerView = mBinding.recyclerView
        val context = requireContext()
        mCampaignAdapter = CampaignAdapter(context, mListCampaignData)

        mRecyclerView.adapter = mCampaignAdapter
        mRecyclerView.layoutManager = LinearLayoutManager(context)
        mCampaignAdapter.setListener(this)

        // Pulling to refresh reloads nothing; it only hides the spinner again.
        mSwipeRefreshLayout.setOnRefreshListener {
            mBinding.swipeRefresh.isRefreshing = false
        }
    }

    override fun onPause() {
        super.onPause()
        if (mSwipeRefreshLayout.isRefreshing) {
            mSwipeRefreshLayout.isRefreshing = false
        }
        // ダイアログをキャンセル
        (activity as MainActivity).dismissLoadingDialog()

        DydoApiAccessUtil.cancelApi(requireContext(), DydoApiAccessUtil.ApiType.Campaign)
    }
    override fun onClick(view: View?) {
         // A tap within 2000 ms of the last accepted one is ignored. The flag is reset on the main
         // looper even when the network check below rejects the tap.
         if (!isClickEnable){
            return
        }else{
            isClickEnable = false
            Handler(Looper.getMainLooper()).postDelayed({ isClickEnable = true }, 2000)
         }

        val appContext = AppContext.instance ?: throw RuntimeException("MyContext should be initialized!")
        Repro.track(appContext.applicationContext.getString(R.string.repro_event_tap_banner))
        val context = requireContext()
        if (!UtilClass.isNetWorkConnected(context)) {
            UtilClass.showAlertNegative(
                context,
                getString(R.string.dialog_connect_error_title),
                getString(R.string.dialog_not_network_message),
                getString(R.string.close),
                null
            )
            return
        }
    
        // The view's tag must be an Int index into mListCampaignData, or the cast throws.
        val pos = view!!.tag as Int
        val dataCampaign = mListCampaignData[pos] as RealmCampaignData
        Events.getInstance().sendWithString("インフォページ", dataCampaign.short_title)
        // An item with an app_id never reaches the url or detail branches because of the return.
        dataCampaign.app_id?.let { appId ->
            val campaignId = appId.toInt()
            val appContext = AppContext.instance ?: throw RuntimeException("MyContext should be initialized!")
            Repro.track(
                appContext.applicationContext.getString(R.string.repro_sc_point_change),
                mapOf("キャンペーンID" to campaignId)
            )
            var isNotLogin = false
            // If anything in this block throws, the exception is caught and the tap still goes on
            // to postUniqueUri.
            try {
                // With integer division, 305 / 100 == 3 triggers the check, while 299 and 400 give
                // 2 and 4 and skip it.
                if (appId.toInt() / 100 == 3) {
                    // campaign ids in the 300s require a logged-in user
                    Realm.getDefaultInstance().use { realm ->
                        val user = RealmUtil.getInstance().getProfileData(realm)
                        if (user == null || !user.login) {
                            isNotLogin = true
                        }
                    }
                    if (isNotLogin) {
                        val context = requireContext()
                        UtilClass.showAlertOk(
                            context,
                            getString(R.string.dialog_go_to_login_title),
                            getString(R.string.dialog_go_to_login_message),
                            getString(R.string.goto_login),
                            GoToLoginListener(this)
                        )
                        return
                    }
                }
            } catch (err: Exception) {
                err.stackTrace
            }

            val context = requireContext()
            // The result of this request is handled by UniqueUriCallback, which is given this
            // fragment.
            DydoApiAccessUtil.postUniqueUri(
                context,
                appId,
                UniqueUriCallback(this)
            )
            return
        }
        // Used only when app_id is null; the helper builds the WebViewActivity intent from the
        // URL.
        dataCampaign.url?.let { url ->
            val intent = WebViewActivity.newIntentWithUrlCampaign(
                requireContext(),
                url
            )

            requireActivity().startActivity(intent)
            return
        }
        // Used only when app_id and url are both null; the HTML and title are passed as extras. If
        // detail is also null, the tap only records the tracking events.
        dataCampaign.detail?.let { html ->
            val intent = Intent(requireContext(), WebViewActivity::class.java)
            intent.putExtra("text_html", html)
            intent.putExtra("text_title", dataCampaign.title)
            intent.putExtra("act_campaign_send", true)
            requireContext().startActivity(intent)
        }
    }

    companion object {
        /**
         * Factory with no arguments; the fragment reads its data from Realm rather than from a
         * Bundle.
         */
        fun newInstance() = CampaignFragment()
    }
}
