/*
 * Shows the contact-form completion screen. Once the view exists, it sets the host activity's
 * navigation title, hides its my-page button and wires the back button. A tap on that button calls
 * popBackStack(0) on the host and then records a Repro screen event. The host must be a
 * MainActivity, or each cast throws.
 */
package jp.co.aldedor.smilestand.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import io.repro.android.Repro
import jp.co.aldedor.smilestand.AppContext
import jp.co.aldedor.smilestand.R
import jp.co.aldedor.smilestand.activity.MainActivity
import jp.co.aldedor.smilestand.databinding.FragmentRecommendedModelBinding
import jp.co.aldedor.smilestand.util.setOnSingleClickListener

class ContactFormCompletionFragment : Fragment() {

    private lateinit var mBinding: FragmentRecommendedModelBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_contact_form_completion, container, false)
        // mBinding must be set here, before onViewCreated reads btnBack from it.
        mBinding = FragmentRecommendedModelBinding.bind(root)

        return root
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // ドロワーメニューのタイトル変更
        (activity as MainActivity).setNavigationTitle(getString(R.string.nav_title_contact_form_completion))
        (activity as MainActivity).hideMyPageButton()

        mBinding.btnBack.setOnSingleClickListener {
            (activity as MainActivity).popBackStack(0)

            // リポート送信
            val appContext = AppContext.instance ?: throw RuntimeException("MyContext should be initialized!")
            Repro.track(appContext.applicationContext.getString(R.string.repro_sc_contact_form_completion))
        }
    }
}
