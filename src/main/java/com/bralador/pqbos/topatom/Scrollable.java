package com.bralador.pqbos.topatom;

import android.view.View;

import com.bralador.pqbos.topatom.control.ScrollofAtom;
import com.bralador.pqbos.topatom.dbmanager.DBMaster;
import com.bralador.pqcore.topapp.carrayx.CObArray;

import java.util.ArrayList;

/**
 * A scroll: an atom whose rows show a set of bound atoms.
 */
public interface Scrollable {
    /** @return the scroll's control. */
    View getAtomView();

    /** @return the control of a bound atom in a row, or null. */
    View getAtomView(Atom objAtom, int nRow);

    /** @return the scroll's settings. */
    Attrib getAttrib();

    /** @return the atoms a row shows. */
    ArrayList<Atom> getBindedAtoms();

    /** @return the scroll's control. */
    ScrollofAtom getControl();

    /** @return the number of data rows. */
    int getDataRowCount();

    /** @return the DB info of the scroll's own field. */
    String getDBInfo(int nInfo, boolean bAlias);

    /** @return the document's DB master. */
    DBMaster getDBMaster();

    /** @return the atoms whose values key the scroll's rows to the form. */
    CObArray getRelationFieldAtomList();

    /** @return the index of the scroll's query. */
    int getSQLIndex();

    /** @return the value of a bound variable in a row. */
    String getValue(int nRow, String strVarName);
}
