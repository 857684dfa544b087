/*
 * Drives the walk screen's chart controls, with one listener class whose behaviour is fixed by the
 * mode given at construction. Mode 0 toggles the content type, modes 1 and 2 pick the week or
 * month chart set, mode 3 steps forward through that set, and any other mode steps back. All state
 * lives in the fields of WalkFragment: mShowChartType picks the list, mShowChartNumber is the
 * index into it, and the week and month lists must already be filled before the paging modes can
 * show anything.
 */
package jp.co.aldedor.smilestand.fragment

import android.view.View
import timber.log.Timber

class WalkFragmentClickListener (private val walkFragment: WalkFragment, private val mode: Int): View.OnClickListener{

    override fun onClick(view: View?) {
        when(mode) {

            0 -> {
                // チャート表示切替
                walkFragment.mShowType = when (walkFragment.mShowType) {
                    // Only 1 maps to 2; any other value, including 0 or 2, maps to 1.
                    1    -> 2
                    else -> 1
                }
                walkFragment.setChangeContent(walkFragment.mShowType)
            }

            1 -> {
                // 1週間
                walkFragment.mShowChartType = 1
                // Switching sets always restarts at the first chart, so a later step forward or
                // back counts from index 0.
                walkFragment.mShowChartNumber = 0
                if(walkFragment.mViewWeekLine  != null) walkFragment.mViewWeekLine?.visibility = View.INVISIBLE
                if(walkFragment.mViewWeekLineB != null) walkFragment.mViewWeekLineB?.visibility = View.VISIBLE
                if(walkFragment.mViewMonthLine != null) walkFragment.mViewMonthLine?.visibility = View.VISIBLE
                if(walkFragment.mViewMonthLineB!= null) walkFragment.mViewMonthLineB?.visibility = View.INVISIBLE


                // An empty list would make index 0 throw, so the chart is simply left as it was.
                if(walkFragment.mChartWeekData.isNotEmpty()){
                    walkFragment.setChartData(walkFragment.mChartWeekData[walkFragment.mShowChartNumber])
                }

                // At index 0 the next control is hidden, since it only makes sense after stepping
                // forward.
                if(walkFragment.mBtnNextChart != null) walkFragment.mBtnNextChart?.visibility = View.INVISIBLE
                if(walkFragment.mBtnBackChart != null) walkFragment.mBtnBackChart?.visibility = View.VISIBLE
            }

            2 -> {
                // 1ヶ月
                walkFragment.mShowChartType = 2
                walkFragment.mShowChartNumber = 0
                if(walkFragment.mViewWeekLine  != null) walkFragment.mViewWeekLine?.visibility = View.VISIBLE
                if(walkFragment.mViewWeekLineB != null) walkFragment.mViewWeekLineB?.visibility = View.INVISIBLE
                if(walkFragment.mViewMonthLine != null) walkFragment.mViewMonthLine?.visibility = View.INVISIBLE
                if(walkFragment.mViewMonthLineB!= null) walkFragment.mViewMonthLineB?.visibility = View.VISIBLE

                if(walkFragment.mChartMonthData.isNotEmpty()){
                    walkFragment.setChartData(walkFragment.mChartMonthData[walkFragment.mShowChartNumber])
                }

                if(walkFragment.mBtnNextChart != null) walkFragment.mBtnNextChart?.visibility = View.INVISIBLE
                if(walkFragment.mBtnBackChart != null) walkFragment.mBtnBackChart?.visibility = View.VISIBLE
            }

            3 -> {
                // チャート表示切替
                val showData= when (walkFragment.mShowChartType) {
                    1    -> walkFragment.mChartWeekData
                    else -> walkFragment.mChartMonthData
                }

                // The index only advances while an entry remains. With 4 charts, index 2 becomes 3
                // and chart 3 is drawn.
                if(walkFragment.mShowChartNumber+1 < showData.size){
                    if(walkFragment.mBtnNextChart != null) walkFragment.mBtnNextChart?.visibility = View.VISIBLE
                    walkFragment.mShowChartNumber += 1
                    walkFragment.setChartData(showData[walkFragment.mShowChartNumber])
                }

                Timber.d(null, showData.size, walkFragment.mShowChartNumber)

                // The clicked control hides itself on the last entry. With 4 charts at index 3,
                // 3+1 == 4, so it goes invisible. On an empty list, 0+1 is never 0, so it stays
                // visible.
                view?.visibility = when(walkFragment.mShowChartNumber+1 == showData.size){
                    true  -> View.INVISIBLE
                    else -> View.VISIBLE
                }

            }

            else -> {
                // チャート表示切替
                val showData= when (walkFragment.mShowChartType) {
                    1    -> walkFragment.mChartWeekData
                    else -> walkFragment.mChartMonthData
                }

                // The index only moves back while above 0. Index 1 becomes 0 and chart 0 is drawn.
                if(walkFragment.mShowChartNumber-1 >= 0){
                    if(walkFragment.mBtnBackChart != null) walkFragment.mBtnBackChart?.visibility = View.VISIBLE
                    walkFragment.mShowChartNumber -= 1
                    walkFragment.setChartData(showData[walkFragment.mShowChartNumber])
                }

                // The clicked control hides once the first chart is shown.
                view?.visibility = when(walkFragment.mShowChartNumber == 0){
                    true -> View.INVISIBLE
                    else -> View.VISIBLE
                }

            }
        }
    }
}
