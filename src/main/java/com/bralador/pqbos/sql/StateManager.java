/*
 * Reads a connection's table owner through SQLModel.getConnection, so the same fall-back to
 * connection 0 and the empty-object default apply, and a missing Owner key yields the empty
 * string.
 */
package com.bralador.pqbos.sql;

/**
 * 연결 상태 관리자: the owner of a connection's tables.
 */
public class StateManager {
    private final SQLModel m_objModel;

    /** Creates the manager of the model's connections. */
    public StateManager(SQLModel objModel) {
        m_objModel = objModel;
    }

    /** @return the owner that prefixes the connection's table names, "" for none. */
    public String getOwnerWithDBName(int nDBIndex) {
        return m_objModel.getConnection(nDBIndex).optString("Owner", "");
    }
}
