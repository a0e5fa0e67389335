/*
 * Holds the form's DB fields and queries taken from the form JSON. getDBInfo and getFilter read a
 * field by its index. getAtSQLManager wraps a query found by slot and index in a DocQueryMgr. The
 * scroll statements come from the attrib of the atom's scroll.
 */
package com.bralador.pqbos.topatom.dbmanager;

import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.toplight.DocQueryMgr.DocQueryMgr;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * DB 마스터: the form's DB fields and its queries. A field is {"Table", "Field", "KeyField",
 * "Filter"}; a query sits in a slot (3: the scrolls' selects) at an index.
 */
public class DBMaster {
    private final JSONArray m_arFields;
    private final JSONObject m_objQueries;

    /** Creates the master from the form's "Fields" and "Queries". */
    public DBMaster(JSONObject objForm) {
        JSONArray arFields = objForm.optJSONArray("Fields");
        JSONObject objQueries = objForm.optJSONObject("Queries");
        // A missing array or object becomes an empty one, so the lookups below get null from
        // optJSONObject and return their empty result instead of failing.
        m_arFields = arFields == null ? new JSONArray() : arFields;
        m_objQueries = objQueries == null ? new JSONObject() : objQueries;
    }

    /**
     * @param nInfo  1: table, 22: field, 25: key field.
     * @param nField the field's index.
     * @param bAlias unused: fields have no alias of their own.
     * @return the info, "" when the field or the info is missing.
     */
    public String getDBInfo(int nInfo, int nField, boolean bAlias) {
        // optJSONObject gives null for an index out of range or an element that isn't an object,
        // which ends in "".
        JSONObject objField = m_arFields.optJSONObject(nField);
        if (objField == null)
            return "";
        // nInfo 22 on {"Table":"T","Field":"F"} gives "F"; any code other than 1, 22 or 25 gives
        // "".
        switch (nInfo) {
            case 1:
                return objField.optString("Table", "");
            case 22:
                return objField.optString("Field", "");
            case 25:
                return objField.optString("KeyField", "");
            default:
                return "";
        }
    }

    /**
     * @return the field's filter as "table.field op value", "" when it has none; "==" is SQL's "=".
     */
    public String getFilter(int nField, String strOperator) {
        JSONObject objField = m_arFields.optJSONObject(nField);
        // A field without a filter value yields no condition, so callers can tell by the empty
        // string that it adds nothing.
        if (objField == null || objField.optString("Filter", "").isEmpty())
            return "";
        // Table "T", Field "F", Filter "5" and operator "==" give "T.F = 5"; any other operator
        // passes through unchanged.
        return objField.optString("Table") + "." + objField.optString("Field") + " "
                + ("==".equals(strOperator) ? "=" : strOperator) + " " + objField.optString("Filter");
    }

    /** @return the query of a slot at an index, or null. */
    public DocQueryMgr getAtSQLManager(int nSlot, int nIndex) {
        // Slots are keyed by their number as a string, so slot 3 reads the "3" entry of "Queries";
        // a missing slot or index gives null.
        JSONArray arSlot = m_objQueries.optJSONArray(String.valueOf(nSlot));
        JSONObject objQuery = arSlot == null ? null : arSlot.optJSONObject(nIndex);
        // A new DocQueryMgr is made on each call.
        return objQuery == null ? null : new DocQueryMgr(objQuery);
    }

    /** @return the table of the atom's scroll, "" when it has no scroll. */
    public String getScrollTableStatement(Atom objAtom) {
        Scrollable objScroll = objAtom.getScrollAtom();
        return objScroll == null ? "" : objScroll.getAttrib().getString("TableStatement");
    }

    /** @return the WHERE clause of the atom's scroll, "" when it has no scroll. */
    public String getScrollWhereStatement(Atom objAtom) {
        Scrollable objScroll = objAtom.getScrollAtom();
        return objScroll == null ? "" : objScroll.getAttrib().getString("WhereStatement");
    }
}
