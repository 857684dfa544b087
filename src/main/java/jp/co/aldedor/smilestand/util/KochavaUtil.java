package jp.co.aldedor.smilestand.util;

import com.kochava.tracker.events.Events;

/**
 * Sends counted events to Kochava, each as a category and a child label.
 */
public final class KochavaUtil {
    public enum Category {
        Register("新規登録", "新規登録"),
        LoginDydo("ログイン", "Dydo会員"),
        LoginFacebook("ログイン", "Facebook"),
        LoginGoogle("ログイン", "Google"),
        LoginTwitter("ログイン", "Twitter"),
        LoginLine("ログイン", "LINE"),
        LoginNon("ログイン", "ログインなし利用"),
        PointHistory("ポイント履歴", "遷移数"),
        TopBanner("トップページバナー", "クリック数"),
        /**
         * An empty child string means this entry has no sub-label.
         */
        PointChangeTouch("外部アプリ遷移数", ""),
        InfoDetail("インフォページ", ""),
        DydoOfficial("Dydo公式サイト", "遷移数"),
        PointChange("外部アプリ詳細閲覧数", ""),
        SnsShareTW("SNSシェア数", "twitter"),
        SnsShareFB("SNSシェア数", "Facebook");

        public final String child;
        public final String category;

        /**
         * The first argument is the category and the second is the child label, which is the reverse
         * of the field order above.
         */
        Category(String category, String child) {
            this.category = category;
            this.child = child;
        }
    }

    public static void event(Category category) {
        Events.getInstance().sendWithString(category.category, category.child);
    }

    /** The category given as its ordinal + 1. */
    public static void event(int category) {
        event(Category.values()[category - 1]);
    }
}
