/*
 * Holds one master-data reply, which pairs an ok flag and an optional error list with content
 * fields such as document texts, version strings, news, banners, map settings and scratch data.
 */
package jp.co.aldedor.smilestand.data

/**
 * Every field except ok is nullable, so callers must null-check each one before using it.
 */
data class MasterResponse (
    val ok: Boolean,
    val errors: List<ErrorApiData>?,
    val contents: ContentsData?,
    val information: InformationData?,
    val news: List<NewsData>?,
    val agreement: String?,
    val terms_of_use: String?,
    val privacy_policy: String?,
    val support: String?,
    val requirements: String?,
    val help: List<HelpData>?,
    val tutorial: List<String>?,
    val terms_of_use_version: String?,
    val privacy_policy_version: String?,
    val top_banner: List<BannerData>?,
    val map_config: MapData?,
    val beacon_message: BeaconMessageData?,
    val social_share: SocialShareData?,
    val resign_question: List<ResignQuestionData>?,
    val about_register_item: String?,
    val how_to_register: String?,
    val how_to_login: String?,
    val how_to_relogin: String?,
    val scratch: ScratchData?
)
