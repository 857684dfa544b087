/*
 * Wraps the private "Android_Device" preferences file, with keys taken from the SharedKey enum.
 * Getters return fixed defaults for missing keys: 0, an empty string or false. Doubles are stored
 * as their raw long bits, with -200.0 returned for a missing key. Every write goes through a fresh
 * editor and apply, so it lands in memory at once and on disk asynchronously. Each accessor
 * dereferences mSharedPreferences with !!, so the wrapper must hold a context before any read or
 * write.
 */
package jp.co.aldedor.smilestand.util

import android.content.Context
import android.content.SharedPreferences
import jp.co.aldedor.smilestand.AppContext

class SharedPreferUtil {

    //SharedPreferenceのkey一覧
    enum class SharedKey(val Key:String) {
        /**
         * The type notes in the trailing comments matter, because each key must be read with the
         * same getter type it was written with.
         */
        VERSION                     ("version")                     //String
        ,UUID                        ("UUID")                      //String
        ,NEED_VERSION_UP             ("need_version_up")            //Boolean
        ,NEED_VERSION_UP_CODE        ("need_version_up_code")       //String
        ,NO_CHECK_VERSION           ("no_check_version")           //Boolean
        ,TUTORIAL_FIRST_SHOW_END    ("tutorial_first_show_end")    //Boolean
        ,TUTORIAL_LOCATION_ALERT    ("tutorial_location_alert")    //Boolean
        ,TUTORIAL_PUSH_ALERT        ("tutorial_push_alert")        //Boolean
        ,MAINTENANCE_SHOW_FLG        ("maintenance_show_flg")           //Boolean
        ,BLE_SHOW_PERMISSION_FLG    ("ble_show_permission")       //Boolean
        ,HOME_SHOW_FIRST            ("home_show_first")           //Boolean
        ,SHOW_POINT_DATA            ("show_point_data")           //Int
        ,FIRST_POINT_GET            ("first_point_get")           //Int
        ,SEARCH_LAT                 ("search_lat")                //Double
        ,SEARCH_LNG                 ("search_lng")                //Double
        ,SHARE_SEND                 ("share_send")                //String
        ,DEEP_LINK_ACTION           ("deep_link_act")             //String
        ,DEEP_LINK_QUERY_ID         ("deep_link_id")              //String
        ,ANNOUNCEMENT_IMAGE         ("announcement_image")        //String
        ,IS_PLAY_SCRATCH            ("is_play_scratch")           //Boolean
        ,IS_POINT_GET_BACK          ("is_point_get_back")         //Boolean
        ,ADVERTISING_ID             ("advertising_id")            //String
        ,LAST_SHOW_REVIEW           ("last_show_review")          //Int
        ,NEXT_SHOW_REVIEW_DIFF      ("next_show_review_diff")     //Int
        ,SHOW_FITNESS_DIALOG        ("show_fitness_dialog")       //Boolean
        ,AGREE_TERMS_VERSION       ("agree_terms_of_use_version")     //Int
        ,AGREE_PRIVACY_POLICY_VERSION   ("agree_privacy_policy_version")    //Int
        ,SS_ACCESS_TOKEN            ("ss_access_token")    //String
        ,SS_ACCESS_TOKEN_EXPIRATION ("ss_access_token_expiration")
    }

    object Key {
        /**
         * This is an alias, so it reads and writes the same "first_point_get" entry as
         * FIRST_POINT_GET.
         */
        @JvmField val SEND_EVENT_FIRST_MARK = SharedKey.FIRST_POINT_GET
    }

    var mSharedPreferences : SharedPreferences? = null

    /**
     * Values live in the "Android_Device" file.
     */
    constructor(context: Context) {
        setContext(context)
    }

    /**
     * Opens the application's preferences when AppContext is set up.
     */
    constructor() {
        // If AppContext.instance is null, mSharedPreferences stays null and every later accessor
        // fails with a NullPointerException until setContext is called.
        AppContext.instance?.let { setContext(it.applicationContext) }
    }

    fun setContext(context: Context) {
        mSharedPreferences = context.getSharedPreferences("Android_Device", Context.MODE_PRIVATE)
    }

    fun getEditor(): SharedPreferences.Editor {
        return mSharedPreferences!!.edit()
    }

    fun getInt(key:SharedKey): Int {
         return mSharedPreferences!!.getInt(key.Key,0)
    }

    fun getString(key:SharedKey): String {
        // The default is non-null, so the !! holds for missing keys and "" is returned.
        return mSharedPreferences!!.getString(key.Key, "")!!
    }

    fun getBoolean(key:SharedKey): Boolean {
        return mSharedPreferences!!.getBoolean(key.Key, false)
    }

    fun getDouble(key:SharedKey) : Double {
        // contains is checked first, so an absent key yields -200.0 rather than the double whose
        // bits are 0, which is 0.0.
        return if(mSharedPreferences!!.contains(key.Key)) {
            java.lang.Double.longBitsToDouble(mSharedPreferences!!.getLong(key.Key, 0))
        } else { -200.0 }
    }

    fun putInt(key:SharedKey,data:Int){
        getEditor().also {
            it.putInt(key.Key,data)
            it.apply()
        }
    }

    fun putString(key:SharedKey,data:String){
        getEditor().also {
            it.putString(key.Key, data)
            it.apply()
        }
    }

    fun putBoolean(key:SharedKey) {
        getEditor().also {
            // The flag can only be set to true here; deleteKey makes it read back as false.
            it.putBoolean(key.Key, true)
            it.apply()
        }
    }

    fun getLong(key: SharedKey): Long = getLong(key.Key)

    fun getLong(key: String): Long = mSharedPreferences!!.getLong(key, 0)

    fun putLong(key: SharedKey, data: Long) = putLong(key.Key, data)

    /**
     * Unlike the other writers, this builds and applies in one chain.
     */
    fun putLong(key: String, data: Long) = getEditor().putLong(key, data).apply()

    /**
     * The raw bits give a bit-exact round trip through getDouble, for example 35.0 comes back as
     * exactly 35.0.
     */
    fun putDouble(key: SharedKey, data: Double) = putLong(key, java.lang.Double.doubleToRawLongBits(data))

    fun contains(key: String): Boolean = mSharedPreferences!!.contains(key)

    fun hasSharedPreferencesWithKey(key: SharedKey): Boolean = contains(key.Key)

    fun deleteKey(key:SharedKey){
        getEditor().also {
            it.remove(key.Key)
            it.apply()
        }
    }

    companion object {
        /** The application's preferences (Android keeps one SharedPreferences per file). */
        @JvmStatic
        fun getInstance(): SharedPreferUtil = SharedPreferUtil(AppContext.getContext())

        @JvmStatic
        fun read(context: Context, key: SharedKey, default: Int): Int = SharedPreferUtil(context).mSharedPreferences!!.getInt(key.Key, default)

        @JvmStatic
        fun save(context: Context, key: SharedKey, value: Int) = SharedPreferUtil(context).putInt(key, value)
    }
}
