/*
 * Holds a view's width and height as two plain fields. The constructor takes the size the form
 * opened with, and setFormSize later overwrites both fields together.
 */
package com.bralador.pqbos.toplight;

/**
 * 뷰 속성: a view's size, which a growing scroll may change.
 */
public class ViewAttrib {
    private int m_nFormWidth, m_nFormHeight;

    /** Creates the attrib of a view's size. */
    public ViewAttrib(int nFormWidth, int nFormHeight) {
        m_nFormWidth = nFormWidth;
        m_nFormHeight = nFormHeight;
    }

    /** Sets the view's size. */
    public void setFormSize(int nWidth, int nHeight) {
        // Both sides are always set, so changing only the height means passing the current width
        // back in.
        m_nFormWidth = nWidth;
        m_nFormHeight = nHeight;
    }

    /** @return the view's width. */
    public int getFormWidth() {
        return m_nFormWidth;
    }

    /** @return the view's height. */
    public int getFormHeight() {
        return m_nFormHeight;
    }

    /** Marks the size as changed since the form was opened; the view's size itself tells. */
    public void setDynamicFormChange(boolean bChanged) {
    }
}
