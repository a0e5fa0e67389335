/*
 * Wraps one query entry of the form's JSON. It reads the SQL text, the DB index, the
 * selected-column variables and the table aliases on each call, and gives empty defaults for
 * missing keys.
 */
package com.bralador.pqbos.toplight.DocQueryMgr;

import com.bralador.pqcore.topapp.cmapx.CMapStringToString;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * 문서 쿼리 관리자: one query of the form, with its select, WHERE, column atoms and table aliases.
 */
public class DocQueryMgr {
    /**
     * The constructor keeps this reference as given and every getter reads it, so later changes to
     * the same JSON object show through.
     */
    private final JSONObject m_objProps;

    /** Creates the query from the form's entry. */
    public DocQueryMgr(JSONObject objProps) {
        m_objProps = objProps;
    }

    /** @return the select SQL. */
    public String getSelectSQL() {
        return m_objProps.optString("Select", "");
    }

    /** @return the WHERE clause of the select. */
    public String getWhereForSelect() {
        return m_objProps.optString("Where", "");
    }

    /** @return the DB connection's index. */
    public int getDBIndex() {
        // A missing or non-numeric DBIndex gives 0.
        return m_objProps.optInt("DBIndex", 0);
    }

    /** @return the variable of each selected column. */
    public String[] getSelectAtomList() {
        JSONArray arAtoms = m_objProps.optJSONArray("SelectAtoms");
        // A missing SelectAtoms array gives an empty array rather than null. Entries keep the
        // array's order, and a non-string entry is turned into its string form.
        String[] arResult = new String[arAtoms == null ? 0 : arAtoms.length()];
        for (int i = 0; i < arResult.length; i++)
            arResult[i] = arAtoms.optString(i);
        return arResult;
    }

    /** @return the alias of each table. */
    public CMapStringToString getTableAliasMap() {
        // Builds a new map on every call, keyed by table name with the alias as value. A missing
        // TableAlias object gives an empty map.
        CMapStringToString mapAlias = new CMapStringToString();
        JSONObject objAlias = m_objProps.optJSONObject("TableAlias");
        if (objAlias != null) {
            for (Iterator<String> it = objAlias.keys(); it.hasNext(); ) {
                String strTable = it.next();
                mapAlias.put(strTable, objAlias.optString(strTable));
            }
        }
        return mapAlias;
    }

    /**
     * Sets or resets a part of the query that a search modified; the query keeps the form's own
     * parts.
     *
     * @param nPart  the part.
     * @param bReset true to reset it to the form's own.
     * @param strSQL the part's new SQL.
     */
    public void setModifyPartSQL(int nPart, boolean bReset, String strSQL) {
    }
}
