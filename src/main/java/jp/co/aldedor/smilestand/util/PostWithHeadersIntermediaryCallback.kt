package jp.co.aldedor.smilestand.util

import android.content.Context
import kotlin.jvm.internal.Ref
import okhttp3.FormBody
import okhttp3.Headers
import okhttp3.HttpUrl

/** PostIntermediaryCallback for ApiResultCallback.post. */
class PostWithHeadersIntermediaryCallback(
    ssAccessTokenRetry: Ref.IntRef, manager: ApiResultCallback, callback: AsyncOkHttpClient.Callback, context: Context,
    httpUrl: HttpUrl, headers: Headers?, formBody: FormBody.Builder?, ssAccessTokenIntermediaryCallback: AsyncOkHttpClient.Callback
) : AsyncOkHttpClient.Callback by PostIntermediaryCallback(
    ssAccessTokenRetry, ApiAccessManager(context), callback, context, httpUrl, formBody, ssAccessTokenIntermediaryCallback)
