/*
 * A pen defined only by its colour, which it keeps as given, null included, and returns unchanged.
 */
package com.bralador.pqcore.topapp.gdi;

/**
 * 테두리를 그리는 펜.
 */
public class ObjectPen {
    private final ObjectColor m_objColor;

    /** Creates a pen of the given colour. */
    public ObjectPen(ObjectColor objColor) {
        m_objColor = objColor;
    }

    /** @return the pen's colour. */
    public ObjectColor getColor() {
        return m_objColor;
    }
}
