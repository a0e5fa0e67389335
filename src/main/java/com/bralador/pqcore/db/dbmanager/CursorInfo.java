/*
 * Keeps the index of the next row a variable's cursor will read, as a plain field that starts at
 * 0, the first row.
 */
package com.bralador.pqcore.db.dbmanager;

/**
 * 커서 정보: where a variable's cursor stands.
 */
public class CursorInfo {
    private int m_nCursorPosition = 0;

    /** @return the index of the next row to read. */
    public int getCursorPosition() {
        return m_nCursorPosition;
    }

    /** Sets the index of the next row to read. */
    public void setCursorPosition(int nPosition) {
        // The index is stored as given, with no check against the number of rows.
        m_nCursorPosition = nPosition;
    }

    /** Sets whether rows remain; the scroll keeps that itself. */
    public void setCursorRemain(boolean bRemain) {
    }

    /** Sets the model the cursor reads for; a cursor is its variable's alone. */
    public void setModelUID(String strModelUID) {
    }
}
