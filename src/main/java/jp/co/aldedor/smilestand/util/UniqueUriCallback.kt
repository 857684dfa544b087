package jp.co.aldedor.smilestand.util

import jp.co.aldedor.smilestand.fragment.CampaignFragment

/** The campaign screen's unique URI reply, role 0 of ApiResultCallback. */
class UniqueUriCallback(fragment: CampaignFragment) : AsyncOkHttpClient.Callback by ApiResultCallback(0, fragment)
