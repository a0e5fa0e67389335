package com.bralador.pqbos.function;

import com.bralador.pqbos.function.atom.ExtensionScrollAction;
import com.bralador.pqbos.param.ExtensionScrollActionParam;
import com.bralador.pqbos.sql.SQLModel;
import com.bralador.pqbos.sql.SqlQueryLib;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.ExtensionScrollAtom;
import com.bralador.pqbos.topatom.Scan;
import com.bralador.pqbos.toplight.DocQueryMgr.DocQueryMgr;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topwebatom.PictureAtom;

import java.util.ArrayList;

/**
 * 액션 관리자: the form's inquiry and save actions.
 */
public class ActionManager extends DefaultAction {
    /**
     * Creates the actions of a document.
     *
     * @param objDoc      the document.
     * @param objSqlModel its connections.
     */
    public ActionManager(LightJDoc objDoc, SQLModel objSqlModel) {
        super(objDoc, objSqlModel);
        m_alDefaultKeyGroup = new ArrayList<DefaultKeyGroup>();
    }

    /**
     * Fills the form from its database: each atom with a column of its own is read, and each
     * extension scroll runs its query.
     *
     * @param nInquiryType the kind of inquiry.
     * @param strVarName   the atom that asked, or "".
     */
    public void executeInquiryAction(int nInquiryType, String strVarName) {
        if (!m_bInitEndingAtom)
            initEndingAtomList();
        for (Atom objAtom : m_alEndingAtomList)
            if (objAtom.getScrollAtom() == null)
                loadSaveEndingImage(objAtom, false);
        for (Atom objAtom : m_objDoc.getOrderAtom()) {
            if (!(objAtom instanceof ExtensionScrollAtom))
                continue;
            DocQueryMgr objQueryMgr = objAtom.getDBMaster().getAtSQLManager(3, objAtom.getSQLIndex());
            if (objQueryMgr != null) {
                String strQuery = SqlQueryLib.replaceAtomVarName(objQueryMgr.getSelectSQL(), m_objDoc, false);
                new ExtensionScrollAction(m_objDoc).executeSearch((ExtensionScrollAtom) objAtom, new ExtensionScrollActionParam(strQuery, false));
            }
        }
    }

    /**
     * Reads the images of each row of an extension scroll.
     *
     * @param strVarName the scroll's variable.
     */
    public void loadImageInquiryExtension(String strVarName) {
        ExtensionScrollAtom objScroll = (ExtensionScrollAtom) m_objDoc.getAtomByVarName(strVarName);
        for (Atom objAtom : objScroll.getBindedAtoms()) {
            if (!objAtom.isKindOf(Scan.class) && !objAtom.isKindOf(PictureAtom.class))
                continue;
            for (int nRow = 0; nRow < objScroll.getDataRowCount(); nRow++)
                loadSaveExtensionEndingImage(objAtom, false, new Integer[]{nRow, nRow + 1});
        }
    }

    /**
     * Saves what the input row dialog changed.
     */
    public void executeInputRowSaveAction() {
    }
}
