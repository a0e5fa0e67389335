/*
 * A mutable rectangle with integer position and size, of which only the top edge and the height
 * can change after construction. clone gives an independent copy, so a caller can change one
 * rectangle without touching the other.
 */
package com.bralador.pqcore.library.lightGdi;

/**
 * 위치와 크기를 갖는 사각형.
 */
public class Rectangle implements Cloneable {
    private int m_nX, m_nY, m_nWidth, m_nHeight;

    /** Creates a rectangle at (x, y) of the given size. */
    public Rectangle(int nX, int nY, int nWidth, int nHeight) {
        m_nX = nX;
        m_nY = nY;
        m_nWidth = nWidth;
        m_nHeight = nHeight;
    }

    /** @return a copy of this rectangle. */
    @Override
    public Rectangle clone() {
        // Building a new instance, instead of calling super.clone, leaves no
        // CloneNotSupportedException to handle, and the Rectangle return type spares callers a
        // cast.
        return new Rectangle(m_nX, m_nY, m_nWidth, m_nHeight);
    }

    /** @return the left edge. */
    public int getX() {
        return m_nX;
    }

    /** @return the top edge. */
    public int getY() {
        return m_nY;
    }

    /** @return the width. */
    public int getWidth() {
        return m_nWidth;
    }

    /** @return the height. */
    public int getHeight() {
        return m_nHeight;
    }

    /** Moves the top edge. */
    public void setY(int nY) {
        m_nY = nY;
    }

    /** Changes the height. */
    public void setHeight(int nHeight) {
        m_nHeight = nHeight;
    }
}
