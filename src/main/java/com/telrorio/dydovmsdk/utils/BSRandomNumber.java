package com.telrorio.dydovmsdk.utils;

import java.security.SecureRandom;

/**
 * Random number sent to the machine at the start of a payment info exchange: 16 alphanumeric
 * characters.
 */
public class BSRandomNumber {

    private static final String CHARS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
    private static final SecureRandom RANDOM = new SecureRandom();

    private BSRandomNumber() {
    }

    public static String generate() {
        StringBuilder sb = new StringBuilder(16);
        for (int i = 0; i < 16; i++) {
            // Each of the 16 characters is drawn uniformly from 62 symbols, about 5.95 bits each,
            // so about 95 bits in all.
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
