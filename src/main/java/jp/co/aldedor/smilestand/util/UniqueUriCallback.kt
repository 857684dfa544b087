package jp.co.aldedor.smilestand.util

import jp.co.aldedor.smilestand.fragment.CampaignFragment

/** The campaign screen's unique URI reply, role 0 of Settings. */
class UniqueUriCallback(fragment: CampaignFragment) : AsyncOkHttpClient.Callback by Settings(0, fragment)
