package jp.co.aldedor.smilestand.util;

import jp.co.aldedor.smilestand.R;

/**
 * Each key is an R.string ID naming a profile attribute, not the attribute text.
 */
public enum ReproSendUtil$Profile {
    OS(R.string.repro_profile_os),

    PushEnable(R.string.repro_profile_push_enable),
    AndroidVersion(R.string.repro_profile_android_version),
    AppVersion(R.string.repro_profile_app_version),

    /**
     * Share maps to repro_profile_play_share.
     */
    Share(R.string.repro_profile_play_share),
    LoginStatus(R.string.repro_profile_login_status),

    LocationStatus(R.string.repro_profile_location_status),
    Point(R.string.repro_profile_point),
    TotalPoint(R.string.repro_profile_total_point),

    ExpiredPoint(R.string.repro_profile_expired_point),
    ExpiredPointDate(R.string.repro_profile_expired_point_date),

    ScratchPlay(R.string.repro_profile_play_scratch),
    ChallengeScratch(R.string.repro_profile_challenge_scratch),
    LimitedPoint(R.string.repro_profile_limited_point),
    LimitedPointDate(R.string.repro_profile_limited_point_date);

    /**
     * This is a resource ID, not the profile key string.
     */
    public final int key;

    ReproSendUtil$Profile(int k) {
        key = k;
    }
}
