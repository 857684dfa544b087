/*
 * Reads and replaces the app's locally cached server data in Realm. Most insert methods run in
 * executeTransactionAsync, which hands the block a background Realm, and follow one pattern:
 * delete every stored row of the type, then create one row per incoming item, so the table mirrors
 * the latest response. Point and walk info are keyed by the UUID from DydoAppData, while the
 * profile, scratch and social share tables are left with exactly one row after their insert.
 * Purchase records are written inside the caller's transaction by insertPurchase and later read
 * back by buildList; the companion holds one shared instance.
 */
package jp.co.aldedor.smilestand.util

import io.realm.Realm
import jp.co.aldedor.smilestand.data.DydoAppData
import jp.co.aldedor.smilestand.data.PointInfoData
import jp.co.aldedor.smilestand.data.ProfileData
import jp.co.aldedor.smilestand.data.RealmNewsData
import jp.co.aldedor.smilestand.data.RealmPointInfo
import jp.co.aldedor.smilestand.data.RealmProfileData
import jp.co.aldedor.smilestand.data.ScratchData
import jp.co.aldedor.smilestand.data.SocialShareData
import jp.co.aldedor.smilestand.data.BannerData
import jp.co.aldedor.smilestand.data.CampaignData
import jp.co.aldedor.smilestand.data.NewsData
import jp.co.aldedor.smilestand.data.PointChangeData
import jp.co.aldedor.smilestand.data.RealmBannerData
import jp.co.aldedor.smilestand.data.RealmCampaignData
import jp.co.aldedor.smilestand.data.RealmPointChangeData
import jp.co.aldedor.smilestand.data.RealmResignQuestionData
import jp.co.aldedor.smilestand.data.ResignQuestionData
import jp.co.aldedor.smilestand.data.BLEData
import jp.co.aldedor.smilestand.data.RealmMaterOtherData
import jp.co.aldedor.smilestand.data.RealmPurchaseData
import jp.co.aldedor.smilestand.data.RealmScratchData
import jp.co.aldedor.smilestand.data.RealmSocialShareData
import jp.co.aldedor.smilestand.data.RealmWalkInfoData
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

//******************************************************************************************************
//
// RealmUtil
//
//******************************************************************************************************
class RealmUtil {

    /**
     * Returns the point record for the current UUID, or null when none is stored for it; records
     * of other UUIDs are ignored.
     */
    fun getPointInfoData(realm: Realm): RealmPointInfo? {
        val uuid = DydoAppData.instance.getUUID()
        val query = realm.where(RealmPointInfo::class.java)
        query.equalTo("uuid", uuid)
        return query.findFirst()
    }

    /**
     * Takes the first profile row; insertProfileData replaces all rows with one, so this is that
     * profile or null.
     */
    fun getProfileData(realm: Realm): RealmProfileData? {
        return realm.where(RealmProfileData::class.java).findFirst()
    }

    /**
     * Replaces all banners with list in a background transaction; returns before the write
     * finishes, and an empty list leaves the table empty.
     */
    fun insertBannerData(realm: Realm, list: List<BannerData>) {
        realm.executeTransactionAsync { realmBackground: Realm ->
            if (realmBackground.where(RealmBannerData::class.java).findFirst() != null) {
                // The findFirst check above skips the delete when the table is already empty.
                realmBackground.where(RealmBannerData::class.java).findAll().deleteAllFromRealm()
            }
            for (data in list) {
                // createObject adds the row to the Realm at once, so each field set below is
                // written by this transaction.
                val realmData = realmBackground.createObject(RealmBannerData::class.java)
                realmData.image_path = data.image_path
                realmData.url = data.url
                realmData.target = data.target
                realmData.app_id = data.app_id
                realmBackground.copyToRealm(realmData)
            }
        }
    }

    /**
     * Same replace-all pattern as insertBannerData, carrying the longer campaign fields.
     */
    fun insertCampaignData(realm: Realm, list: List<CampaignData>) {
        realm.executeTransactionAsync { realmBackground: Realm ->
            if (realmBackground.where(RealmCampaignData::class.java).findFirst() != null) {
                realmBackground.where(RealmCampaignData::class.java).findAll().deleteAllFromRealm()
            }
            for (data in list) {
                val realmData = realmBackground.createObject(RealmCampaignData::class.java)
                realmData.image_path = data.image_path
                realmData.title = data.title
                realmData.short_title = data.short_title
                realmData.url = data.url
                realmData.detail = data.detail
                realmData.target = data.target
                realmData.app_id = data.app_id
                realmBackground.copyToRealm(realmData)
            }
        }
    }

