package com.seltatra.commons.utils;

public final class StringUtils {
    private StringUtils() {
    }

    /** The text with each character a file name can't hold replaced by '_'. */
    public static String toFileName(String text) {
        return text.replaceAll("[^A-Za-z0-9._-]", "_");
    }
}
