/*
 * Builds and sends the app's form-encoded POST requests to the point service API, attaching either
 * the device uuid or a stored access token to each form. Every request URL comes from getAPI,
 * which joins a version segment with an ApiType path. getSSAccessTokenEnabled then rates the type
 * 1, 2 or 3, moldRequestParam adds the matching credential, and checkSSAccessToken decides whether
 * the form can go out now. When that check fails, postCreateSSAccessToken first gets a new token
 * from the uuid and stores it, and only then is the original form posted, after a second
 * moldRequestParam pass. The token and its expiry live in the shared DydoAppData singleton, so a
 * token saved during one request is seen by every later one.
 */
package jp.co.aldedor.smilestand.util

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager

import com.google.gson.Gson

import com.squareup.moshi.JsonAdapter
import com.google.android.gms.maps.model.LatLng

import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import jp.co.aldedor.smilestand.AppContext
import jp.co.aldedor.smilestand.R
import jp.co.aldedor.smilestand.activity.BaseActivity
import jp.co.aldedor.smilestand.data.DydoAppData
import jp.co.aldedor.smilestand.data.SSAccessTokenData

import jp.co.aldedor.smilestand.data.InquirySubmitResponse
import jp.co.aldedor.smilestand.data.LoginType
import jp.co.aldedor.smilestand.data.UserJobs
import jp.co.aldedor.smilestand.dialog.ErrorDialog
import jp.co.aldedor.smilestand.util.AsyncOkHttpClient.getHttpClient
import io.realm.Realm
import org.json.JSONObject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.Response

/**
 * Holds no instance state. All behavior is in the companion object, and ApiType and UrlType only
 * name endpoints and web pages.
 */
class DydoApiAccessUtil {
    /**
     * getAPI appends afterUrl after the version segment, so Master becomes the path
     * /1.2/master/dataVer2/. A trailing slash in afterUrl yields an empty last segment and so a
     * trailing slash in the URL, while entries without one, such as WalkAdd, end at walk/add.
     */
    enum class ApiType(val afterUrl: String) {
        Master("master/dataVer2/"),
        VersionCheck("master/version/"),
        UserData("user/data/"),
        SearchVendingMachine("master/searchAutomat/"),
        InquiryInfo("inquiry/info/"),
        News("master/news/"),
        Campaign("master/campaign/"),
        Announcement("master/announcement/"),
        Point("point/point/"),
        PointInfo("point/infoVer2/"),
        PointHistory("point/history/"),
        PointScratch("point/scratch"),
        RegisterWithDydoAccount("user/registerWithBrandLoginId/"),
        LoginWithDydoAccount("user/loginWithBrandLoginId/"),
        LoginWithMail("user/loginWithBrandAccount/"),
        LoginWithMailAuth("user/authenticateLogin/"),
        CheckSnsAccount("user/checkSnsAccount/"),
        LoginWithSns("user/loginWithSnsAccount/"),
        RegisterWithSns("user/registerWithSnsAccount/"),
        Logout("user/logout/"),
        Resign("user/resign/"),
        UpdateIDPW("user/updateLoginId"),
        UpdateProfile("user/updateProfile"),
        UpdateProfileIDPW("user/updateProfileWithId/"),
        UpdateEmail("user/updateEmail/"),
        UpdateEmailAuth("user/authenticateUpdateEmail/"),
        SetEmail("user/setEmail/"),
        SetEmailAuth("user/authenticateSetEmail/"),
        PurchaseInsert("purchase/insertVer2/"),
        PurchaseBleError("/purchase/bleError"),
        UniqueUri("contents/uniqueUri/"),
        InquirySubmit("inquiry/submit/"),
        SetDevice("user/setDevice/"),
        BlackList("user/blacklist"),
        WalkTargetGet("walk/targetGet"),
        WalkTargetSet("walk/targetSet"),
        WalkInfoDate("walk/infoDate"),
        WalkAdd("walk/add"),
        WalkInfo("walk/info"),
        CreateSSAccessToken("user/createSsAccessToken"),
        RegisterCompanyCode("poc2024/registerCompanyCode"),
        GetCompanyInfo("poc2024/getCompanyInfo"),
        GenToken("poc2024/genToken"),
        DeleteCompanyCode("poc2024/deleteCompanyCode"),
        /**
         * getUrl uses Test as a base URL and resolves an absolute path against it, which replaces
         * the whole path.
         */
        Test("/"),
    }

    /**
     * getUrl maps each constant to a web page, using its lowercased name as the last path segment.
     * For example, AGREEMENT_PRIVACY_POLICY gives /page/agreement_privacy_policy, so renaming a
     * constant changes the page it opens.
     */
    enum class UrlType {
        SNS_INFO,
        SIRE_INFO,
        PRIVACY_POLICY,
        FAQ,
        AGREEMENT_SIRE_INFO,
        AGREEMENT_PRIVACY_POLICY,
    }

