/*
 * Static helpers that share no state: they map small integer codes to booleans or other codes,
 * join values into a StringBuilder, look up string resources, send a resource string to Repro
 * tracking, read a flag bit, and build request parameters before an access-token check.
 */
package jp.co.aldedor.smilestand.util

import android.content.Context
import io.repro.android.Repro
import jp.co.aldedor.smilestand.data.DydoAppData
import jp.co.aldedor.smilestand.util.ApiAccessManager
import jp.co.aldedor.smilestand.util.DydoApiAccessUtil
import jp.co.aldedor.smilestand.util.DydoApiAccessUtil.ApiType
import kotlin.reflect.jvm.internal.impl.metadata.deserialization.Flags.BooleanFlagField
import okhttp3.FormBody.Builder
import okhttp3.HttpUrl

/**
 * Shared static helpers; the String parameters that are not otherwise used
 * are the messages of the null checks on the neighbouring values.
 */
abstract class MiscUtil {
  companion object {
    @JvmStatic
    fun getIsSynthesized(i: Int): Boolean {
      // Codes 1 and 2 give false, 3 and 4 give true, and any other value throws
      // NullPointerException.
      if (i != 1 && i != 2) {
        if (i == 3) {
          return true
        }
        if (i == 4) {
          return true
        }
        throw NullPointerException()
      }
      return false
    }

    @JvmStatic
    fun buildString(str: String, z: Boolean, str2: String?, list: List<*>?, str3: String?): StringBuilder {
      // Null str2, list or str3 are appended as the text "null".
      return StringBuilder(str).append(z).append(str2).append(list).append(str3)
    }

    @JvmStatic
    fun createApiAccessManager(context: Context, httpUrl: HttpUrl): ApiAccessManager {
      return ApiAccessManager(context)
    }

    @JvmStatic
    fun trackResourceEvent(context: Context, resId: Int, str: String) {
      Repro.track(context.getString(resId))
    }

    @JvmStatic
    fun getBooleanFlag(booleanFlagField: BooleanFlagField, flags: Int, str: String): Boolean {
      return booleanFlagField.get(flags)
    }

    @JvmStatic
    fun getStringResource(str: String, str2: String, context: Context, resId: Int, str3: String): String {
      return context.getString(resId)
    }

    @JvmStatic
    fun getHttpCode(i: Int): Int {
      // Codes 1 to 4 map to one less; 5 to 11 map to 7 to 13, so 5 gives 7 and no result is 4 to
      // 6; other codes throw.
      when (i) {
        1 -> return 0
        2 -> return 1
        3 -> return 2
        4 -> return 3
        5 -> return 7
        6 -> return 8
        7 -> return 9
        8 -> return 10
        9 -> return 11
        10 -> return 12
        11 -> return 13
        else -> throw NullPointerException()
      }
    }

    @JvmStatic
    fun moldAndCheckAccessToken(builder: Builder, dydoAppData: DydoAppData, i: Int, builder2: Builder, apiType: ApiType): Boolean {
      // Parameters from i and the app data's UUID go into builder2 before the token setting for
      // apiType decides the result.
      DydoApiAccessUtil.moldRequestParam(i, builder2, dydoAppData.getUUID())
      return DydoApiAccessUtil.checkSSAccessToken(DydoApiAccessUtil.getSSAccessTokenEnabled(apiType))
    }

    @JvmStatic
    fun multiplyAdd(j: Long, j2: Long, j3: Long, j4: Long): Long {
      // For 2, 3, 4, 5 this gives 15; Long overflow wraps silently.
      return j2 * j + j3 + j4
    }
  }
}
