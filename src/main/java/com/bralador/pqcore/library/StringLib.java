/*
 * Small text helpers that accept null.
 */
package com.bralador.pqcore.library;

/**
 * 문자열 도구.
 */
public class StringLib {
    /**
     * @return true when the text is null or has no characters.
     */
    public static boolean isEmpty(String strText) {
        // Both null and "" count as empty, but "  " does not.
        return strText == null || strText.length() == 0;
    }

    /**
     * @return the text without its trailing white space; null stays null.
     */
    public static String trimEnd(String strText) {
        if (strText == null)
            return null;
        int nEnd = strText.length();
        // Steps back from the end while the last character is white space, so "ab  " stops at 2
        // and gives "ab", and an all-blank text gives "".
        while (nEnd > 0 && Character.isWhitespace(strText.charAt(nEnd - 1)))
            nEnd--;
        return strText.substring(0, nEnd);
    }
}
