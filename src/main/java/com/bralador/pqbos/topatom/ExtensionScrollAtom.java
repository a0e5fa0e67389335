/*
 * Grid atom that shows rows of its bound atoms in an ExtensionScrollofAtom built on a
 * RecyclerView. bindAtoms fills the bound list that createControl hands to the grid, and most row
 * methods need that grid to exist. search resolves the query with the form's current values and
 * passes it to ExtensionScrollAction; setDataTable takes the rows that were read. A first page, or
 * a page whose condition changed, resets the row count, condition, first row and edit marks, while
 * a further page is appended. Scroll type 2 grows the grid to its rows instead of scrolling.
 */
package com.bralador.pqbos.topatom;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bralador.apserver.cursor.data.JCursorDBTable;
import com.bralador.pqbos.function.atom.ExtensionScrollAction;
import com.bralador.pqbos.param.ExtensionScrollActionParam;
import com.bralador.pqbos.sql.SqlQueryLib;
import com.bralador.pqbos.topatom.control.ExtensionScrollofAtom;
import com.bralador.pqbos.topatom.control.ScrollofAtom;
import com.bralador.pqbos.toplight.DocQueryMgr.DocQueryMgr;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.carrayx.CObArray;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;

/**
 * 확장 스크롤 Atom: a grid of rows of bound atoms, filled from its query.
 */
public class ExtensionScrollAtom extends Atom implements Scrollable {
    private final ArrayList<Atom> m_alBindedAtoms = new ArrayList<Atom>();
    /**
     * setDataTable resets this on a refill and adds one for each row read; insertRow and deleteRow
     * adjust it only when the grid reports success.
     */
    private int m_nDataRowCount = 0;
    private int m_nSelectedRow = -1;
    /**
     * Flag of the last page read; it tells whether the cursor has more rows.
     */
    private boolean m_bCursorRemain = false;
    /**
     * Resolved query text of the rows now shown; comparing it with the current text tells whether
     * a further page still belongs to these rows.
     */
    private String m_strCondition = "";
    /**
     * Variable of each column of the last table, in column order; getDataRowColIndex searches it.
     */
    private String[] m_arSelectAtom = new String[0];
    /**
     * First row read since the last refill; executeMemoryPopup copies its columns to unbound
     * atoms.
     */
    private Object[] m_arMemoryRow;
    /**
     * Each entry is {row, column, value} as text, added by addUpdateFlag and cleared on a refill;
     * duplicate entries are kept.
     */
    private final ArrayList<String[]> m_alUpdateFlags = new ArrayList<String[]>();
    /**
     * A set, so marking the same row twice keeps one entry.
     */
    private final HashSet<Integer> m_hsImgUpdateRows = new HashSet<Integer>();

    /** Creates the atom from the form's properties. */
    public ExtensionScrollAtom(LightJDoc objDoc, JSONObject objProps) {
        super(objDoc, new ExtensionScrollAttrib(objProps));
    }

    /** Binds the atoms that the form lists under "BindedAtoms". */
    public void bindAtoms() {
        // Names that have no atom are skipped, so the bound list can be shorter than BindedAtoms,
        // and an atom listed twice is added twice.
        JSONArray arVars = m_objAttrib.getArray("BindedAtoms");
        for (int i = 0; i < arVars.length(); i++) {
            Atom objAtom = m_objDoc.getAtomByVarName(arVars.optString(i));
            if (objAtom != null) {
                // Each bound atom points back at this scroll; setDataTable and executeMemoryPopup
                // test that link to tell row atoms apart from form atoms.
                objAtom.setScrollAtom(this);
                m_alBindedAtoms.add(objAtom);
            }
        }
    }

