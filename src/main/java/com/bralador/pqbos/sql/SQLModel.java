/*
 * Wraps the form's JSON list of DB connections and answers questions about one connection by its
 * index. Every lookup goes through getConnection, so an index that is out of range, or that points
 * at something other than an object, falls back to connection 0. An empty list yields an empty
 * object, so each key's default applies. StateManager reads the same connections through the model
 * it is given.
 */
package com.bralador.pqbos.sql;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * SQL 모델: the form's DB connections. A connection is {"Local": true or false, "ModuleKey": the
 * database's name, "Owner": the tables' owner on a remote database}.
 */
public class SQLModel {
    private final JSONArray m_arConnections;

    /** Creates the model of the form's "Connections". */
    public SQLModel(JSONArray arConnections) {
        // A null list becomes an empty one, so getConnection never has to check for null.
        m_arConnections = arConnections == null ? new JSONArray() : arConnections;
    }

    /** @return the connection at the index, connection 0 when there is none. */
    JSONObject getConnection(int nDBIndex) {
        JSONObject objConnection = m_arConnections.optJSONObject(nDBIndex);
        // Falls back to the first connection, e.g. index 5 of a two-entry list reads entry 0.
        if (objConnection == null)
            objConnection = m_arConnections.optJSONObject(0);
        return objConnection == null ? new JSONObject() : objConnection;
    }

    /** @return true when the connection is the app's own database. */
    public boolean isLocalDB(int nDBIndex) {
        // A connection without a Local key, or the empty object from an empty list, counts as
        // local.
        return getConnection(nDBIndex).optBoolean("Local", true);
    }

    /** @return the connection's database name. */
    public String getModuleKey(int nDBIndex) {
        return getConnection(nDBIndex).optString("ModuleKey", "");
    }

    /** @return the manager of the connections' state. */
    public StateManager getStateManager(int nDBIndex) {
        return new StateManager(this);
    }

    /** @return the query for the connection's database; both speak the same SQL. */
    public String convertQuery(String strQuery, int nDBIndex) {
        return strQuery;
    }
}