    companion object {

        /**
         * Cancels every queued or running call on the shared client from getHttpClient whose
         * request tag equals the endpoint's encoded path segments joined with no separator. For
         * example, Master gives the tag "1.2masterdataVer2", and the empty last segment adds
         * nothing. Calls are matched by that string alone, so requests carrying any other tag keep
         * going.
         */
        fun cancelApi(context: Context, type: ApiType) {
            val url = getAPI(type).build()
            var tag = ""
            for (segment in url.encodedPathSegments()) {
                tag = tag + segment
            }
            for (call in getHttpClient().dispatcher().queuedCalls()) {
                if (call.request().tag(Any::class.java) == tag) {
                    call.cancel()
                }
            }
            for (call in getHttpClient().dispatcher().runningCalls()) {
                if (call.request().tag(Any::class.java)!! == tag) {
                    call.cancel()
                }
            }
        }

        /**
         * Returns true when the form can be sent as it stands, and false when a new token must be
         * created first. Type 1 always passes. With no stored token, type 2 passes because the
         * uuid is sent, and type 3 fails. With a stored token, types 2 and 3 pass only while
         * checkSSAccessTokenExpiration does. Example: type 3 with an empty token gives 3 != 3,
         * which is false, so the caller creates a token.
         */
        fun checkSSAccessToken(ssAccessTokenEnabledType: Int): Boolean {
            val data = DydoAppData.instance
            data.ssAccessToken.toString()
            data.ssAccessToken.isNullOrEmpty().toString()
            return if (//通信前のacess token有効チェック
                ssAccessTokenEnabledType == 1 || data.ssAccessToken == null || data.ssAccessToken!!.isEmpty()//使用しない　or　存在しない
            ) {
                ssAccessTokenEnabledType != 3
            } else checkSSAccessTokenExpiration() //存在する

        }

        /**
         * Returns false when no token is stored. Otherwise the token counts as valid only until 30
         * seconds before ssAccessTokenExpiration, and both that value and the current time are in
         * epoch milliseconds.
         */
        fun checkSSAccessTokenExpiration(): Boolean {
            val data = DydoAppData.instance
            if (data.ssAccessToken == null || data.ssAccessToken!!.isEmpty()) {
                return false
            }

            //有効期限内かチェック
            val dataFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            // Calendar's timeInMillis is epoch time and does not depend on the time zone or locale
            // passed here.
            val calendar = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault())
            val currentTimeMS = calendar.timeInMillis

            convertLongToTime(currentTimeMS).toString()
            currentTimeMS.toString()
            convertLongToTime(data.ssAccessTokenExpiration)
            data.ssAccessTokenExpiration.toString()
            convertLongToTime(data.ssAccessTokenExpiration - 30000)
            (data.ssAccessTokenExpiration - 30000).toString()

            // Example: with an expiration of 100000, a current time of 70000 gives 70000 >= 70000,
            // so the token is valid, while 70001 makes it count as expired.
            return data.ssAccessTokenExpiration - 30 * 1000 >= currentTimeMS
        }

        /**
         * Formats an epoch time in milliseconds as year.month.day hour:minute:second text.
         * SimpleDateFormat built this way uses the device's default time zone and locale.
         */
        fun convertLongToTime(time: Long): String {
            val date = Date(time)
            val format = SimpleDateFormat("yyyy.MM.dd HH:mm:ss")
            return format.format(date)
        }

        /**
         * Returns a builder rather than a URL, so callers can still add to it before build(). The
         * path is always the version segment 1.2 followed by type.afterUrl.
         */
        fun getAPI(type: ApiType): HttpUrl.Builder {
            val url = HttpUrl.Builder()
            url.scheme("https")

            url.host("api.point-service.example")
            // When the JVM system property smilestand.api.base holds a URL, that URL's scheme,
            // host and port replace the defaults and its path is ignored. HttpUrl.get throws on a
            // value that is not a valid http or https URL.
            System.getProperty("smilestand.api.base")?.let { val base = HttpUrl.get(it); url.scheme(base.scheme()).host(base.host()).port(base.port()) }
            url.addPathSegment("1.2")

            url.addPathSegments(type.afterUrl)

            return url
        }

