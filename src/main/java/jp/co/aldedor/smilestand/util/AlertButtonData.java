/*
 * Pairs a dialog button's title with the listener to run when the button is pressed, and compares
 * instances by those two values.
 */
package jp.co.aldedor.smilestand.util;

import android.content.DialogInterface;

import java.util.Objects;

public final class AlertButtonData {
    public final String title;
    public final DialogInterface.OnClickListener callback;

    public AlertButtonData(String title, DialogInterface.OnClickListener callback) {
        this.title = title;
        this.callback = callback;
    }

    @Override
    public final boolean equals(Object object) {
        if (this != object) {
            if (object instanceof AlertButtonData) {
                // Objects.equals treats two nulls as equal, so buttons with null callbacks and the same
                // title match.
                if (Objects.equals(this.title, ((AlertButtonData)object).title) && Objects.equals(this.callback, ((AlertButtonData)object).callback)) {
                    return true;
                }

                return false;
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public final int hashCode() {
        // Multiplies the title hash by 31 and adds the callback hash, using 0 for a null callback,
        // so a title and callback that are equal give equal hashes, as equals requires.
        return (this.title.hashCode() * 31 + (this.callback != null ? this.callback.hashCode() : 0));
    }

    @Override
    public final String toString() {
        // The callback appears through its own toString.
        return "AlertButtonData(title=" + this.title + ", callback=" + this.callback + ")";
    }
}
