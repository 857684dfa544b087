package jp.co.aldedor.smilestand.fragment

/**
 * プロフィール登録・編集ステータス
 */
enum class EditType(val value: Int) {

    /**
     * プロフィール登録
     */
    Register(0),

    /**
     * プロフィール編集
     */
    Edit(1)
}
