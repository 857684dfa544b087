/*
 * Routes the outcome of an OkHttp POST to one of several screens, choosing the handler by the
 * integer set and treating values as whatever that screen or delegate is. post wraps the caller's
 * callback in two intermediary callbacks that share one retry counter. It can optionally hold the
 * request behind a connectivity check and a retry dialog. onSuccess, onFailure and onRetryCancel
 * switch on set: branches 0 to 5 cast values to a particular fragment or activity and update it,
 * and any other value forwards to values as another callback after saving an access token. When
 * values is an IntArray, set also records which slots set(index, value) has filled, and
 * getInitialWindowSize reads that back.
 */
package jp.co.aldedor.smilestand.util

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.net.ConnectivityManager
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import io.realm.Realm
import java.util.concurrent.ArrayBlockingQueue
import jp.co.aldedor.smilestand.R
import jp.co.aldedor.smilestand.activity.PointGetActivity
import jp.co.aldedor.smilestand.activity.ScratchActivity
import jp.co.aldedor.smilestand.activity.WebViewActivity
import jp.co.aldedor.smilestand.data.CommonResponse
import jp.co.aldedor.smilestand.data.DydoAppData
import jp.co.aldedor.smilestand.data.PointHistoryData
import jp.co.aldedor.smilestand.data.PointInfoResponse
import jp.co.aldedor.smilestand.data.PurchaseResponse
import jp.co.aldedor.smilestand.data.SSAccessTokenData
import jp.co.aldedor.smilestand.data.UniqueUriResponse
import jp.co.aldedor.smilestand.data.UserData
import jp.co.aldedor.smilestand.data.VendingMachineResponse
import jp.co.aldedor.smilestand.fragment.CampaignFragment
import jp.co.aldedor.smilestand.fragment.MyPageFragment
import jp.co.aldedor.smilestand.fragment.ReLoginMailAuthFragment
import jp.co.aldedor.smilestand.fragment.SearchFragment
import jp.co.aldedor.smilestand.util.ApiAccessManager
import jp.co.aldedor.smilestand.util.PendingPostRequest
import jp.co.aldedor.smilestand.util.PostWithHeadersIntermediaryCallback
import jp.co.aldedor.smilestand.util.PostWithHeadersSsAccessTokenIntermediaryCallback
import jp.co.aldedor.smilestand.util.AsyncOkHttpClient
import jp.co.aldedor.smilestand.util.SharedPreferUtil
import jp.co.aldedor.smilestand.util.AnalyticsUtil.sendEvent
import jp.co.aldedor.smilestand.util.KochavaUtil.event
import jp.co.aldedor.smilestand.util.ReproSendUtil.sendPointInfoData
import jp.co.aldedor.smilestand.util.UtilClass.Companion.showAlertNegative
import kotlin.jvm.internal.Ref
import okhttp3.FormBody
import okhttp3.Headers
import okhttp3.HttpUrl
import okhttp3.Response

/**
 * set selects the branch in all three callback methods and, after set(index, value), also carries
 * slot bits; values is a val, so each branch depends on the constructor having paired set with the
 * matching object.
 */
class ApiResultCallback(@JvmField var set: Int, @JvmField val values: Any?) : AsyncOkHttpClient.Callback {
    /**
     * Pairs branch 5 with a blocking queue of capacity 5; Math.max keeps the capacity at least
     * one.
     */
    constructor() : this(5, ArrayBlockingQueue<Any>(Math.max(1, 5)))

    /**
     * Pairs branch 3 with the given context.
     */
    constructor(context: Context) : this(3, context)
    /**
     * Yields a ten-slot IntArray for set(index, value).
     */
    constructor(size: Int) : this(0, when(size) {
        else -> IntArray(10)
    })

 /**
  * Returns without sending when values is an Activity that is finishing. retryCount is boxed in an
  * IntRef so that both intermediary callbacks read and update the same counter across retries.
  */
 fun post(context: Context, url: HttpUrl, headers: Headers? = null, formBuilder: FormBody.Builder?,
          callback: AsyncOkHttpClient.Callback, networkCheck: Boolean, retryCount: Int = 0) {
  val activity = this.values as? Activity
  if(activity != null && activity.isFinishing)
   return
  val ref = Ref.IntRef()
  ref.element = retryCount

  // SSアクセストークン取得時の中継コールバック
  val ssAccessTokenIntermediaryCallback = PostWithHeadersSsAccessTokenIntermediaryCallback(ref, formBuilder, this, context, url, headers, callback, networkCheck)
  // 通信結果を中継するコールバック
  val intermediaryCallback = PostWithHeadersIntermediaryCallback(ref, this, callback, context, url, headers, formBuilder, ssAccessTokenIntermediaryCallback)
  // With networkCheck the request is deferred into a PendingPostRequest, which
  // checkNetWorkConnected runs once the user can proceed; this path requires values to be a
  // Context. Without it the form is built here, and a null builder sends a null body.
  if(networkCheck){
   checkNetWorkConnected(PendingPostRequest(url, headers, formBuilder, intermediaryCallback, callback))
  } else
   AsyncOkHttpClient.post(url, headers, formBuilder?.build(), intermediaryCallback)
 }

