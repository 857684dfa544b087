/*
 * Loads the current user's walk record from Realm into WalkFragment and fills its week and month
 * chart lists. The first row matching the app's UUID is copied field by field into a
 * constructor-built instance. This means the fragment keeps a plain object and not the
 * Realm-managed row. On failure the error is logged and control goes back to the fragment's
 * getWalkInfoData.
 */
package jp.co.aldedor.smilestand.fragment

import com.google.android.gms.tasks.OnFailureListener
import io.realm.Realm
import jp.co.aldedor.smilestand.data.DydoAppData
import jp.co.aldedor.smilestand.data.RealmWalkInfoData
import timber.log.Timber

class WalkFragmentRealmTransaction(private val walkFragment: WalkFragment): Realm.Transaction, OnFailureListener{

    override fun execute(realm: Realm) {
        // RealmUtil must be initialized before reading walk data
        walkFragment.mRealmUtil
        val uuid = DydoAppData.getInstance().getUUID()

        val query     = realm.where(RealmWalkInfoData::class.java)
        query.equalTo("uuid", uuid)
        val walk:RealmWalkInfoData? = query.findFirst()
        // With no matching row, every fragment field keeps its previous value.
        if(walk != null){

            walkFragment.mShowDataWalkInfo = RealmWalkInfoData(
                    walk.uuid,
                    walk.prev_point,
                    walk.prev_period,
                    walk.point,
                    walk.period,
                    walk.week_step,
                    walk.today_step,
                    walk.target_id,
                    walk.target,
                    walk.target_point,
                    walk.target_step,
                    walk.total_step,
                    walk.week,
                    walk.month
            )

            // A null parse result becomes an empty list. The click listener then sees no charts
            // and draws nothing.
            walkFragment.mChartWeekData = fromJsonList(walkFragment.mShowDataWalkInfo.week)?.toMutableList()
                    ?: mutableListOf()
            walkFragment.mChartMonthData = fromJsonList(walkFragment.mShowDataWalkInfo.month)?.toMutableList()
                    ?: mutableListOf()
        }
    }

    override fun onFailure(e: Exception) {
        Timber.d(e.message, "There was a problem getting steps.")

        // Failure recovery relies entirely on this fragment method.
        walkFragment.getWalkInfoData()
    }
}
