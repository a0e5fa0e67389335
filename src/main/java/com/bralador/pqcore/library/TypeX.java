/*
 * Conversions of text and objects that accept null.
 */
package com.bralador.pqcore.library;

/**
 * 형 변환 도구.
 */
public class TypeX {
    /**
     * @return the number the text holds, or 0 when it holds none.
     */
    public static double toDouble(String strValue) {
        try {
            // Surrounding spaces are trimmed first, so " 3.5 " gives 3.5, while null text or a
            // non-number falls into the catch and gives 0.
            return Double.parseDouble(strValue.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /**
     * @return the value's text, or "" for null.
     */
    public static String toString(Object objValue) {
        return objValue == null ? "" : objValue.toString();
    }
}
