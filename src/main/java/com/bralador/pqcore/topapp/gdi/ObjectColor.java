/*
 * An immutable colour held as one ARGB int. parse reads the form's text, and getAlpha takes the
 * top byte.
 */
package com.bralador.pqcore.topapp.gdi;

/**
 * 색. The form writes a colour as "#RRGGBB" or "#AARRGGBB".
 */
public class ObjectColor {
    private final int m_nArgb;

    /** Creates a colour from its ARGB value. */
    public ObjectColor(int nArgb) {
        m_nArgb = nArgb;
    }

    /** @return the colour of a form text, or null for an empty one. */
    public static ObjectColor parse(String strColor) {
        if (strColor == null || strColor.isEmpty())
            return null;
        long lValue = Long.parseLong(strColor.replace("#", ""), 16);
        // Text of seven characters or fewer gets full alpha, so "#FF0000" gives 0xFFFF0000, while
        // longer text keeps its own alpha, so "#80FF0000" gives alpha 128. Text that is not hex
        // makes parseLong throw.
        return new ObjectColor(strColor.length() <= 7 ? (int) (0xFF000000L | lValue) : (int) lValue);
    }

    /** @return the colour as an ARGB int. */
    public int getRGB() {
        return m_nArgb;
    }

    /** @return the alpha, 0 to 255. */
    public int getAlpha() {
        return (m_nArgb >>> 24) & 0xFF;
    }
}
