package jp.co.aldedor.smilestand.viewHolder

/**
 * One menu row: a title with a detail text (RightText), or a title with a tag (RightArrow; -1 tags
 * the row with its position).
 */
class DydoAdapterData(val mTitle: String, val mSubText: String?, val mTag: Int, val mType: DydoHolder) {
    /**
     * Secondary constructors fix the type: a detail text always makes a RightText row with tag -1,
     * a tag always makes a RightArrow row with a null mSubText.
     */
    constructor(title: String, subText: String) : this(title, subText, -1, DydoHolder.RightText)
    constructor(title: String, tag: Int) : this(title, null, tag, DydoHolder.RightArrow)

    val key: String
        get() = mTitle
    val text: String?
        get() = mSubText
}