        /**
         * Rates how a type uses the access token. Only CreateSSAccessToken gets 1, and it sends
         * the uuid. VersionCheck and SetDevice get 2, sending the token when one is stored and the
         * uuid otherwise. Every other type gets 3 and sends the token. Types are compared by name
         * through toString, which for these enum constants is the constant name.
         */
        fun getSSAccessTokenEnabled(type: ApiType): Int {
            //通信タイプ取得
            return when (type.toString()) {//使用判断
                DydoApiAccessUtil.ApiType.CreateSSAccessToken.toString() -> {
                    1//否定的。未保持であることが前提の為(優先uuid,保持済であれば利用可)
                }
                DydoApiAccessUtil.ApiType.VersionCheck.toString() -> {
                    2//微妙。　未保持であればuuid,保持済であれば利用
                }
                DydoApiAccessUtil.ApiType.SetDevice.toString() -> {
                    2
                }
                else -> {
                    3//肯定的。保持済であれば利用可(優先パラメータ有効期限チェック済であれば)
                }
            }
        }

        /**
         * Appends the credential field for a rating from getSSAccessTokenEnabled to the form. It
         * never removes a field and adds at most one per call. Type 1 adds uuid if it is
         * non-empty. Type 2 adds ss_access_token if one is stored, else uuid if it is non-empty.
         * Any other value adds ss_access_token, with an empty string when none is stored. Example:
         * a type 3 form molded before any token exists carries an empty ss_access_token, and
         * molding it again after a token is saved appends a second ss_access_token holding the new
         * value.
         */
        fun moldRequestParam(ssAccessTokenEnabledType: Int, request: FormBody.Builder, uuid: String?) {
            //パラメーター整形
            val data = DydoAppData.instance
            data.ssAccessToken

            if (ssAccessTokenEnabledType == 1) {
                if (uuid == null || uuid.isEmpty()) {
                    //no set param
                } else {
                    request.add("uuid", uuid!!)
                }
            } else if (ssAccessTokenEnabledType == 2) {
                if (data.ssAccessToken == null || data.ssAccessToken!!.isEmpty()) {
                    if (uuid == null || uuid.isEmpty()) {
                        //no set param
                    } else {
                        request.add("uuid", uuid!!)
                    }
                } else {
                    request.add("ss_access_token", data.ssAccessToken)
                }
            } else {
                request.add("ss_access_token", data.ssAccessToken.orEmpty())
            }

        }

