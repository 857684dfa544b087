package jp.co.aldedor.smilestand.util

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

object JsonUtil {
    val moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()

    fun <T> getClassAdapter(type: Class<T>): JsonAdapter<T> = moshi.adapter(type)
}

/** Parses a response body; null when it is missing or does not fit the class. */
fun <T> fromJson(type: Class<T>, json: String?): T? =
    try { json?.let { JsonUtil.getClassAdapter(type).fromJson(it) } } catch (e: Exception) { null }