 /**
  * A null or disconnected activeNetworkInfo counts as offline. Offline with no callback returns
  * quietly. Otherwise a non-cancelable dialog offers Retry, which re-runs this check and may show
  * the dialog again, and Close, which still invokes the callback, so the pending request proceeds
  * even offline.
  */
 fun checkNetWorkConnected(callback: ApiAccessManager.OnAccessNetworkStateCallback?) {
  val context = this.values as Context
  val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
  val networkInfo = cm.activeNetworkInfo
  if(networkInfo == null || !networkInfo.isConnected){
   if (callback == null)
    return
   AlertDialog.Builder(context, R.style.Base_Theme_AppCompat_Light_Dialog_Alert)
     .setCancelable(false)
     .setTitle(context.getString(R.string.dialog_connect_error_title))
     .setMessage(context.getString(R.string.dialog_connect_error_message))
     .setPositiveButton(context.getString(R.string.retry)) { _, _ -> checkNetWorkConnected(callback) }
     .setNegativeButton(context.getString(R.string.close)) { _, _ -> callback.onAccessNetworkState() }
     .show()
  } else
   callback?.onAccessNetworkState()
 }


 // 処理成功
 override fun onSuccess(content: String?, response: Response?) {
  when(this.set) {
   0 -> {
    val result = fromJson(UniqueUriResponse::class.java, content)
    // Conditions are tried in order, so a response with ok true but no redirect_uri does nothing
    // and never reaches the error alert.
    when {
     result?.ok == true ->
      if (result.redirect_uri != null)
       (values as CampaignFragment).let {
        it.requireContext().startActivity(WebViewActivity.newIntentWithUrlCampaign(it.requireContext(), result.redirect_uri))
       }
     result?.errors != null -> (values as CampaignFragment).requireContext().showResponseErrorAlert(result.errors)
    }
   }
   1 -> {
    val activity = values as PointGetActivity
    val purchaseResult = fromJson(PurchaseResponse::class.java, content)
    when {
     purchaseResult?.ok == true -> { // 申請成功
      // Event 11 fires only on the first successful application; the flag is then stored, and
      // later successes send event 10.
      if (!SharedPreferUtil().getBoolean(SharedPreferUtil.Key.SEND_EVENT_FIRST_MARK)) {
       sendEvent(11)
       SharedPreferUtil().putBoolean(SharedPreferUtil.Key.SEND_EVENT_FIRST_MARK)
      } else
       sendEvent(10)

      // A null point leaves the activity's earlier mGettingPoint in place.
      if(purchaseResult.point != null) {
       activity.mGettingPoint = purchaseResult.point
      }
      activity.mState = 5
      activity.startAnimationPointGet()
     }
     purchaseResult?.errors != null -> { // ポイント付与に失敗した場合のアラート表示
      showAlertNegative(activity
        , activity.getString(R.string.dialog_point_get_miss_title)
        , activity.getString(R.string.dialog_point_get_miss_message)
        , activity.getString(R.string.close)) { activity.actActivityFinish() }
     }
     else -> { // それ以外の場合
      // Reached when parsing returned null, or when ok was false without errors; the activity
      // closes with no alert.
      activity.actActivityFinish()
     }
    }
   }
   2 -> {
    when (val result = fromJson(PointInfoResponse::class.java, content)) {
     null -> {}
     else -> {
      when(result.ok) {
       true -> {
        // realm.use closes the default instance after the write; nothing is stored or sent when
        // info is null.
        val realm = Realm.getDefaultInstance()
        realm.use {
         if(result.info != null) {
          RealmUtil.getInstance().setPointInfoData(realm, pointInfoData = result.info)
          sendPointInfoData(result.info)
         }
        }
       }
       false -> {}
      }
     }
    }

    (values as ScratchActivity).let {
     // The scratch screen reports RESULT_OK whether or not parsing or storage succeeded, and
     // onFailure does the same.
     it.setResult(Activity.RESULT_OK, it.intent)
     it.finish()
    }
   }
   3 -> {
    when (val result = fromJson(CommonResponse::class.java, content)) {
     null -> { }
     else -> {
      when(result.ok) {
       true -> {
        /** イベントを送信 */
        sendEvent(34)

        val realm = Realm.getDefaultInstance()
        realm.use {
         // Both deletions are queued as asynchronous transactions: the first UserData row and
         // every PointHistoryData row.
         realm.executeTransactionAsync { r -> r.where(UserData::class.java).findFirst()?.deleteFromRealm() }
         realm.executeTransactionAsync { r -> r.where(PointHistoryData::class.java).findAll().deleteAllFromRealm() }
        }

        (values as MyPageFragment).let {
         // Navigation is requested right after queuing, without waiting for the asynchronous
         // deletions to finish.
         DydoAppUtil.updateUserDataGotoTop(it.requireContext())
        }
       }
       false -> {
        if(result.errors != null)
         (values as MyPageFragment).let {
          it.requireContext().showResponseErrorAlert(result.errors)
         }
        else{}
       }
      }
     }
    }
   }
   4 -> {
    when (val result = fromJson(CommonResponse::class.java, content)) {
     null -> { }
     else -> {
      when(result.ok) {
       true -> {
        /** イベントを送信 */
        sendEvent(32)
        // Unlike branch 3, this success sends two events and deletes no stored data.
        event(2)

        (values as ReLoginMailAuthFragment).let {
         DydoAppUtil.updateUserDataGotoTop(it.requireContext())
        }
       }
       false -> {
        if(result.errors != null)
         (values as ReLoginMailAuthFragment).let {
          it.requireContext().showResponseErrorAlert(result.errors)
         }
        else{}
       }
      }
     }
    }
   }
   5 -> {
    when (val result = fromJson(VendingMachineResponse::class.java, content)) {
     null -> { }
     else ->
      when(result.ok) {
       true -> {
        val fragment = values as SearchFragment
        // result.result must be non-null when ok is true, or the !! throws.
        fragment.mListMapData = result.result!!.toMutableList()

        // Old markers are removed from the map before the list is cleared, so none stay drawn.
        if (fragment.mListMarker.size > 0) {
         for (mapMarker in fragment.mListMarker) {
          mapMarker.remove()
         }
         fragment.mListMarker.clear()
        }

        if (fragment.mListMapData.isNotEmpty())
         for (vendingMachineData in fragment.mListMapData) {
          if (vendingMachineData.latLng != null) {
           val bitmapDes = BitmapDescriptorFactory.fromResource(R.drawable.icon_map3)
           // mMap must be non-null. Markers are visible only above zoom 13: at 13.0 they are added
           // hidden, at 14 visible. Entries without latLng get no marker.
           val marker = fragment.mMap!!.addMarker(MarkerOptions()
             .position(LatLng(vendingMachineData.latLng.lat, vendingMachineData.latLng.lng))
             .icon(bitmapDes).visible(fragment.mMap!!.cameraPosition.zoom > 13))
           fragment.mListMarker.add(marker)
          }
         }
       }
       false -> { }
      }
    }
   }
   else -> {
    // Any set outside 0 to 5 lands here, including values built from the bits of set(index, value)
    // such as 128. The token is saved only when content parses, and the raw content and response
    // are then passed on unchanged.
    val result = fromJson(SSAccessTokenData::class.java, content) as? SSAccessTokenData
    if (result != null)
     DydoAppData.getInstance().saveSSAccessTokenData(result)

    (values as AsyncOkHttpClient.Callback).onSuccess(content, response)
   }
  }
 }