        /**
         * Requests a new token using the stored uuid. When the response parses as
         * SSAccessTokenData, it is saved in DydoAppData before the caller's onSuccess runs, so
         * code started from that callback reads the new token. A parse failure is printed and
         * skipped, and the caller's onSuccess still runs with the raw content. Failures and retry
         * cancels pass straight through.
         */
        fun postCreateSSAccessToken(context: Context, callback: AsyncOkHttpClient.Callback) {
            val data = DydoAppData.instance

            val url = getAPI(ApiType.CreateSSAccessToken).build()
            //コールバック定義


            val request = FormBody.Builder()
            // Only the uuid identifies the device here. No ss_access_token is added, because this
            // call is the one that creates it.
            request.add("uuid", data.uuid)

            val userAccess = ApiAccessManager(context)
            userAccess.post(context, url, request, object : AsyncOkHttpClient.Callback {
                override fun onSuccess(content: String, response: Response) {
                    val moshi = JsonUtil.moshi
                    val jsonAdapter: JsonAdapter<SSAccessTokenData> =
                        moshi.adapter(SSAccessTokenData::class.java)
                    var responseObj: SSAccessTokenData? = null
                    try {
                        responseObj = jsonAdapter.fromJson(content)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    if (responseObj != null) {
                        DydoAppData.instance.saveSSAccessTokenData(responseObj!!)
                    }

                    return callback.onSuccess(content, response)
                }

                override fun onFailure(response: Response?, e: Throwable?) {
                    return callback.onFailure(response, e)
                }

                override fun onRetryCancel() {
                    return callback.onRetryCancel()
                }
            }, false, 0)
        }

        /**
         * Blocking counterpart for coroutine callers. It runs on Dispatchers.IO, executes the call
         * synchronously and returns the parsed token data. It returns null when execute throws
         * IOException, when the body does not parse, when the ok flag is false, or when a
         * java.lang.Error is thrown while reading.
         */
        suspend fun postCreateSSAccessTokenImmediately(context: Context): SSAccessTokenData? =
            withContext(Dispatchers.IO) {
                val data = DydoAppData.instance

                val url = getAPI(ApiType.CreateSSAccessToken).build()
                var responsiveData: SSAccessTokenData? = null

                val request = FormBody.Builder()
                request.add("uuid", data.uuid)

                var response: Response? = null
                try {//通信
                    val userAccess = ApiAccessManager(context)
                    // The object returned by this post overload is executed on the next line,
                    // which blocks this IO-dispatcher thread until the response or an exception
                    // arrives.
                    val call = userAccess.post(url, request, false, 0)

                    response = call.execute()
                } catch (e: IOException) {
                }

                (response == null).toString()
                if (response == null) {//通信エラー
                    return@withContext null
                }

                try {
                    // An OkHttp response body can be consumed only once, so the string read here
                    // is the only copy of the content.
                    val content = response.body()!!.string()

                    val moshi = JsonUtil.moshi
                    val jsonAdapter: JsonAdapter<SSAccessTokenData> =
                        moshi.adapter(SSAccessTokenData::class.java)
                    responsiveData = null
                    try {
                        responsiveData = jsonAdapter.fromJson(content)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    // Unlike the callback version, data is saved only when the server's ok flag is
                    // true. A parsed response with ok false is turned into null for the caller.
                    if (responsiveData != null && responsiveData.ok) {
                        data.saveSSAccessTokenData(responsiveData)
                    } else {
                        responsiveData = null
                    }

                    return@withContext responsiveData
                } catch (e: java.lang.Error) {
                    return@withContext null
                }
            }

        /**
         * All post* methods below share one pattern. They build the form, add the uuid or token,
         * and if the token check fails they create a token and then send the original request. On
         * that path, the form was already filled before the new token existed, so the new token is
         * added again before sending; the server reads the last value.
         */
        fun postMasterApi(context: Context, callback: AsyncOkHttpClient.Callback) {
            val type = ApiType.Master

            val data = DydoAppData.instance

            val url = getAPI(type).build()

            // Master is rated 3, so the form always gets ss_access_token. If that token is missing
            // or within 30 seconds of expiry, the request waits for postCreateSSAccessToken and is
            // sent from its onSuccess.
            val request: FormBody.Builder = FormBody.Builder()
            //バージョン情報取得
            var packageVersion: String?
            try {
                // The installed versionName is sent as app_version. If the package lookup throws
                // NameNotFoundException, the field is still sent, as an empty string.
                val packageInfo: PackageInfo = context.packageManager.getPackageInfo(
                    context.packageName,
                    0
                )
                packageVersion = packageInfo.versionName.toString()
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
                packageVersion = ""
            }

            request.add("app_version", packageVersion)

            val ssAccessTokenEnabledType = getSSAccessTokenEnabled(type)
            moldRequestParam(ssAccessTokenEnabledType, request, data.uuid)

            // getSSAccessTokenEnabled depends only on type, so this result always equals
            // ssAccessTokenEnabledType.
            if (!checkSSAccessToken(getSSAccessTokenEnabled(type))) {
                //コールバック定義
                postCreateSSAccessToken(context, object : AsyncOkHttpClient.Callback {
                    override fun onSuccess(content: String, response: Response) {
                        // This runs after the new token has been saved. The second pass therefore
                        // appends the fresh ss_access_token to the same builder that already holds
                        // the first value.
                        moldRequestParam(ssAccessTokenEnabledType, request, data.uuid)
                        ApiAccessManager(context).post(
                            context,
                            url,
                            request,
                            callback,
                            false,
                            0
                        )
                    }

                    // When token creation fails, the original request is never sent, and the
                    // caller only sees the failure from the token call.
                    override fun onFailure(response: Response?, e: Throwable?) {
                        return callback.onFailure(response, e)
                    }

                    override fun onRetryCancel() {
                        return callback.onRetryCancel()
                    }
                })
            } else {
                ApiAccessManager(context).post(context, url, request, callback, false, 0)
            }
        }

        fun postPointInfoApi(
            context: Context,
            callback: AsyncOkHttpClient.Callback
        ) {
            // PointInfo is rated 3 and adds no fields of its own. The form holds only
            // ss_access_token, once on the direct path and twice when a token had to be created
            // first.
            val type = ApiType.PointInfo

            val data = DydoAppData.instance

            val url = getAPI(type).build()

            val request: FormBody.Builder = FormBody.Builder()


            val ssAccessTokenEnabledType = getSSAccessTokenEnabled(type)
            moldRequestParam(ssAccessTokenEnabledType, request, data.uuid)

            if (!checkSSAccessToken(getSSAccessTokenEnabled(type))) {
                //コールバック定義
                postCreateSSAccessToken(context, object : AsyncOkHttpClient.Callback {
                    override fun onSuccess(content: String, response: Response) {
                        moldRequestParam(ssAccessTokenEnabledType, request, data.uuid)
                        ApiAccessManager(context).post(context, url, request, callback, false, 0)
                    }

                    override fun onFailure(response: Response?, e: Throwable?) {
                        return callback.onFailure(response, e)
                    }

                    override fun onRetryCancel() {
                        return callback.onRetryCancel()
                    }
                })
            } else {
                ApiAccessManager(context).post(context, url, request, callback, false, 0)
            }
        }

        /**
         * Takes no context and reads AppContext.instance instead, throwing RuntimeException if
         * that is null. Every call below goes through the application context taken from it.
         */
        fun postPurchaseBleError(code: String, callback: AsyncOkHttpClient.Callback) {
            val type = ApiType.PurchaseBleError

            val context = AppContext.instance
                ?: throw RuntimeException("MyContext should be initialized!")

            val data = DydoAppData.instance

            val url = getAPI(type).build()

            val form = FormBody.Builder()
            // error_code is added before the credential, so it comes first in the encoded body.
            form.add("error_code", code)

            val ssAccessTokenEnabledType = getSSAccessTokenEnabled(type)
            moldRequestParam(ssAccessTokenEnabledType, form, data.uuid)

            val currentContext = context.applicationContext

            // Makes the same decision as the other post methods with the branches swapped: a
            // passing check posts at once, and a failing one creates a token first.
            if (checkSSAccessToken(getSSAccessTokenEnabled(type))) {
                ApiAccessManager(currentContext).post(currentContext, url, form, callback, false, 0)
            } else {
                //コールバック定義
                postCreateSSAccessToken(currentContext, object : AsyncOkHttpClient.Callback {
                    override fun onSuccess(content: String, response: Response) {
                        moldRequestParam(ssAccessTokenEnabledType, form, data.uuid)
                        ApiAccessManager(currentContext).post(currentContext, url, form, callback, false, 0)
                    }

                    override fun onFailure(response: Response?, e: Throwable?) {
                        return callback.onFailure(response, e)
                    }

                    override fun onRetryCancel() {
                        return callback.onRetryCancel()
                    }
                })
            }
        }

        fun postPurchaseInsert(
            context: Context,
            info: String,
            callback: AsyncOkHttpClient.Callback
        ) {
            // The info string is sent unchanged as the info field. PurchaseInsert is rated 3, so a
            // valid token is obtained first when needed.
            val type = ApiType.PurchaseInsert

            val data = DydoAppData.instance

            val url = getAPI(type).build()

            val request: FormBody.Builder = FormBody.Builder()
            request.add("info", info)

            val ssAccessTokenEnabledType = getSSAccessTokenEnabled(type)
            moldRequestParam(ssAccessTokenEnabledType, request, data.uuid)

            if (!checkSSAccessToken(getSSAccessTokenEnabled(type))) {
                //コールバック定義
                postCreateSSAccessToken(context, object : AsyncOkHttpClient.Callback {
                    override fun onSuccess(content: String, response: Response) {
                        moldRequestParam(ssAccessTokenEnabledType, request, data.uuid)
                        ApiAccessManager(context).post(context, url, request, callback, false, 0)
                    }

                    override fun onFailure(response: Response?, e: Throwable?) {
                        return callback.onFailure(response, e)
                    }

                    override fun onRetryCancel() {
                        return callback.onRetryCancel()
                    }
                })
            } else {
                ApiAccessManager(context).post(context, url, request, callback, false, 0)
            }
        }

        fun postUniqueUri(
            context: Context,
            appId: String,
            callback: AsyncOkHttpClient.Callback
        ) {
            // appId goes out as contents_app_id next to the credential, with the same token flow
            // as postPurchaseInsert.
            val type = ApiType.UniqueUri

            val data = DydoAppData.instance

            val url = getAPI(type).build()

            val request: FormBody.Builder = FormBody.Builder()
            request.add("contents_app_id", appId)

            val ssAccessTokenEnabledType = getSSAccessTokenEnabled(type)
            moldRequestParam(ssAccessTokenEnabledType, request, data.uuid)

            if (!checkSSAccessToken(getSSAccessTokenEnabled(type))) {
                //コールバック定義
                postCreateSSAccessToken(context, object : AsyncOkHttpClient.Callback {
                    override fun onSuccess(content: String, response: Response) {
                        moldRequestParam(ssAccessTokenEnabledType, request, data.uuid)
                        ApiAccessManager(context).post(context, url, request, callback, false, 0)
                    }

                    override fun onFailure(response: Response?, e: Throwable?) {
                        return callback.onFailure(response, e)
                    }

                    override fun onRetryCancel() {
                        return callback.onRetryCancel()
                    }
                })
            } else {
                ApiAccessManager(context).post(context, url, request, callback, false, 0)
            }
        }

        fun postUserDataApi(context: Context, callback: AsyncOkHttpClient.Callback) {
            // Sends only the credential. With no stored token, it first creates one from the uuid.
            val type = ApiType.UserData

            val data = DydoAppData.instance

            val url = getAPI(type).build()

            val request: FormBody.Builder = FormBody.Builder()


            val ssAccessTokenEnabledType = getSSAccessTokenEnabled(type)
            moldRequestParam(ssAccessTokenEnabledType, request, data.uuid)

            if (!checkSSAccessToken(getSSAccessTokenEnabled(type))) {
                //コールバック定義
                postCreateSSAccessToken(context, object : AsyncOkHttpClient.Callback {
                    override fun onSuccess(content: String, response: Response) {
                        moldRequestParam(ssAccessTokenEnabledType, request, data.uuid)
                        ApiAccessManager(context).post(context, url, request, callback, false, 0)
                    }

                    override fun onFailure(response: Response?, e: Throwable?) {
                        return callback.onFailure(response, e)
                    }

                    override fun onRetryCancel() {
                        return callback.onRetryCancel()
                    }
                })
            } else {
                ApiAccessManager(context).post(context, url, request, callback, false, 0)
            }
        }

        fun postVersionCheckApi(context: BaseActivity, callback: AsyncOkHttpClient.Callback) {
            // VersionCheck is rated 2, so with no stored token the uuid is sent and the request
            // goes out at once. Only a stored token within 30 seconds of expiry triggers token
            // creation, after which the form holds both the old and the new ss_access_token.
            val type = ApiType.VersionCheck

            val data = DydoAppData.instance

            val url = getAPI(type).build()

            val request: FormBody.Builder = FormBody.Builder()
            //バージョン情報取得
            var packageVersion: String?
            try {
                val packageInfo: PackageInfo = context.packageManager.getPackageInfo(
                    context.packageName,
                    0
                )
                packageVersion = packageInfo.versionName.toString()
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
                packageVersion = ""
            }

            request.add("app_version", packageVersion)
            // os is sent as the fixed string "1", alongside app_version, which is built the same
            // way as in postMasterApi.
            request.add("os", "1")

            val ssAccessTokenEnabledType = getSSAccessTokenEnabled(type)
            moldRequestParam(ssAccessTokenEnabledType, request, data.uuid)

            if (!checkSSAccessToken(getSSAccessTokenEnabled(type))) {
                //コールバック定義
                postCreateSSAccessToken(context, object : AsyncOkHttpClient.Callback {
                    override fun onSuccess(content: String, response: Response) {
                        moldRequestParam(ssAccessTokenEnabledType, request, data.uuid)
                        ApiAccessManager(context).post(
                            context,
                            url,
                            request,
                            callback,
                            false,
                            0
                        )
                    }

                    override fun onFailure(response: Response?, e: Throwable?) {
                        return callback.onFailure(response, e)
                    }

                    override fun onRetryCancel() {
                        return callback.onRetryCancel()
                    }
                })
            } else {
                ApiAccessManager(context).post(context, url, request, callback, false, 0)
            }
        }

        fun postWalkAdd(
            context: Context,
            stepData: LinkedHashMap<String, String>,
            callback: AsyncOkHttpClient.Callback
        ) {

            val type = ApiType.WalkAdd
            // Gson writes the map as one JSON object in the map's iteration order, which for a
            // LinkedHashMap is insertion order. The concatenation then wraps it in a one-element
            // array, so a map with steps=100 gives [ {"steps":"100"} ].
            val mapToJson = Gson().toJson(stepData, LinkedHashMap::class.java)
            val jsonStr = "[ " + mapToJson + " ]"

            val data = DydoAppData.instance

            val url = getAPI(type).build()

            val request: FormBody.Builder = FormBody.Builder()
            // status is always "1" here, and the walk field carries the JSON array built above.
            request.add("status", 1.toString())
            request.add("walk", jsonStr)

            val ssAccessTokenEnabledType = getSSAccessTokenEnabled(type)
            moldRequestParam(ssAccessTokenEnabledType, request, data.uuid)

            if (!checkSSAccessToken(getSSAccessTokenEnabled(type))) {
                //コールバック定義
                postCreateSSAccessToken(context, object : AsyncOkHttpClient.Callback {
                    override fun onSuccess(content: String, response: Response) {
                        moldRequestParam(ssAccessTokenEnabledType, request, data.uuid)
                        ApiAccessManager(context).post(context, url, request, callback, false, 0)
                    }

                    override fun onFailure(response: Response?, e: Throwable?) {
                        return callback.onFailure(response, e)
                    }

                    override fun onRetryCancel() {
                        return callback.onRetryCancel()
                    }
                })
            } else {
                ApiAccessManager(context).post(context, url, request, callback, false, 0)
            }
        }

        fun postWalkInfoDate(context: Context, callback: AsyncOkHttpClient.Callback) {
            // Sends an empty form plus the credential, with the same token flow as
            // postUserDataApi.
            val type = ApiType.WalkInfoDate

            val data = DydoAppData.instance

            val url = getAPI(type).build()

            val request: FormBody.Builder = FormBody.Builder()


            val ssAccessTokenEnabledType = getSSAccessTokenEnabled(type)
            moldRequestParam(ssAccessTokenEnabledType, request, data.uuid)

            if (!checkSSAccessToken(getSSAccessTokenEnabled(type))) {
                //コールバック定義
                postCreateSSAccessToken(context, object : AsyncOkHttpClient.Callback {
                    override fun onSuccess(content: String, response: Response) {
                        moldRequestParam(ssAccessTokenEnabledType, request, data.uuid)
                        ApiAccessManager(context).post(context, url, request, callback, false, 0)
                    }

                    override fun onFailure(response: Response?, e: Throwable?) {
                        return callback.onFailure(response, e)
                    }

                    override fun onRetryCancel() {
                        return callback.onRetryCancel()
                    }
                })
            } else {
                ApiAccessManager(context).post(context, url, request, callback, false, 0)
            }
        }
    
        /**
         * Shared form of the pattern used by the one-line API methods below: mold the form, check
         * the token, then post directly or create a token and hand the form to
         * PostAfterTokenCallback. That callback receives the rating, so it molds the form again
         * after the token is saved. Its onRetryCancel is empty, so the caller's onRetryCancel is
         * not called on the token path.
         */
        private fun post(context: Context, type: ApiType, request: FormBody.Builder, callback: AsyncOkHttpClient.Callback) {
            val url = getAPI(type).build()
            // Molding runs before the check, so the form already has a credential when it is
            // posted directly on the next line.
            moldRequestParam(getSSAccessTokenEnabled(type), request, DydoAppData.instance.uuid)
            if (checkSSAccessToken(getSSAccessTokenEnabled(type))) {
                ApiAccessManager(context).post(context, url, request, callback, false, 0)
            } else {
                postCreateSSAccessToken(context, PostAfterTokenCallback(request, context, url, callback, getSSAccessTokenEnabled(type)))
            }
        }

        /** Posts the form as it is, without uuid or token. */
        fun apiPostNoUserId(context: Context, type: ApiType, request: FormBody.Builder, callback: AsyncOkHttpClient.Callback) {
            // Reads nothing from DydoAppData, so the token is neither checked nor refreshed before
            // sending.
            ApiAccessManager(context).post(context, getAPI(type).build(), request, callback, false, 0)
        }

        /** Posts the form with the uuid or token the type needs, creating a token first when required. */
        fun apiPostNoUserIdWithSecond(context: Context, type: ApiType, request: FormBody.Builder, callback: AsyncOkHttpClient.Callback) =
            post(context, type, request, callback)

        /**
         * Builds the manager through MiscUtil, not through the ApiAccessManager constructor that
         * the other methods here call.
         */
        fun createApiAccessManager(context: Context, httpUrl: HttpUrl): ApiAccessManager =
            MiscUtil.createApiAccessManager(context, httpUrl)

        /** Web pages are served under /page/ of the same host as the API. */
        fun getUrl(type: UrlType): HttpUrl =
            getAPI(ApiType.Test).build().resolve("/page/" + type.name.lowercase())!!

        /**
         * This wrapper and the five after it post an empty form through post, so the body carries
         * only the credential. None of their types is CreateSSAccessToken, VersionCheck or
         * SetDevice, so all are rated 3 and need a valid token.
         */
        fun checkBlackList(context: Context, callback: AsyncOkHttpClient.Callback) =
            post(context, ApiType.BlackList, FormBody.Builder(), callback)

        fun postPointHistoryApi(context: Context, callback: AsyncOkHttpClient.Callback) =
            post(context, ApiType.PointHistory, FormBody.Builder(), callback)

        fun postPointScratch(context: Context, callback: AsyncOkHttpClient.Callback) =
            post(context, ApiType.PointScratch, FormBody.Builder(), callback)

        fun postAnnouncement(context: Context, callback: AsyncOkHttpClient.Callback) =
            post(context, ApiType.Announcement, FormBody.Builder(), callback)

        fun postInqueryInfo(context: Context, callback: AsyncOkHttpClient.Callback) =
            post(context, ApiType.InquiryInfo, FormBody.Builder(), callback)

        fun postWalkTargetGet(context: Context, callback: AsyncOkHttpClient.Callback) =
            post(context, ApiType.WalkTargetGet, FormBody.Builder(), callback)

        /**
         * target_id is added before post molds the form, so it comes before the credential field.
         */
        fun postWalkTargetSet(context: Context, targetId: String, callback: AsyncOkHttpClient.Callback) =
            post(context, ApiType.WalkTargetSet, FormBody.Builder().add("target_id", targetId), callback)

        /**
         * Adapts the result for an ApiAccessCallback. A body that parses as a JSONObject goes to
         * onApiSuccess. A null or non-object body, or any failure, goes to onApiFail with the HTTP
         * code, or -1 when there is no response. Retry cancels are dropped.
         */
        fun postSearchVendingMachine(context: Context, latLng: LatLng, callback: ApiAccessCallback) {
            // Coordinates are sent as Double.toString values, so 35.0 and 139.5 become "35.0" and
            // "139.5".
            val request = FormBody.Builder().add("lat", latLng.latitude.toString()).add("lng", latLng.longitude.toString())
            post(context, ApiType.SearchVendingMachine, request, object : AsyncOkHttpClient.Callback {
                override fun onSuccess(content: String?, response: Response?) {
                    val json = try { JSONObject(content!!) } catch (e: Exception) { null }
                    if (json != null) callback.onApiSuccess(json) else callback.onApiFail(response?.code() ?: -1)
                }

                override fun onFailure(response: Response?, e: Throwable?) = callback.onApiFail(response?.code() ?: -1)

                override fun onRetryCancel() {}
            })
        }

        /**
         * A null context returns without sending anything or calling either lambda. A body that
         * fromJson turns into null is handled through onFailure, so onError gets the same dialog
         * as a network failure.
         */
        fun postInquirySubmit(context: Context?, email: String, text: String,
                              onResponse: (InquirySubmitResponse) -> Unit, onError: (ErrorDialog) -> Unit) {
            val ctx = context ?: return
            val request = FormBody.Builder().add("email", email).add("text", text)
            post(ctx, ApiType.InquirySubmit, request, object : AsyncOkHttpClient.Callback {
                override fun onSuccess(content: String?, response: Response?) {
                    fromJson(InquirySubmitResponse::class.java, content)?.let(onResponse) ?: onFailure(response, null)
                }

                // Every failure builds the same connect_error dialog from the string resources.
                // Only the code text differs: the HTTP code, or -1 when no response exists.
                override fun onFailure(response: Response?, e: Throwable?) = onError(ErrorDialog.create(
                    (response?.code() ?: -1).toString(), "connect_error",
                    ctx.getString(R.string.dialog_connect_error_title), ctx.getString(R.string.dialog_connect_error_message), true))

                override fun onRetryCancel() {}
            })
        }

        /**
         * nickname is always present. gender, date_of_birth and job are added only when non-null,
         * with job sent as its value field. Example: gender 2 with the other two null gives
         * nickname and gender=2 only. Callers append their own fields after these, and post adds
         * the credential last.
         */
        private fun profileForm(nickname: String, gender: Int?, birthday: String?, job: UserJobs?) =
            FormBody.Builder().add("nickname", nickname).apply {
                gender?.let { add("gender", it.toString()) }
                birthday?.let { add("date_of_birth", it) }
                job?.let { add("job", it.value.toString()) }
            }

        /**
         * Both register calls go through post with types rated 3. Without a stored token, a token
         * is first created from the uuid and the registration is sent from the token callback.
         */
        fun registerWithDydoAccount(context: Context, loginId: String, password: String, nickname: String, email: String,
                                    gender: Int?, birthday: String?, job: UserJobs?, callback: AsyncOkHttpClient.Callback) =
            post(context, ApiType.RegisterWithDydoAccount, profileForm(nickname, gender, birthday, job)
                .add("login_id", loginId).add("password", password).add("email", email), callback)

        fun registerWithSNSAccount(context: Context, loginType: LoginType, snsId: String, nickname: String, email: String,
                                   gender: Int?, birthday: String?, job: UserJobs?, callback: AsyncOkHttpClient.Callback) =
            post(context, ApiType.RegisterWithSns, profileForm(nickname, gender, birthday, job)
                .add("sns_type", loginType.value.toString()).add("sns_id", snsId).add("email", email), callback)

        /**
         * password is added only when non-null, after login_id and the profileForm fields.
         */
        fun updateProfileIDPW(context: Context, loginId: String, password: String?, nickname: String,
                              gender: Int?, birthday: String?, job: UserJobs?, callback: AsyncOkHttpClient.Callback) =
            post(context, ApiType.UpdateProfileIDPW, profileForm(nickname, gender, birthday, job)
                .add("login_id", loginId).apply { password?.let { add("password", it) } }, callback)

        /** Drops the stored profile and tells the server the device is logged out. */
        fun onLoggedOut(context: Context?) {
            // A null context ends the call before any local data is touched or any request is
            // made.
            val ctx = context ?: return
            // The local clear runs first, in a transaction on the calling thread. Realm's use
            // closes the instance once the transaction returns, before the Logout request is
            // built.
            Realm.getDefaultInstance().use { it.executeTransaction(RealmTransactionCallback(9)) }
            // The Logout result is ignored: success, failure and retry cancel all do nothing, so
            // callers learn nothing about whether the server was reached.
            post(ctx, ApiType.Logout, FormBody.Builder(), object : AsyncOkHttpClient.Callback {
                override fun onSuccess(content: String?, response: Response?) {}
                override fun onFailure(response: Response?, e: Throwable?) {}
                override fun onRetryCancel() {}
            })
        }
    }

}
