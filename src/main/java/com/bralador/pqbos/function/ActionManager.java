/*
 * Runs the form's inquiry and save actions over its atoms and extension scrolls. An inquiry loads
 * the standalone ending atoms, then has each extension scroll search; saving writes those atoms,
 * then each scroll's recorded value changes as UPDATE statements through DataService, and then its
 * changed image rows. The scrolls' update flags and image rows are state shared with the input row
 * dialog; saving consumes and clears them.
 */
package com.bralador.pqbos.function;

import com.bralador.lib.library.DBErrorMsgLib;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.sql.SQLModel;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.ExtensionScrollAtom;
import com.bralador.pqbos.topatom.Scan;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topwebatom.PictureAtom;
import com.bralador.pqcore.exception.PQDataServiceException;
import com.bralador.pqcore.exception.PQLocalDBException;
import com.bralador.pqcore.exception.PQRemoteException;
import com.bralador.pqcore.exception.PQSessionTimeOutException;
import com.bralador.pqcore.library.StringLib;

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
        // Starts with no default key groups.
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
        // Loads the ending atoms that are not in a scroll before the scrolls search.
        loadSaveEndingAtoms(false);
        for (Atom objAtom : m_objDoc.getOrderAtom())
            if (objAtom instanceof ExtensionScrollAtom)
                ((ExtensionScrollAtom) objAtom).search(false);
    }

    /**
     * Reads the images of each row of an extension scroll.
     *
     * @param strVarName the scroll's variable.
     */
    public void loadImageInquiryExtension(String strVarName) {
        // The variable has to name an ExtensionScrollAtom, or the cast throws ClassCastException.
        ExtensionScrollAtom objScroll = (ExtensionScrollAtom) m_objDoc.getAtomByVarName(strVarName);
        for (int nRow = 0; nRow < objScroll.getDataRowCount(); nRow++)
            loadSaveRowImages(objScroll, false, nRow);
    }

    /**
     * Saves the form: its atoms with a column of their own, then what the input row dialog changed
     * in each extension scroll, the values before the images, whose rows are keyed by the values.
     */
    public void executeInputRowSaveAction() {
        loadSaveEndingAtoms(true);
        for (Atom objAtom : m_objDoc.getOrderAtom()) {
            if (!(objAtom instanceof ExtensionScrollAtom))
                continue;
            ExtensionScrollAtom objScroll = (ExtensionScrollAtom) objAtom;
            // Each flag holds row, column and new value as text; for example {"2", "3", "x"} saves
            // "x" in column 3 of row 2, and text that is not a number throws
            // NumberFormatException.
            for (String[] arFlag : objScroll.getUpdateFlags())
                saveRowValue(objScroll, Integer.parseInt(arFlag[0]), Integer.parseInt(arFlag[1]), arFlag[2]);
            for (int nRow : objScroll.getImgUpdateRows())
                loadSaveRowImages(objScroll, true, nRow);
            // Clearing after both passes keeps the next save from repeating these changes.
            objScroll.getUpdateFlags().clear();
            objScroll.getImgUpdateRows().clear();
        }
    }

    /**
     * Loads, or with bSave writes, the images of the ending atoms that are not inside a scroll.
     */
    private void loadSaveEndingAtoms(boolean bSave) {
        // The ending atom list is built once, on first use.
        if (!m_bInitEndingAtom)
            initEndingAtomList();
        for (Atom objAtom : m_alEndingAtomList)
            if (objAtom.getScrollAtom() == null)
                loadSaveEndingImage(objAtom, bSave);
    }

    /**
     * Handles one row's images: only bound Scan and PictureAtom atoms take part, each given the
     * pair nRow, nRow + 1, such as {4, 5} for row 4.
     */
    private void loadSaveRowImages(ExtensionScrollAtom objScroll, boolean bSave, int nRow) {
        for (Atom objAtom : objScroll.getBindedAtoms())
            if (objAtom.isKindOf(Scan.class) || objAtom.isKindOf(PictureAtom.class))
                loadSaveExtensionEndingImage(objAtom, bSave, new Integer[]{nRow, nRow + 1});
    }

    /**
     * Saves a changed value of a row as UPDATE table SET field = ? WHERE key field = ?, the key
     * being the row's value of the atom on the key field (DB info 25). A row with no key is not saved.
     */
    private void saveRowValue(ExtensionScrollAtom objScroll, int nRow, int nCol, String strValue) {
        for (Atom objAtom : objScroll.getBindedAtoms()) {
            // Finds the bound atom whose field maps to column nCol; a negative column matches
            // none, so nothing is saved.
            if (nCol < 0 || objScroll.getDataRowColIndex(objAtom.getFieldName()) != nCol)
                continue;
            String strTable = objAtom.getDBInfo(1, false);
            String strKeyField = objAtom.getDBInfo(25, false);
            String strKey = null;
            // The key is the row's value of the bound atom on the same table and key field; the
            // loop does not stop at a match, so the last one wins.
            for (Atom objKeyAtom : objScroll.getBindedAtoms())
                if (objKeyAtom.getDBInfo(1, false).equals(strTable) && objKeyAtom.getFieldName().equals(strKeyField))
                    strKey = objScroll.getValue(nRow, objKeyAtom.getVarName());
            // With no key field or an empty key the change is dropped.
            if (strKeyField.isEmpty() || StringLib.isEmpty(strKey))
                return;
            int nIndex = objAtom.getDBIndex();
            boolean bLocalDB = m_objSQLModel.isLocalDB(nIndex);
            String strOwnerName = m_objSQLModel.getStateManager(nIndex).getOwnerWithDBName(nIndex);
            // A remote table is qualified by its owner, as owner.table; a local one never is.
            if (!bLocalDB && !strOwnerName.isEmpty())
                strTable = strOwnerName + "." + strTable;
            // Names this atom for any PQLocalDBException thrown by the statement.
            DataService.setAtomInfo(objAtom.getVarName());
            try {
                DataService.executeSQL("UPDATE " + strTable + " SET " + objAtom.getFieldName() + " = ? WHERE " + strKeyField + " = ?",
                        new Object[]{strValue, strKey}, m_objSQLModel.getModuleKey(nIndex), bLocalDB);
            } catch (PQLocalDBException e) {
                // A local database error is shown to the user; remote, data service and session
                // errors are only printed, and the save goes on.
                DBErrorMsgLib.toastErrorMsg(e.getReason(), e.getMessage(), e.getQuery());
            } catch (PQRemoteException | PQDataServiceException | PQSessionTimeOutException e) {
                e.printStackTrace();
            }
            // Only the first atom on the column is saved.
            return;
        }
    }
}
