package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.LandAttrib;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.library.lightGdi.Rectangle;

import java.util.ArrayList;

/**
 * 스크롤 컨트롤: a row a line, each row a control per bound atom.
 */
public class ScrollofAtom extends ScrollView {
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
     * The document.
     */
    protected LightJDoc m_objDoc;

    private final LinearLayout m_layoutRows;
    private final ArrayList<ArrayList<View>> m_alRowControls = new ArrayList<ArrayList<View>>();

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
        m_objDoc = objDoc;
        m_nScrIndex = nScrIndex;
        m_layoutRows = new LinearLayout(context);
        m_layoutRows.setOrientation(LinearLayout.VERTICAL);
    }

    /** Applies the scroll's back colour. */
    public void setLandStyle(Attrib objAttrib) {
        if (m_layoutRows.getParent() == null)
            addView(m_layoutRows);
        if (objAttrib instanceof LandAttrib)
            setBackgroundColor(((LandAttrib) objAttrib).getBackColor().getRGB());
    }

    /** Keeps the scroll's place. */
    public void setRect(Rectangle rcRect) {
        m_rcScroll = rcRect;
    }

    /** @return true when the row has its controls. */
    public boolean isRowExist(int nRow) {
        return nRow >= 0 && nRow < getControlRowCount();
    }

    /**
     * Adds rows up to and including nRow, each a control per atom.
     *
     * @param alAtoms the atoms of a row.
     * @param nRow    the last row to have.
     */
    public void addScrollViewItem(ArrayList<Atom> alAtoms, int nRow) {
        while (m_alRowControls.size() <= nRow) {
            LinearLayout layoutRow = new LinearLayout(getContext());
            ArrayList<View> alControls = new ArrayList<View>();
            for (Atom objAtom : alAtoms) {
                View view = new EditofAtom(getContext(), objAtom);
                alControls.add(view);
                layoutRow.addView(view);
            }
            m_alRowControls.add(alControls);
            m_layoutRows.addView(layoutRow);
        }
    }

    /** @return the number of rows. */
    public int getControlRowCount() {
        return m_alRowControls.size();
    }

    /** Removes a row. */
    public boolean deleteRow(int nRow) {
        if (!isRowExist(nRow))
            return false;
        m_alRowControls.remove(nRow);
        m_layoutRows.removeViewAt(nRow);
        return true;
    }

    /** @return the control of a row and column, or null. */
    public View getItemControl(int nRow, int nCol) {
        if (!isRowExist(nRow) || nCol < 0 || nCol >= m_alRowControls.get(nRow).size())
            return null;
        return m_alRowControls.get(nRow).get(nCol);
    }

    /** @return the control of a row and column when it has a text value, or null. */
    public TouchControl getControlView(int nRow, int nCol) {
        View view = getItemControl(nRow, nCol);
        return view instanceof TouchControl ? (TouchControl) view : null;
    }

    /** @return the attrib of the column's atom. */
    public Attrib getAttrib(int nRow, int nCol) {
        return m_alBindedAtoms.get(nCol).getAttrib();
    }

    /** @return the attrib of the column's atom as a label shows it. */
    public Attrib getLookAtomAttrib(int nRow, int nCol) {
        return getAttrib(nRow, nCol);
    }
}
