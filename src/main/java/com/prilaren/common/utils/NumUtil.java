package com.prilaren.common.utils;

public class NumUtil {
    public static String formatWithCommas(long l) {
        StringBuilder sb = new StringBuilder();
        sb.append(l);
        int len = sb.length();
        if (len > 3) {
            // a leading minus sign is not a digit and must not get a comma after it
            for (int i = len - 3; i > (l < 0 ? 1 : 0); i -= 3) {
                sb.insert(i, ",");
            }
            return sb.toString();
        } else {
            return sb.toString();
        }
    }
}
