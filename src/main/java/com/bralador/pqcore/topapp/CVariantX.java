/*
 * Wraps a text value for a variable.
 */
package com.bralador.pqcore.topapp;

/**
 * 변수에 넣는 값.
 */
public class CVariantX {
    private final String m_strValue;

    /** Wraps a text value. */
    public CVariantX(String strValue) {
        m_strValue = strValue;
    }

    /** @return the text value. */
    @Override
    public String toString() {
        // A null value reads as "", so toString never returns null.
        return m_strValue == null ? "" : m_strValue;
    }
}