    /**
     * Replaces all news with list while keeping each item's isWatch and isRead flags when its id
     * was already stored; news absent from list are dropped.
     */
    fun insertNewsData(realm: Realm, list: List<NewsData>) {
        realm.executeTransactionAsync { realmBackground: Realm ->
            val realmDataList = mutableListOf<RealmNewsData>()
            // Flags are gathered into unmanaged objects first because the stored rows are deleted
            // below; reading them after the delete would lose them.
            for (data in list) {
                // Keep the watched/read flags of news that is already stored
                var realmData: RealmNewsData? =
                    realmBackground.where(RealmNewsData::class.java).equalTo("id", data.id)
                        .findFirst()
                // Example: stored id 5 with isRead true and incoming ids 5 and 6 give id 5 read
                // and id 6 unwatched and unread; a duplicate id in list yields two rows with the
                // same flags.
                if (realmData != null) {
                    realmData = RealmNewsData(
                        data.id,
                        data.date,
                        data.category,
                        data.title,
                        data.description,
                        realmData!!.isWatch,
                        realmData!!.isRead
                    )
                    realmDataList.add(realmData)
                } else {
                    realmDataList.add(
                        RealmNewsData(
                            data.id,
                            data.date,
                            data.category,
                            data.title,
                            data.description,
                            false,
                            false
                        )
                    )
                }
            }
            // Deletion happens only after every incoming id has been looked up, which is what lets
            // the old flags survive.
            if (realmBackground.where(RealmNewsData::class.java).findFirst() != null) {
                realmBackground.where(RealmNewsData::class.java).findAll().deleteAllFromRealm()
            }
            if (realmDataList.size > 0) {
                for (realmData in realmDataList) {
                    // Each row is recreated here by createObject, with the flags taken from the
                    // list built above.
                    val newsData = realmBackground.createObject(RealmNewsData::class.java)
                    newsData.id = realmData.id
                    newsData.date = realmData.date
                    newsData.category = realmData.category
                    newsData.title = realmData.title
                    newsData.description = realmData.description
                    newsData.isWatch = realmData.isWatch
                    newsData.isRead = realmData.isRead
                    realmBackground.copyFromRealm(newsData)
                }
            }
        }
    }

    /**
     * Replaces all resign questions with list, one row per item, in a background transaction.
     */
    fun insertResignQuestionData(realm: Realm, list: List<ResignQuestionData>) {
        realm.executeTransactionAsync { realmBackground: Realm ->
            if (realmBackground.where(RealmResignQuestionData::class.java).findFirst() != null) {
                realmBackground.where(RealmResignQuestionData::class.java).findAll()
                    .deleteAllFromRealm()
            }
            for (data in list) {
                val realmData = realmBackground.createObject(RealmResignQuestionData::class.java)
                realmData.id = data.id
                realmData.title = data.title
                realmData.needs_input_text = data.needs_input_text
                realmBackground.copyToRealm(realmData)
            }
        }
    }

    /**
     * Deletes the scratch rows without a prior check, which does nothing on an empty table, then
     * writes one new row.
     */
    fun insertScratchData(realm: Realm, data: ScratchData) {
        realm.executeTransactionAsync { realmBackground: Realm ->
            realmBackground.where(RealmScratchData::class.java).findAll().deleteAllFromRealm()
            val realmData = realmBackground.createObject(RealmScratchData::class.java)
            // Only the exact string "1" counts as available; "0" or any other value stores false.
            realmData.available = data.available == "1"
            realmData.count = data.count
        }
    }

    /**
     * Keeps a single social-share row, overwritten with socialData on each call.
     */
    fun insertSocialShareData(realm: Realm, socialData: SocialShareData) {
        realm.executeTransactionAsync { realmBackground: Realm ->
            realmBackground.where(RealmSocialShareData::class.java).findAll().deleteAllFromRealm()
            val realmData = realmBackground.createObject(RealmSocialShareData::class.java)
            realmData.description = socialData.description
            realmData.facebook = socialData.facebook
            realmData.twitter = socialData.twitter
            realmData.twitter_description = socialData.twitter_description
            realmData.google_plus = socialData.google_plus
        }
    }

    fun insertPointChangeData(realm: Realm, list: List<PointChangeData>) {
        realm.executeTransactionAsync { realmBackground: Realm ->
            if (realmBackground.where(RealmPointChangeData::class.java).findFirst() != null) {
                realmBackground.where(RealmPointChangeData::class.java).findAll()
                    .deleteAllFromRealm()
            }
            for (data in list) {
                val realmData = realmBackground.createObject(RealmPointChangeData::class.java)
                realmData.image_path = data.image_path
                realmData.icon_image_path = data.icon_image_path
                realmData.title = data.title
                realmData.short_title = data.short_title
                realmData.description = data.description
                realmData.short_description = data.short_description
                // A missing app_id or contents_app_id is stored as -1, so -1 marks a missing
                // value.
                realmData.app_id = data.app_id ?: -1
                realmData.target = data.target
                realmData.contents_app_id = data.contents_app_id ?: -1;
                realmBackground.copyToRealm(realmData)
            }
        }
    }

    /**
     * Keeps exactly one profile row, holding proData plus the login flag passed by the caller.
     */
    fun insertProfileData(realm: Realm, proData: ProfileData, login: Boolean) {
        realm.executeTransactionAsync { realmBackground: Realm ->
            if (realmBackground.where(RealmProfileData::class.java).findFirst() != null) {
                realmBackground.where(RealmProfileData::class.java).findAll().deleteAllFromRealm()
            }

            val realmData = realmBackground.createObject(RealmProfileData::class.java)
            realmData.nickname = proData.nickname
            realmData.email = proData.email
            realmData.gender = proData.gender
            realmData.dateOfBirth = proData.dateOfBirth
            realmData.job = proData.job
            realmData.id = proData.id
            realmData.password = proData.password
            realmData.has_id = proData.has_id
            realmData.login = login
            realmBackground.copyToRealm(realmData)
        }
    }

