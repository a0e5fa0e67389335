package com.bralador.pqbos.topatom;

import android.content.Context;
import android.view.View;

import com.bralador.apserver.cursor.data.JCursorDBTable;
import com.bralador.pqbos.topatom.control.ExtensionScrollofAtom;
import com.bralador.pqbos.topatom.control.ScrollofAtom;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.topapp.carrayx.CObArray;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * 확장 스크롤 Atom: a grid of rows of bound atoms, filled from its query.
 */
public class ExtensionScrollAtom extends Atom implements Scrollable {
    private final ArrayList<Atom> m_alBindedAtoms = new ArrayList<Atom>();
    private int m_nDataRowCount = 0;
    private int m_nSelectedRow = -1;
    private boolean m_bCursorRemain = false;
    private final HashMap<String, View> m_hmChangedPropertyView = new HashMap<String, View>();
    private final ArrayList<String[]> m_alUpdateFlags = new ArrayList<String[]>();
    private final HashSet<Integer> m_hsImgUpdateRows = new HashSet<Integer>();

    /** Creates the atom from the form's properties. */
    public ExtensionScrollAtom(LightJDoc objDoc, JSONObject objProps) {
        super(objDoc, new ExtensionScrollAttrib(objProps));
    }

    /** Binds the atoms that the form lists under "BindedAtoms". */
    public void bindAtoms() {
        JSONArray arVars = m_objAttrib.getArray("BindedAtoms");
        for (int i = 0; i < arVars.length(); i++) {
            Atom objAtom = m_objDoc.getAtomByVarName(arVars.optString(i));
            if (objAtom != null) {
                objAtom.setScrollAtom(this);
                m_alBindedAtoms.add(objAtom);
            }
        }
    }

    /** Creates the grid control. */
    @Override
    public View createControl(Context context) {
        ExtensionScrollofAtom scrollofAtom = new ExtensionScrollofAtom(context, m_alBindedAtoms, m_objDoc, (short) getScriptIndex());
        m_viewAtom = scrollofAtom;
        scrollofAtom.setLandStyle(m_objAttrib);
        scrollofAtom.setRect(getRect());
        return scrollofAtom;
    }

    /** @return the grid control. */
    @Override
    public ScrollofAtom getControl() {
        return (ScrollofAtom) m_viewAtom;
    }

    /** @return the control of a bound atom in a row, or null. */
    @Override
    public View getAtomView(Atom objAtom, int nRow) {
        return ((ExtensionScrollofAtom) m_viewAtom).getItemControl(nRow, objAtom.getVarName(), false);
    }

    /** @return the atoms a row shows. */
    @Override
    public ArrayList<Atom> getBindedAtoms() {
        return m_alBindedAtoms;
    }

    /** @return the number of data rows. */
    @Override
    public int getDataRowCount() {
        return m_nDataRowCount;
    }

    /** @return the atoms whose values key the rows, as the form lists them under "RelationFieldAtoms". */
    @Override
    public CObArray getRelationFieldAtomList() {
        CObArray oaAtoms = new CObArray();
        JSONArray arVars = m_objAttrib.getArray("RelationFieldAtoms");
        for (int i = 0; i < arVars.length(); i++)
            oaAtoms.add(m_objDoc.getAtomByVarName(arVars.optString(i)));
        return oaAtoms;
    }

    /** @return the value of a bound variable in a row. */
    @Override
    public String getValue(int nRow, String strVarName) {
        return ((ExtensionScrollofAtom) m_viewAtom).getControlValue(nRow, strVarName);
    }

    /** Sets the text value of a bound variable in a row. */
    public void setValue(int nRow, String strVarName, String strValue) {
        ((ExtensionScrollofAtom) m_viewAtom).setControlValue(nRow, strVarName, strValue);
    }

    /** Sets the image of a bound variable in a row. */
    public void setValue(int nRow, String strVarName, byte[] arImage) {
        ((ExtensionScrollofAtom) m_viewAtom).setControlValue(nRow, strVarName, arImage);
    }

