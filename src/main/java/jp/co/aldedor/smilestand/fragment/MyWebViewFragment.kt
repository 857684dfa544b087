package jp.co.aldedor.smilestand.fragment

import androidx.fragment.app.FragmentManager

import jp.co.aldedor.smilestand.R

/**
 * Opens a page of the service in WebViewFragment over the current screen; the only type used, 1,
 * is the privacy policy.
 */
object MyWebViewFragment {
    fun show(fragmentManager: FragmentManager, type: Int) {
        val webViewFragment = WebViewFragment.newInstance("https://api.vendingapp.example/privacy/index.html")
        // Replaces the current screen and adds it to the back stack as "user_profile", so back
        // returns to that screen.
        fragmentManager.beginTransaction().replace(R.id.contents, webViewFragment, "web_view")
            .addToBackStack("user_profile").commit()
    }
}
