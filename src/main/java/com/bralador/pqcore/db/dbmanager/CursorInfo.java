package com.bralador.pqcore.db.dbmanager;

/**
 * 커서 정보: where a variable's cursor stands.
 */
public class CursorInfo {
    private int m_nCursorPosition = 0;
    private boolean m_bCursorRemain = false;
    private String m_strModelUID = "";

    /** @return the index of the next row to read. */
    public int getCursorPosition() {
        return m_nCursorPosition;
    }

    /** Sets the index of the next row to read. */
    public void setCursorPosition(int nPosition) {
        m_nCursorPosition = nPosition;
    }

    /** @return true when rows remain. */
    public boolean isCursorRemain() {
        return m_bCursorRemain;
    }

    /** Sets whether rows remain. */
    public void setCursorRemain(boolean bRemain) {
        m_bCursorRemain = bRemain;
    }

    /** @return the model the cursor reads for. */
    public String getModelUID() {
        return m_strModelUID;
    }

    /** Sets the model the cursor reads for. */
    public void setModelUID(String strModelUID) {
        m_strModelUID = strModelUID;
    }
}
