/*
 * Reads the settings shared by the input-like atoms (Input, Look, Radio, Scan and the range
 * slider): a DB connection index and parallel sub-table and sub-field name arrays read by
 * position.
 */
package com.bralador.pqbos.topatom;

import org.json.JSONObject;

/**
 * 입력 속성: the DB connection and the sub-tables of an input-like atom.
 */
public class InputScndAttrib extends Attrib {
    /** Creates the attrib. */
    public InputScndAttrib(JSONObject objProps) {
        super(objProps);
    }

    /** @return the index of the DB connection. */
    public int getDBIndex() {
        // Returns 0 when the form gives no index.
        return getInt("DBIndex", 0);
    }

    /** @return the sub-table's name at the index, "" when none. */
    public String getSubTableName(int nIndex) {
        // optString with a fallback of "" turns an index outside the array into "", so callers
        // never get null.
        return getArray("SubTableName").optString(nIndex, "");
    }

    /** @return the sub-table's field at the index, "" when none. */
    public String getSubFieldName(int nIndex) {
        return getArray("SubFieldName").optString(nIndex, "");
    }
}
