package jp.co.aldedor.smilestand.util;

public enum KochavaUtil$Category {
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
    KochavaUtil$Category(String c, String ch) {
        category = c;
        child = ch;
    }
}
