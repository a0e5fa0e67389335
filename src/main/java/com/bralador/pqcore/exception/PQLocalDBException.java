/*
 * A checked local database error. The database's message goes to getMessage, while the reason and
 * the failing query are kept apart for their own getters.
 */
package com.bralador.pqcore.exception;

/**
 * 로컬 DB 오류: the reason, the database's message and the failing query.
 */
public class PQLocalDBException extends Exception {
    private final String m_strReason;
    private final String m_strQuery;

    /** Creates the exception. */
    public PQLocalDBException(String strReason, String strMessage, String strQuery) {
        super(strMessage);
        m_strReason = strReason;
        // None of the three values is checked, so any of them may be null.
        m_strQuery = strQuery;
    }

    /** @return why the statement failed. */
    public String getReason() {
        return m_strReason;
    }

    /** @return the failing query. */
    public String getQuery() {
        return m_strQuery;
    }
}