    /**
     * Shows the rows of a query's table.
     *
     * @param objTable     the rows read.
     * @param bCursor      true when the rows are a further page, added to the shown ones.
     * @param arSelectAtom the variable of each column.
     */
    public void setDataTable(JCursorDBTable objTable, boolean bCursor, String[] arSelectAtom) {
        ExtensionScrollofAtom scrollofAtom = (ExtensionScrollofAtom) m_viewAtom;
        if (!bCursor) {
            scrollofAtom.clearContents();
            m_nDataRowCount = 0;
        }
        m_bCursorRemain = objTable.CURSOR_REMAIN;
        if (objTable.TABLE == null)
            return;
        for (Object objRow : objTable.TABLE.rowData) {
            Object[] arRow = (Object[]) objRow;
            int nRow = m_nDataRowCount++;
            for (int nCol = 0; nCol < arRow.length && nCol < arSelectAtom.length; nCol++) {
                if (arRow[nCol] instanceof byte[])
                    setValue(nRow, arSelectAtom[nCol], (byte[]) arRow[nCol]);
                else
                    setValue(nRow, arSelectAtom[nCol], arRow[nCol] == null ? "" : arRow[nCol].toString());
            }
        }
        scrollofAtom.recyclerNotify();
    }

    /** @return true when the cursor has rows left. */
    public boolean isCursorRemain() { return m_bCursorRemain; }

    /** @return true when the search condition changed since the last page. */
    public boolean isChangedCondition() { return false; }

    /** Reads the next page of rows. */
    public void onScrollBottom() {
    }

    /** Shows the columns of a memory popup. */
    public void executeMemoryPopup(String[] arSelectAtom) {
    }

    /** @return true when the form has an operation to run after a fill. */
    public boolean hasScrollOperation() { return m_objAttrib.getBoolean("ScrollOperation"); }

    /** @return the selected row, -1 for none. */
    public int getSelectedRow() { return m_nSelectedRow; }

    /** Selects a row. */
    public void setSelectedRow(int nRow) { m_nSelectedRow = nRow; }

    /** Adds a data row at the index. */
    public void insertRow(int nRow) {
        m_nDataRowCount++;
    }

    /** Removes the data row at the index. */
    public void deleteRow(int nRow) {
        if (m_nDataRowCount > 0)
            m_nDataRowCount--;
    }

    /** Marks a changed value of a row for saving. */
    public void addUpdateFlag(int nRow, int nCol, String strValue) {
        m_alUpdateFlags.add(new String[]{String.valueOf(nRow), String.valueOf(nCol), strValue});
    }

    /** Marks a row whose image changed, for saving. */
    public void addImgUpdateRow(int nRow) {
        m_hsImgUpdateRows.add(nRow);
    }

    /** @return the changed values of rows, each {row, column, value}. */
    public ArrayList<String[]> getUpdateFlags() { return m_alUpdateFlags; }

    /** @return the rows whose image changed. */
    public HashSet<Integer> getImgUpdateRows() { return m_hsImgUpdateRows; }

    /** @return the column of a variable in the data rows, -1 when none. */
    public int getDataRowColIndex(String strVarName) {
        for (int i = 0; i < m_alBindedAtoms.size(); i++)
            if (m_alBindedAtoms.get(i).getVarName().equals(strVarName))
                return i;
        return -1;
    }

    /** @return the row views whose properties a script changed, keyed "row:var". */
    public HashMap getChangedPropertyView() { return m_hmChangedPropertyView; }

    /** @return true when a radio is bound. */
    public boolean isBindRadio() { return isBound(Radio.class); }

    /** @return true when a check is bound. */
    public boolean isBindCheck() { return isBound(Check.class); }

    /** @return true when a scan is bound. */
    public boolean isBindScan() { return isBound(Scan.class); }

    /** @return true when a label shows the row number. */
    public boolean isBindLabelNum() { return m_objAttrib.getBoolean("BindLabelNum"); }

    /** @return true when the input row's edits grow to their text. */
    public boolean isInputAutoResize() { return !getArrayInputAutoResize().isEmpty(); }

    /** @return the variables whose input row edits grow to their text. */
    public ArrayList<String> getArrayInputAutoResize() {
        ArrayList<String> alVars = new ArrayList<String>();
        JSONArray arVars = m_objAttrib.getArray("ArrayInputAutoResize");
        for (int i = 0; i < arVars.length(); i++)
            alVars.add(arVars.optString(i));
        return alVars;
    }

    private boolean isBound(Class<?> objClass) {
        for (Atom objAtom : m_alBindedAtoms)
            if (objClass.isInstance(objAtom))
                return true;
        return false;
    }
}
