/*
 * Copies bytes between a primitive array and a boxed list, keeping order and length;
 * StringUtil.bytesToString runs the list-to-array step before hex formatting.
 */
package com.telrorio.dydovmsdk.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Converts between byte[] and lists of Byte.
 */
public class ByteConverter {

    private ByteConverter() {
    }

    /**
     * A null element in the list fails on unboxing with a NullPointerException.
     */
    public static byte[] convertToByteArray(List<Byte> list) {
        byte[] bytes = new byte[list.size()];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = list.get(i);
        }
        return bytes;
    }

    public static ArrayList<Byte> convertToByteArrayList(byte[] bytes) {
        ArrayList<Byte> list = new ArrayList<>(bytes.length);
        for (byte b : bytes) {
            list.add(b);
        }
        return list;
    }
}
