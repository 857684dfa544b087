/*
 * Converts bytes to uppercase two-digit hex with no separators and back, and labels an exception
 * by class name and message.
 */
package com.telrorio.dydovmsdk.utils;

import java.util.List;

/**
 * Hex conversions and exception text.
 */
public class StringUtil {

    private StringUtil() {
    }

    public static String getExceptionMessage(Exception e) {
        return e.getClass().getSimpleName() + ": " + e.getMessage();
    }

    public static String bytesToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xFF keeps negatives at two digits: -1 prints as FF.
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    public static String bytesToString(List<Byte> bytes) {
        return bytesToHexString(ByteConverter.convertToByteArray(bytes));
    }

    public static byte[] hexStringToBytes(String hex) {
        // Length / 2 rounds down, so an odd final character is dropped: "0A1" gives one byte,
        // 0x0A; a non-hex pair throws NumberFormatException.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }
}
