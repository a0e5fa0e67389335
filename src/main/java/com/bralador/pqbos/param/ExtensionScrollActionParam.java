/*
 * Carries an extension scroll's search query and whether the search goes on from the current
 * cursor.
 */
package com.bralador.pqbos.param;

/**
 * 확장 스크롤 검색 인자: the query and whether it continues the cursor.
 */
public class ExtensionScrollActionParam {
    private final String m_strQuery;
    /**
     * Not final, so a search can switch between continuing and starting over.
     */
    private boolean m_bCursor;

    /** Creates the param. */
    public ExtensionScrollActionParam(String strQuery, boolean bCursor) {
        m_strQuery = strQuery;
        m_bCursor = bCursor;
    }

    /** @return the query. */
    public String getQuery() {
        return m_strQuery;
    }

    /** @return true when the search continues the cursor. */
    public boolean isCursor() {
        return m_bCursor;
    }

    /** Sets whether the search continues the cursor. */
    public void setCursor(boolean bCursor) {
        m_bCursor = bCursor;
    }
}