 /**
  * Bit 7 of set marks slot 7 as stored by set(index, value). If the bit is clear, the result is
  * 65535. If it is set, values must be an IntArray of at least 8 entries, which the constructor
  * given a size provides (10 entries).
  */
 fun getInitialWindowSize(): Int = if (set and (1 shl 7) != 0) (values as IntArray)[7] else 65535

 // 処理失敗
 override fun onFailure(response: Response?, e: Throwable?) {
  // Mirrors onSuccess: 0, 3 and 4 show a connection error, 1 closes the activity, 2 closes with
  // RESULT_OK, 5 does nothing, and other values forward.
  when(this.set){
   0 -> (values as CampaignFragment).requireContext().showConnectErrorAlert()
   1 -> {
    (values as PointGetActivity).actActivityFinish()
   }
   2 -> {
    (values as ScratchActivity).let {
     it.setResult(Activity.RESULT_OK, it.intent)
     it.finish()
    }
   }
   3 -> {
    (values as MyPageFragment).let {
     it.requireContext().showConnectErrorAlert()
    }
   }
   4 -> {
    (values as ReLoginMailAuthFragment).let {
     it.requireContext().showConnectErrorAlert()
    }
   }
   5 -> {
   }
   else -> (this.values as AsyncOkHttpClient.Callback).onFailure(response, e)
  }
 }

 // リトライキャンセル
 override fun onRetryCancel() {
  // Only branch 1 reacts to a cancelled retry, by closing the activity; values outside 0 to 5
  // forward.
  when(this.set){
   0 -> {}
   1 -> {
    (values as PointGetActivity).actActivityFinish()
   }
   2 -> {}
   3 -> {}
   4 -> {}
   5 -> {}
   else -> (this.values as AsyncOkHttpClient.Callback).onRetryCancel()
  }
 }

 /**
  * Indices below zero or past the array end are ignored. Storing sets bit index in set, so on a
  * fresh builder set(7, 32768) makes set 128, and getInitialWindowSize then returns 32768. Because
  * set also picks the callback branch, set(1, v) on set 0 turns it into 2.
  */
 fun set(index: Int, value: Int) {
  if (index >= 0) {
   val values = this.values as IntArray
   if (index < values.size) {
    set = (1 shl index) or set
    values[index] = value
   }
  }
 }

 companion object {
  @JvmStatic
  fun builder(): ApiResultCallback {
   // The single Int argument selects the size constructor, so the 2 is ignored and the result has
   // set 0 and a ten-slot array.
   return ApiResultCallback(2)
  }
 }
}
