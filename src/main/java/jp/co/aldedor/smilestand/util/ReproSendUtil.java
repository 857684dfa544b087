package jp.co.aldedor.smilestand.util;

import io.repro.android.Repro;
import jp.co.aldedor.smilestand.AppContext;
import jp.co.aldedor.smilestand.R;
import jp.co.aldedor.smilestand.data.PointInfoData;

/**
 * Sends screen views, events and user profile values to Repro.
 */
public final class ReproSendUtil {
    /**
     * Each constant holds a string resource ID, not the event name itself. Resolve key through
     * resources before sending.
     */
    public enum Event {
        ScOnBoard01(R.string.repro_sc_on_board_01),
        ScOnBoard02(R.string.repro_sc_on_board_02),
        ScOnBoard03(R.string.repro_sc_on_board_03),
        ScOnBoard04(R.string.repro_sc_on_board_04),
        ScOnBoard05(R.string.repro_sc_on_board_05),

        /**
         * The constant name and resource name differ here. ScPointMng maps to repro_sc_home.
         */
        ScPointMng(R.string.repro_sc_home),
        EvTapScratchChallenge(R.string.repro_event_tap_scratch_challenge),
        EvTapGetPoint(R.string.repro_event_tap_get_point),

        ScPointGetting(R.string.repro_sc_getting_point),
        ScPointGet(R.string.repro_sc_get_point),
        ScPointGetFirst(R.string.repro_sc_get_point_first),

        EvTapPointGetBack(R.string.repro_event_tap_get_point_back),
        ScPointHistory(R.string.repro_sc_point_history),
        EvTapPointHistoryBack(R.string.repro_event_tap_point_history_back),
        ScPointChange(R.string.repro_sc_point_change),
        EvTapPointChange(R.string.repro_event_tap_point_change),
        /**
         * This maps to the ..._web resource, not a ..._detail one.
         */
        ScPointChangeDetail(R.string.repro_sc_point_change_web),

        EvScratchFinish(R.string.repro_event_scratch_finish),
        EvTapScratchFinish(R.string.repro_event_tap_scratch_finish),
        ScShare(R.string.repro_sc_share),
        EvTapShareFB(R.string.repro_event_tap_share_fb),
        EvTapShareTW(R.string.repro_event_tap_share_tw),

        ScTopicsCampaign(R.string.repro_sc_topics_campaign),
        EvTapBanner(R.string.repro_event_tap_banner),
        ScTopicsCampaignDetail(R.string.repro_sc_topics_campaign_detail),

        ScTopicsInfo(R.string.repro_sc_topics_info),
        ScTopicsInfoDetail(R.string.repro_sc_topics_info_detail),
        ScSearch(R.string.repro_sc_search),
        ScSetting(R.string.repro_sc_setting),
        ScLoginRegister(R.string.repro_sc_login_register),
        EvRegisterCompletion(R.string.repro_event_register_completion),
        /**
         * Completion constants do not always map to ..._completion resources. EvLoginCompletion and
         * EvLogoutCompletion use repro_event_login and repro_event_logout.
         */
        EvLoginCompletion(R.string.repro_event_login),
        ScMyPage(R.string.repro_sc_my_page),
        EvLogoutCompletion(R.string.repro_event_logout),
        ScUserInfo(R.string.repro_sc_user_info),
        EvUserDataUpdate(R.string.repro_event_my_page_user_update),
        ScResign(R.string.repro_sc_resign),
        EvResignCompletion(R.string.repro_event_resign_completion),
        ScHelpContact(R.string.repro_sc_help),
        ScFaq(R.string.repro_sc_faq),
        ScContactForm(R.string.repro_sc_contact_form),
        ScContactFormInput(R.string.repro_sc_contact_form_input),
        ScContactFormConfirmation(R.string.repro_sc_contact_form_confirmation),
        EvTapContactFormSend(R.string.repro_event_tap_contact_form_send);

        /**
         * This is an R.string ID. It can change between builds, so never persist it or compare it
         * against stored values.
         */
        public final int key;

        Event(int key) {
            this.key = key;
        }
    }

    /**
     * Each key is an R.string ID naming a profile attribute, not the attribute text.
     */
    public enum Profile {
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

        Profile(int key) {
            this.key = key;
        }
    }

    public static void sendEvent(Event event) {
        Repro.track(AppContext.getContext().getString(event.key));
    }

    public static void sendScreen(Event event) {
        sendEvent(event);
    }

    public static void trackEvent(Event event) {
        sendEvent(event);
    }

    public static void sendProfileString(Profile profile, String value) {
        Repro.setStringUserProfile(AppContext.getContext().getString(profile.key), value);
    }

    public static void sendPointInfoData(PointInfoData info) {
        sendProfileString(Profile.Point, String.valueOf(info.getPoint()));
        sendProfileString(Profile.TotalPoint, String.valueOf(info.getTotal_point()));
        sendProfileString(Profile.ExpiredPoint, String.valueOf(info.getExpired_point()));
        sendProfileString(Profile.ExpiredPointDate, info.getExpired_date());
        sendProfileString(Profile.LimitedPoint, String.valueOf(info.getLimited_point() != null ? info.getLimited_point() : 0));
        sendProfileString(Profile.LimitedPointDate, info.getLimited_date() != null ? info.getLimited_date() : "");
    }
}