    /** Creates the grid control. */
    @Override
    public View createControl(Context context) {
        // The grid is given the bound list that bindAtoms filled, and the script index narrowed to
        // short.
        ExtensionScrollofAtom scrollofAtom = new ExtensionScrollofAtom(context, m_alBindedAtoms, m_objDoc, (short) getScriptIndex());
        // Stored here already, so the field holds the grid even when createControl is called
        // directly instead of through createAtomView.
        m_viewAtom = scrollofAtom;
        scrollofAtom.setLandStyle(m_objAttrib);
        scrollofAtom.setRect(getRect());
        scrollofAtom.initRecyclerItemView();
        // A list of fixed height lays out only the rows in sight and scrolls itself, so that its
        // bottom is reached; type 2 grows to its rows instead.
        scrollofAtom.getRecyclerView().getLayoutParams().height = ((ExtensionScrollAttrib) m_objAttrib).getScrollType() == 2
                ? ViewGroup.LayoutParams.WRAP_CONTENT : getRect().getHeight();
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
        // Like the other row methods, this needs the grid control that createControl made.
        return ((ExtensionScrollofAtom) m_viewAtom).getControlValue(nRow, strVarName);
    }

    /** Sets the text value of a bound variable in a row and shows it. */
    public void setValue(int nRow, String strVarName, String strValue) {
        ((ExtensionScrollofAtom) m_viewAtom).setControlValue(nRow, strVarName, strValue);
        // Notifies the adapter through post, so the caller may be on any thread and the refresh
        // runs on the view's thread after this returns.
        showRows();
    }

    /** Sets the image of a bound variable in a row and shows it. */
    public void setValue(int nRow, String strVarName, byte[] arImage) {
        ((ExtensionScrollofAtom) m_viewAtom).setControlValue(nRow, strVarName, arImage);
        showRows();
    }

    /**
     * Shows the rows of a query's table: a first page (or a page of a changed condition) replaces
     * the rows, a further page is added after them.
     *
     * @param objTable     the rows read.
     * @param bCursor      true when the rows are a further page of the cursor.
     * @param arSelectAtom the variable of each column.
     */
    public void setDataTable(JCursorDBTable objTable, boolean bCursor, String[] arSelectAtom) {
        ExtensionScrollofAtom scrollofAtom = (ExtensionScrollofAtom) m_viewAtom;
        ExtensionScrollAttrib objAttrib = (ExtensionScrollAttrib) m_objAttrib;
        // Refill when reading from the start, or when a further page was asked for but the form's
        // values now give another query, e.g. a search field edited between scrolls, so rows of
        // two conditions never mix.
        boolean bRefill = !bCursor || isChangedCondition();
        if (bRefill) {
            scrollofAtom.clearRecyclerViewItem();
            scrollofAtom.initRecyclerItemView();
            m_nDataRowCount = 0;
            // Remembers the query of these rows for isChangedCondition.
            m_strCondition = getCondition();
            // Cleared so that the first row of the new table becomes the memory row.
            m_arMemoryRow = null;
            m_alUpdateFlags.clear();
            m_hsImgUpdateRows.clear();
        }
        m_arSelectAtom = arSelectAtom;
        // Taken from each page, so the last page read decides whether any rows remain.
        m_bCursorRemain = objTable.CURSOR_REMAIN;
        // A table with no TABLE adds no rows but still updates the flags and refreshes the grid.
        for (Object objRow : objTable.TABLE == null ? new Object[0] : objTable.TABLE.rowData) {
            Object[] arRow = (Object[]) objRow;
            // Only the first row since a refill is kept; rows of further pages never replace it.
            if (m_arMemoryRow == null)
                m_arMemoryRow = arRow;
            int nRow = m_nDataRowCount++;
            // Adds a blank item, with one empty string per grid variable, only when the grid has
            // no item for this row. With 3 items and a page of 5 rows, for example, items 3 and 4
            // are added.
            if (scrollofAtom.getStrDatas().size() <= nRow)
                scrollofAtom.addRecyclerItemView(new ArrayList<String>(Collections.nCopies(scrollofAtom.getAlStrVarName().size(), "")));
            // Stops at the shorter of the row and the column list, so extra columns or extra names
            // are ignored.
            for (int nCol = 0; nCol < arRow.length && nCol < arSelectAtom.length; nCol++) {
                Atom objAtom = m_objDoc.getAtomByVarName(arSelectAtom[nCol]);
                // Columns whose atom is missing, bound to another scroll or bound to none are not
                // shown here; executeMemoryPopup handles the unbound ones from the memory row.
                if (objAtom == null || objAtom.getScrollAtom() != this)
                    continue;
                // Byte arrays go to the image setter; any other value is turned into text by
                // TypeX.toString.
                if (arRow[nCol] instanceof byte[])
                    scrollofAtom.setControlValue(nRow, arSelectAtom[nCol], (byte[]) arRow[nCol]);
                else
                    scrollofAtom.setControlValue(nRow, arSelectAtom[nCol], TypeX.toString(arRow[nCol]));
            }
        }
        // Only a refill jumps to the top; a further page keeps the reader's place.
        if (bRefill)
            scrollofAtom.scrollTop();
        // The request to refresh to the top is consumed here on every page.
        objAttrib.setRefreshScrollTopFlag(false);
        scrollofAtom.setIsLoading(false);
        // The adapter is notified once, after all rows are set.
        scrollofAtom.recyclerNotify();
        // For scroll type 2 the grid's height follows the new row count.
        calculateModelView();
    }

