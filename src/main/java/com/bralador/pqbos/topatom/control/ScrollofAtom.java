/*
 * Base control of a scroll: a ScrollView holding the atoms each row shows, the script index and
 * the scroll's place. Row count, deletion, style, place and per-cell text controls are left to
 * subclasses. Row existence is derived from getControlRowCount. A column's attrib is looked up by
 * index in the bound atom list, so column numbers follow that list's order.
 */
package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.view.View;
import android.widget.ScrollView;

import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.library.lightGdi.Rectangle;

import java.util.ArrayList;

/**
 * 스크롤 컨트롤: the base of a scroll's control, whose rows show the bound atoms.
 */
public abstract class ScrollofAtom extends ScrollView {
    /**
     * Script index of the scroll's events.
     */
    protected int m_nScrIndex;

    /**
     * The scroll's place.
     */
    protected Rectangle m_rcScroll;

    /**
     * The atoms that each row shows.
     */
    protected ArrayList<Atom> m_alBindedAtoms;

    /**
     * Creates the scroll control.
     *
     * @param context       the activity.
     * @param alBindedAtoms the atoms of a row.
     * @param objDoc        the document.
     * @param nScrIndex     the script index.
     */
    public ScrollofAtom(Context context, ArrayList<Atom> alBindedAtoms, LightJDoc objDoc, short nScrIndex) {
        super(context);
        m_alBindedAtoms = alBindedAtoms;
        // The short script index widens into the int field.
        m_nScrIndex = nScrIndex;
    }

    /** Applies the scroll's settings. */
    public abstract void setLandStyle(Attrib objAttrib);

    /** Keeps the scroll's place. */
    public abstract void setRect(Rectangle rcRect);

    /** @return true when the row has its controls. */
    public boolean isRowExist(int nRow) {
        // With 3 rows, rows 0 to 2 exist and -1 or 3 don't. The bound comes from the subclass's
        // row count.
        return nRow >= 0 && nRow < getControlRowCount();
    }

    /** Adds rows up to nRow; a scroll whose rows come from its data has nothing to add. */
    public void addScrollViewItem(ArrayList<Atom> alAtoms, int nRow) {
    }

    /** @return the number of rows. */
    public abstract int getControlRowCount();

    /** Removes a row. */
    public abstract boolean deleteRow(int nRow);

    /** @return the control of a row and column: none, where a scroll finds its controls by variable. */
    public View getItemControl(int nRow, int nCol) {
        return null;
    }

    /** @return the control of a row and column when it has a text value, or null. */
    public abstract TouchControl getControlView(int nRow, int nCol);

    /** @return the attrib of the column's atom. */
    public Attrib getAttrib(int nRow, int nCol) {
        // nRow is ignored: every row of a column shares the attrib of the same bound atom. A
        // column outside the list throws IndexOutOfBoundsException.
        return m_alBindedAtoms.get(nCol).getAttrib();
    }

    /** @return the attrib of the column's atom as a label shows it. */
    public Attrib getLookAtomAttrib(int nRow, int nCol) {
        // Subclasses may override this to give a label's settings; here it follows the same column
        // rule as getAttrib.
        return getAttrib(nRow, nCol);
    }
}
