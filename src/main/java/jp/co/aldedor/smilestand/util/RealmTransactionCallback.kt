/*
 * Bundles several unrelated callbacks in one object, and every interface method branches on the
 * role fixed at construction. As a Realm transaction it clears or flags stored tables. As a Task
 * listener it logs the outcome, and as an activity result callback it counts permission refusals.
 * RealmUtil.updateRealmData passes role 0 to mark all news as watched. The transaction body needs
 * a Realm write, which executeTransaction or executeTransactionAsync provides.
 */
package jp.co.aldedor.smilestand.util

import androidx.activity.result.ActivityResultCallback
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.Task
import io.realm.Realm
import jp.co.aldedor.smilestand.data.DydoAppData
import jp.co.aldedor.smilestand.data.RealmNewsData
import jp.co.aldedor.smilestand.data.RealmPointInfo
import jp.co.aldedor.smilestand.data.RealmProfileData
import jp.co.aldedor.smilestand.data.RealmPurchaseData
import jp.co.aldedor.smilestand.data.RealmWalkInfoData
import timber.log.Timber

class RealmTransactionCallback(val role: Int) : Realm.Transaction, OnCompleteListener<Void>,
    OnFailureListener, ActivityResultCallback<Any?> {

    /**
     * The role picks which cleanup to run; 0, 8 and 9 have their own branches and any other
     * value clears the purchase data.
     */
    override fun execute(realm: Realm) {
        when (role) {
            0 -> {
                // Sets isWatch on every stored news row, so RealmUtil.isNonWatchNewsData returns
                // false until unseen news are inserted again.
                for (realmNewsData in realm.where(RealmNewsData::class.java).findAll()) {
                    realmNewsData.isWatch = true
                }
            }
            8 -> {
                // The UUID only narrows the walk-info check below; point info is removed whatever
                // its uuid.
                val uuid = DydoAppData.instance.getUUID()
                if (realm.where(RealmPointInfo::class.java).findFirst() != null) {
                    realm.where(RealmPointInfo::class.java).findAll().deleteAllFromRealm()
                }
                val query = realm.where(RealmWalkInfoData::class.java)
                query.equalTo("uuid", uuid)
                // All walk-info rows are deleted, but only when at least one belongs to the
                // current UUID; rows of other UUIDs alone are kept.
                if (query.findFirst() != null) {
                    realm.where(RealmWalkInfoData::class.java).findAll().deleteAllFromRealm()
                }
            }
            9 -> {
                if (realm.where(RealmProfileData::class.java).findFirst() != null) {
                    realm.where(RealmProfileData::class.java).findAll().deleteAllFromRealm()
                }
            }
            else -> {
                // Any role other than 0, 8 or 9 ends up here and clears all stored purchase
                // data.
                val purchases = realm.where(RealmPurchaseData::class.java).findAll()
                if (purchases.size > 0) {
                    purchases.deleteAllFromRealm()
                }
            }
        }
    }

    override fun onComplete(task: Task<Void>) {
        when (role) {
            4 -> {
                // A failed task is only logged with its exception; nothing is retried.
                if (task.isSuccessful) {
                    Timber.i("Task completed.")
                } else {
                    Timber.w(task.exception.toString())
                }
            }
            else -> {
                if (task.isSuccessful) {
                    Timber.i("Task completed.")
                } else {
                    Timber.w(task.exception.toString())
                }
            }
        }
    }

    override fun onFailure(exc: Exception) {
        when (role) {
            5 -> {
                Timber.d(exc.message, "There was a problem getting steps.")
            }
            else -> {
                Timber.d(exc.message, "There was a problem getting steps.")
            }
        }
    }

    override fun onActivityResult(result: Any?) {
        val key = SharedPreferUtil.SharedKey.TUTORIAL_PUSH_ALERT
        when (role) {
            1 -> {
                // Role 1 expects a single non-null Boolean grant result; any other value fails the
                // cast and throws.
                val isGranted = result as Boolean
                if (!isGranted) {
                    // Each refusal raises the stored TUTORIAL_PUSH_ALERT count by one, e.g. 2
                    // becomes 3; a grant leaves it unchanged.
                    SharedPreferUtil.getInstance().putInt(key, SharedPreferUtil.getInstance().getInt(key) + 1)
                }
            }
            2 -> {
                @Suppress("UNCHECKED_CAST")
                val grantStates = result as Map<String, Boolean>
                // The permission results are only walked through, nothing is stored
                for ((permission, isGranted) in grantStates) {
                }
            }
            else -> {
                // Every role except 1 and 2 counts refusals the same way as role 1.
                val isGranted = result as Boolean
                if (!isGranted) {
                    SharedPreferUtil.getInstance().putInt(key, SharedPreferUtil.getInstance().getInt(key) + 1)
                }
            }
        }
    }
}