    /** @return true when the cursor has rows left. */
    public boolean isCursorRemain() {
        return m_bCursorRemain;
    }

    /** @return true when the query, with the form's values now, differs from the one of the rows shown. */
    public boolean isChangedCondition() {
        // Both sides are resolved with atom values; if {Code} was 'A' when the rows were read and
        // is 'B' now, the texts differ and the rows shown are out of date.
        return !getCondition().equals(m_strCondition);
    }

    /** Reads the next page of rows of the cursor. */
    public void onScrollBottom() {
        // Reads with bCursor true; if the condition changed in the meantime, setDataTable treats
        // the page as a refill.
        search(true);
    }

    /**
     * Runs the scroll's query, with the form's values, on a worker thread.
     *
     * @param bCursor true to read the next page of the cursor, false to read from the start.
     */
    public void search(boolean bCursor) {
        // The condition is resolved now, on the calling thread, so it uses the values as they are
        // at the time of the call.
        new ExtensionScrollAction(m_objDoc).executeSearch(this, new ExtensionScrollActionParam(getCondition(), bCursor));
    }

    /** Shows the first row's columns that no scroll row shows in the form's atoms of those variables. */
    public void executeMemoryPopup(String[] arSelectAtom) {
        // Does nothing until a table with rows has been read, and stops at the shorter of the
        // names and the memory row.
        for (int i = 0; m_arMemoryRow != null && i < arSelectAtom.length && i < m_arMemoryRow.length; i++) {
            Atom objAtom = m_objDoc.getAtomByVarName(arSelectAtom[i]);
            // Only atoms bound to no scroll are set, and image columns are skipped because
            // setValue takes text.
            if (objAtom != null && objAtom.getScrollAtom() == null && !(m_arMemoryRow[i] instanceof byte[]))
                objAtom.setValue(TypeX.toString(m_arMemoryRow[i]));
        }
    }

    /** @return true when the form sets atoms from the rows' columns, as its "ScrollOperation" lists. */
    public boolean hasScrollOperation() {
        return m_objAttrib.getArray("ScrollOperation").length() > 0;
    }

    /** @return the selected row, -1 for none. */
    public int getSelectedRow() {
        return m_nSelectedRow;
    }

    /** Selects a row. */
    public void setSelectedRow(int nRow) {
        m_nSelectedRow = nRow;
    }

    /** Adds a blank row at the index. */
    public void insertRow(int nRow) {
        // The count rises only when the grid reports the row inserted, so a rejected index leaves
        // it as it was.
        if (((ExtensionScrollofAtom) m_viewAtom).insertRow(nRow))
            m_nDataRowCount++;
        calculateModelView();
    }

    /** Removes the row at the index. */
    public void deleteRow(int nRow) {
        // Lowers the count only when the delete succeeds, and never below 0.
        if (((ExtensionScrollofAtom) m_viewAtom).deleteRow(nRow) && m_nDataRowCount > 0)
            m_nDataRowCount--;
        calculateModelView();
    }

    /** Marks a changed value of a row for saving. */
    public void addUpdateFlag(int nRow, int nCol, String strValue) {
        // Row and column are stored as decimal text beside the value: row 2, column 5, value X
        // gives {"2","5","X"}.
        m_alUpdateFlags.add(new String[]{String.valueOf(nRow), String.valueOf(nCol), strValue});
    }

    /** @return the changed values to save, each {row, column, value}. */
    public ArrayList<String[]> getUpdateFlags() {
        // Returns the live list, so a refill also empties what callers hold.
        return m_alUpdateFlags;
    }

