/*
 * Keeps the ActionBar up button in step with the fragment back stack: it is hidden when the newest
 * fragment is tagged point_history or the stack is empty, and shown otherwise.
 */
package jp.co.aldedor.smilestand.activity

import androidx.fragment.app.FragmentManager

class MainActivityBackStackListener(val activity: MainActivity) : FragmentManager.OnBackStackChangedListener {
    override fun onBackStackChanged() {
        val fragmentList = activity.supportFragmentManager.fragments
        // ポイント履歴画面からのバックスタック処理ではアクティビティのバックボタンを非表示にする
        if(fragmentList.last().tag == "point_history"){
            activity.supportActionBar!!.setDisplayHomeAsUpEnabled(false)
        }else if(activity.supportFragmentManager.backStackEntryCount>0){
            // バックスタックが一つ以上存在する場合ActionBarのバックボタンを表示する
            activity.supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }else{
            activity.supportActionBar!!.setDisplayHomeAsUpEnabled(false)
        }
    }
}
