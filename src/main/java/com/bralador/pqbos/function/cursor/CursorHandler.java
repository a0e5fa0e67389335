/*
 * Keeps a CursorInfo per variable name so paged searches can resume where they stopped. All
 * methods are synchronized on the handler, so threads sharing a document see one map.
 */
package com.bralador.pqbos.function.cursor;

import com.bralador.pqcore.db.dbmanager.CursorInfo;

import java.util.HashMap;

/**
 * 커서 관리자: the cursor of each variable.
 */
public class CursorHandler {
    /**
     * Keyed by variable name; at most one cursor per variable.
     */
    private final HashMap<String, CursorInfo> m_hmCursors = new HashMap<String, CursorInfo>();

    /** @return the variable's cursor, a new one when it has none. */
    public synchronized CursorInfo getCursorInfo(String strVarName) {
        CursorInfo objInfo = m_hmCursors.get(strVarName);
        // A first request creates and stores the cursor, so later calls for the name get the same
        // object.
        return objInfo == null ? getNewCursorInfo(strVarName) : objInfo;
    }

    /** @return a new cursor for the variable, at position 0. */
    public synchronized CursorInfo getNewCursorInfo(String strVarName) {
        CursorInfo objInfo = new CursorInfo();
        // Replaces any cursor the variable already had.
        m_hmCursors.put(strVarName, objInfo);
        return objInfo;
    }

    /** Keeps the variable's cursor when rows remain, else drops it. */
    public synchronized void returnCursor(String strVarName, boolean bRemain) {
        // With rows left the cursor is kept for the next page; otherwise the next search starts a
        // new one.
        if (!bRemain)
            m_hmCursors.remove(strVarName);
    }
}