    fun setPointInfoData(realm: Realm, pointInfoData: PointInfoData) {
        // The UUID is read on the calling thread before the async block starts, so the delete and
        // the new row use the same value.
        val uuid = DydoAppData.instance.getUUID()
        // Only this UUID's point rows are replaced inside the block; rows for other UUIDs stay.
        realm.executeTransactionAsync { realmBackground: Realm ->
            realmBackground.where(RealmPointInfo::class.java).equalTo("uuid", uuid).findAll().deleteAllFromRealm()
            val realmData = realmBackground.createObject(RealmPointInfo::class.java)
            realmData.uuid = uuid
            realmData.point = pointInfoData.point
            realmData.total_point = pointInfoData.total_point
            realmData.expired_point = pointInfoData.expired_point
            realmData.expired_date = pointInfoData.expired_date
            // Null limited values become 0 and an empty date string, so null is not stored for
            // these two fields.
            realmData.limited_point = pointInfoData.limited_point ?: 0
            realmData.limited_date = pointInfoData.limited_date ?: ""
        }
    }

    /**
     * Returns the news row with this id, or null if none.
     */
    fun getRealmNewsData(realm: Realm, id: Int): RealmNewsData? =
        realm.where(RealmNewsData::class.java).equalTo("id", id).findFirst()

    /**
     * Marks one news item read on a background thread; returns before the write completes, so a
     * read right after may still see isRead false.
     */
    fun updateNewsDataReadAsync(realm: Realm, id: Int) {
        realm.executeTransactionAsync(MarkNewsReadTransaction(id))
    }

    /**
     * Runs role 0 of RealmTransactionCallback synchronously, marking every stored news item
     * watched before returning.
     */
    fun updateRealmData(realm: Realm) {
        realm.executeTransaction(RealmTransactionCallback(0))
    }

    /**
     * Returns a live Realm result set, usable only while realm is open and on its thread.
     */
    fun getResignQuestion(realm: Realm) = realm.where(RealmResignQuestionData::class.java).findAll()

    /**
     * Walk info is looked up for the current UUID only.
     */
    fun getWalkInfoData(realm: Realm): RealmWalkInfoData? =
        realm.where(RealmWalkInfoData::class.java).equalTo("uuid", DydoAppData.instance.getUUID()).findFirst()

    fun findFirstRealmMaterOtherData(realm: Realm): RealmMaterOtherData? =
        realm.where(RealmMaterOtherData::class.java).findFirst()

    /**
     * Stores one purchase record read from the machine; runs inside the caller's transaction.
     */
    fun insertPurchase(realm: Realm, bleData: BLEData?, rndNum: String) {
        // createObject needs an open write transaction, so calling this outside one throws.
        val realmData = realm.createObject(RealmPurchaseData::class.java)
        // A null bleData or null received strings store empty strings rather than null.
        realmData.data1String = bleData?.receivedDataStr1 ?: ""
        realmData.data2String = bleData?.receivedDataStr2 ?: ""
        // rndNum is kept as number and later sent as the initialization vector by buildList.
        realmData.number = rndNum
        // The timestamp uses the device's time zone and default locale, in year-month-day
        // hour:minute:second form.
        realmData.date = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date())
    }

    /**
     * Adds every stored purchase record to list in the form PurchaseInsert sends.
     */
    fun buildList(realm: Realm, list: JsonArray) {
        // Appends to list without clearing it; data2String is not sent, and an empty table leaves
        // list unchanged.
        for (rpd in realm.where(RealmPurchaseData::class.java).findAll()) {
            val jsonObject = JsonObject()
            jsonObject.addProperty("encrypted_data", rpd.data1String)
            jsonObject.addProperty("initialization_vector", rpd.number)
            jsonObject.addProperty("date", rpd.date)
            list.add(jsonObject)
        }
    }

    /**
     * True when at least one stored news item has isWatch false, for example a newly inserted
     * item.
     */
    fun isNonWatchNewsData(realm: Realm): Boolean {
        return realm.where(RealmNewsData::class.java).equalTo("isWatch", false)
                .findFirst() != null
    }

    companion object {
        /**
         * Shared instance behind the companion methods; it is a var, so replacing it changes what
         * every accessor returns.
         */
        var instance: RealmUtil = RealmUtil()

        /**
         * Java callers see this as requireInstance because of JvmName.
         */
        @JvmName("requireInstance")
        fun getInstance(): RealmUtil = instance

        fun defaultInstance(): RealmUtil = instance

        /**
         * Calling RealmUtil.getProfileData from Kotlin resolves to this companion function, which
         * delegates to instance.
         */
        fun getProfileData(realm: Realm): RealmProfileData? = instance.getProfileData(realm)

        fun isNonWatchNewsData(realm: Realm): Boolean = instance.isNonWatchNewsData(realm)
    }
}
