/*
 * Holds share strings for each social network; every field is required and non-null.
 */
package jp.co.aldedor.smilestand.data

data class SocialShareData(
    val description: String,
    val facebook: String,
    val twitter: String,
    val twitter_description:String,  // Twitter用説明文
    val google_plus: String
)
