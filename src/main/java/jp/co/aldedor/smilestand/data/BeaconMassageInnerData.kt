package jp.co.aldedor.smilestand.data

// ビーコンメッセージAPIのレスポンス「data」の要素
data class BeaconMassageInnerData(
    val major: String,
    val minor: String,
    val message: String
)
