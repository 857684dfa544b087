package jp.co.aldedor.smilestand.util;

public final class BLEUtil {

    /**
     * Nothing in this class assigns this public static field, so it is null until a caller sets
     * it.
     */
    public static BLEUtil instance;
}
