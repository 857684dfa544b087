/*
 * Holds an optional lineup of strings and an optional list of campaign entries.
 */
package jp.co.aldedor.smilestand.data

data class InformationData(
    val lineup: List<String>?,
    val campaign: List<CampaignData>?
)
