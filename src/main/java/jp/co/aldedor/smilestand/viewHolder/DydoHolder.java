/*
 * Two holder kinds, each tagged with a fixed index: 0 and 1.
 */
package jp.co.aldedor.smilestand.viewHolder;

public enum DydoHolder {
    RightArrow(0),
    RightText(1);

    public final int index;

    DydoHolder(int index) {
        this.index = index;
    }
}