    /** Marks a row whose image changed, for saving. */
    public void addImgUpdateRow(int nRow) {
        m_hsImgUpdateRows.add(nRow);
    }

    /** @return the rows whose images changed. */
    public HashSet<Integer> getImgUpdateRows() {
        return m_hsImgUpdateRows;
    }

    /** @return the column of a DB field in the data rows, -1 when none. */
    public int getDataRowColIndex(String strFieldName) {
        // Matches by each column's atom field name, so the first column whose atom has that field
        // wins and columns without an atom are skipped.
        for (int i = 0; i < m_arSelectAtom.length; i++) {
            Atom objAtom = m_objDoc.getAtomByVarName(m_arSelectAtom[i]);
            if (objAtom != null && objAtom.getFieldName().equals(strFieldName))
                return i;
        }
        return -1;
    }

    /** @return the row views whose properties a script changed, keyed "row:var". */
    public HashMap getChangedPropertyView() {
        return ((ExtensionScrollofAtom) m_viewAtom).get_RecyclerAdapter().getChangeProperty();
    }

    /** Moves a control; moving the grid moves the scroll. */
    @Override
    public void moveControl(View view, Rectangle rcRect) {
        // Only moving the grid itself updates the scroll's rectangle; other views are just placed.
        if (view == m_viewAtom)
            m_rcRect = rcRect;
        super.moveControl(view, rcRect);
    }

    /** @return true when a radio is bound. */
    public boolean isBindRadio() {
        return isBound(Radio.class);
    }

    /** @return true when a check is bound. */
    public boolean isBindCheck() {
        return isBound(Check.class);
    }

    /** @return true when a scan is bound. */
    public boolean isBindScan() {
        return isBound(Scan.class);
    }

    /** @return true when a bound atom shows the row number ("LabelNum"). */
    public boolean isBindLabelNum() {
        for (Atom objAtom : m_alBindedAtoms)
            if (objAtom.getAttrib().getBoolean("LabelNum"))
                return true;
        return false;
    }

    /** @return true when the input row's edits grow to their text. */
    public boolean isInputAutoResize() {
        return !getArrayInputAutoResize().isEmpty();
    }

    /** @return the variables whose input row edits grow to their text. */
    public ArrayList<String> getArrayInputAutoResize() {
        // Builds a new list on each call, in the form's order.
        ArrayList<String> alVars = new ArrayList<String>();
        JSONArray arVars = m_objAttrib.getArray("ArrayInputAutoResize");
        for (int i = 0; i < arVars.length(); i++)
            alVars.add(arVars.optString(i));
        return alVars;
    }

    /** Grows a scroll of type 2 to its rows, moving the atoms that follow it. */
    private void calculateModelView() {
        ExtensionScrollofAtom scrollofAtom = (ExtensionScrollofAtom) m_viewAtom;
        // Other scroll types keep the fixed height set in createControl.
        if (((ExtensionScrollAttrib) m_objAttrib).getScrollType() == 2)
            scrollofAtom.calculateModelView(scrollofAtom.getControlRowCount());
    }

    /** Lays the rows out again on the main thread, after a value set from outside the search. */
    private void showRows() {
        final ExtensionScrollofAtom scrollofAtom = (ExtensionScrollofAtom) m_viewAtom;
        scrollofAtom.post(new Runnable() {
            @Override
            public void run() {
                scrollofAtom.recyclerNotify();
            }
        });
    }

    private String getCondition() {
        // The query comes from the DB master by this atom's SQL index. When none is found the
        // condition is the empty string, so isChangedCondition then sees no change.
        DocQueryMgr objQueryMgr = getDBMaster().getAtSQLManager(3, getSQLIndex());
        // Resolves {VarName} names with the current values, so the text reflects the form's inputs
        // as well as the query.
        return objQueryMgr == null ? "" : SqlQueryLib.replaceAtomVarName(objQueryMgr.getSelectSQL(), m_objDoc, false);
    }

    private boolean isBound(Class<?> objClass) {
        // Uses isInstance, so a subclass of the class also counts.
        for (Atom objAtom : m_alBindedAtoms)
            if (objClass.isInstance(objAtom))
                return true;
        return false;
    }
}
