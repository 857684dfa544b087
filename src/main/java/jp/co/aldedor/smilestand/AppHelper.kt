package jp.co.aldedor.smilestand

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import jp.co.aldedor.smilestand.util.JsonUtil
import jp.co.aldedor.smilestand.util.fromJson

/** A Moshi builder for the Kotlin response classes; content is the body about to be read. */
fun newMoshiBuilder(type: Class<*>, typeName: String, content: String, contentName: String): Moshi.Builder =
    JsonUtil.moshi.newBuilder()

/** The builders handed out add nothing to JsonUtil's Moshi, so its cached adapter serves. */
fun <T> Moshi.Builder.buildJsonAdapter(type: Class<T>): JsonAdapter<T> = JsonUtil.getClassAdapter(type)

object AppHelper {
    // This forwards to the top-level function of the same name. The fully qualified call keeps it
    // from calling itself.
    fun newMoshiBuilder(type: Class<*>, typeName: String, content: String, contentName: String): Moshi.Builder =
        jp.co.aldedor.smilestand.newMoshiBuilder(type, typeName, content, contentName)

    fun <T> buildJsonAdapter(builder: Moshi.Builder, builder2: Moshi.Builder, type: Class<T>): JsonAdapter<T> =
        builder.buildJsonAdapter(type)

    // reified T takes the class from the type argument, so callers write
    // decodeFromJsonString<Foo>(json).
    inline fun <reified T> decodeFromJsonString(json: String?): T? = fromJson(T::class.java, json)
}
