/*
 * Keeps one shared instance that holds a device UUID, an access token and the token's expiration
 * time, all read from shared preferences when the instance is built. Every load and save creates a
 * SharedPreferUtil bound to the application context from AppContext.instance, and throws
 * RuntimeException if that context is not set yet. The UUID and token getters reload from
 * preferences when the cached value is missing. saveSSAccessTokenData writes a new token and a
 * parsed expiration to both preferences and the cached fields. The companion object also holds
 * regex patterns for checking input fields.
 */
package jp.co.aldedor.smilestand.data

import android.annotation.SuppressLint
import jp.co.aldedor.smilestand.AppContext
import jp.co.aldedor.smilestand.util.SharedPreferUtil
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID

class DydoAppData {
    var uuid: String? = null
    var ssAccessToken: String? = null
    var ssAccessTokenExpiration: Long = 0

    /**
     * Loads the UUID first, then the token, then the expiration; any of these steps throws if
     * AppContext has not been initialized.
     */
    init {
        loadUUID()
        loadSSAccessToken()
        loadSSAccessTokenExpiration()
    }

    private fun loadUUID() {
        val util = SharedPreferUtil()

        val myContext = AppContext.instance
            ?: throw RuntimeException("MyContext should be initialized!")
        util.setContext(myContext.applicationContext)

        util.getInt(SharedPreferUtil.SharedKey.VERSION)
        util.putInt(SharedPreferUtil.SharedKey.VERSION, 1)

        this.uuid = util.getString(SharedPreferUtil.SharedKey.UUID)
        // When no UUID is stored, or the stored one is empty, a random UUID is made and saved, so
        // later instances reuse the same value.
        if (this.uuid == null || this.uuid!!.isEmpty()) {
            this.uuid = UUID.randomUUID().toString()
            util.putString(SharedPreferUtil.SharedKey.UUID, this.uuid!!)
        }
    }

    /**
     * Returns the UUID with its hyphens removed, so a 36-character random UUID becomes 32 hex
     * characters.
     */
    val uUID: String
        get() = run {
            if (uuid == null || uuid!!.isEmpty()) { //初期化処理がうまくいっていないため、再度実施する
                loadUUID()
            }
            uuid!!.replace("-", "")
        }

    @JvmName("uuidString")
    fun getUUID(): String = uUID

    /**
     * Works like uUID but returns the UUID with its hyphens kept.
     */
    val noCatUUID: String
        get() = run {
            if (uuid == null || uuid!!.isEmpty()) { //初期化処理がうまくいっていないため、再度実施する
                loadUUID()
            }
            uuid!!
        }

    private fun loadSSAccessToken() {
        val util = SharedPreferUtil()

        val myContext = AppContext.instance
            ?: throw RuntimeException("MyContext should be initialized!")
        util.setContext(myContext.applicationContext)

        util.getInt(SharedPreferUtil.SharedKey.VERSION)
        util.putInt(SharedPreferUtil.SharedKey.VERSION, 1)

        this.ssAccessToken = util.getString(SharedPreferUtil.SharedKey.SS_ACCESS_TOKEN)
    }

    /**
     * Reloads from preferences when no token is cached; if preferences still hold no token, the !!
     * throws.
     */
    val sSAccessToken: String
        get() = run {
            if (ssAccessToken == null) { //初期化処理がうまくいっていないため、再度実施する
                loadSSAccessToken()
            }
            ssAccessToken!!
        }

    private fun loadSSAccessTokenExpiration() {
        val util = SharedPreferUtil()

        val myContext = AppContext.instance
            ?: throw RuntimeException("MyContext should be initialized!")
        util.setContext(myContext.applicationContext)

        util.getInt(SharedPreferUtil.SharedKey.VERSION)
        util.putInt(SharedPreferUtil.SharedKey.VERSION, 1)

        this.ssAccessTokenExpiration = util.getLong(SharedPreferUtil.SharedKey.SS_ACCESS_TOKEN_EXPIRATION)
    }

    /**
     * Does not reload; returns the value read at construction or written by the last save.
     */
    val sSAccessTokenExpiration: Long
        get() = run {
            ssAccessTokenExpiration
        }

    fun saveSSAccessTokenData(data: SSAccessTokenData) {
        data.ss_access_token
        val util = SharedPreferUtil()

        val myContext = AppContext.instance
            ?: throw RuntimeException("MyContext should be initialized!")
        util.setContext(myContext.applicationContext)

        util.getInt(SharedPreferUtil.SharedKey.VERSION)
        util.putInt(SharedPreferUtil.SharedKey.VERSION, 1)

        // Stores the token only when it is non-null, so a response without a token keeps the
        // previous one.
        data.ss_access_token?.let {
            util.putString(SharedPreferUtil.SharedKey.SS_ACCESS_TOKEN, it)
            data.ss_access_token.also { this.ssAccessToken = it }
        }

        // Parses the "yyyy-MM-dd HH:mm:ss" text in the default time zone into epoch milliseconds;
        // text in another format makes parse throw ParseException.
        val expiration: Long? = data.expiration?.let { expiration ->
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(expiration)?.let { date ->
                Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault()).apply {
                    clear()
                    timeInMillis = date.time
                }
            }?.timeInMillis
        }

        // Expiration is persisted and cached only when parsing produced a value.
        expiration?.let {
            convertLongToTime(expiration)
            util.putLong(SharedPreferUtil.SharedKey.SS_ACCESS_TOKEN_EXPIRATION, expiration)
            this.ssAccessTokenExpiration = expiration
        }

    }

    /**
     * Formats epoch milliseconds as "yyyy.MM.dd HH:mm:ss" in the default time zone.
     */
    fun convertLongToTime(time: Long): String {
        val date = Date(time)
        val format = SimpleDateFormat("yyyy.MM.dd HH:mm:ss")
        return format.format(date)
    }

    companion object {

        @SuppressLint("SimpleDateFormat")
        const val VALIDATION_PW = "^[a-zA-Z0-9]{8,12}$"
        /**
         * Requires at least one lowercase letter, one uppercase letter and one digit within 8 to
         * 12 alphanumerics: "Abcdef12" matches, while "abcdef12" does not.
         */
        const val VALIDATION_PW2 = "^(?=.*[a-z])(?=.*[A-Z])(?=.*[0-9])[a-zA-Z0-9]{8,12}$"
        const val VALIDATION_MAIL = "^[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,64}"
        const val VALIDATION_ID = "^[a-zA-Z0-9]{8,12}$"
        const val VALIDATION_NICKNAME = "^.{0,12}$"
        /**
         * Requires two letters followed by six digits, for example "AB123456".
         */
        const val VALIDATION_COMPANY_CODE = "^[A-Za-z]{2}[0-9]{6}$"
        const val VALIDATION_TEAM_CODE = "^[0-9]{4}$"
        const val VALIDATION_CONTACT_FIELD = "^[\\s\\S*]{0,1000}$"

        /**
         * Created on the first getInstance call; init replaces it with a new instance that is read
         * again from preferences.
         */
        private var data: DydoAppData? = null

        val instance: DydoAppData
            @JvmName("instance") get() = getInstance()

        fun getInstance(): DydoAppData {
            if (data == null) { //未初期化ならInit処理
                init()
            }
            return data as DydoAppData
        }

        fun init() {
            data = DydoAppData()
        }
    }
}
