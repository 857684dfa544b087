package jp.co.aldedor.smilestand.util

object DydoResponseUtil {
    inline fun <reified T> fromJson(json: String?): T? = fromJson(T::class.java, json)
}
