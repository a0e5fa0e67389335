/*
 * Runs SQL for the form on either the app's local SQLite database or the app server. Every public
 * call ends in executeSQL or query, which pick the route by bLocalDB; a local call opens the
 * database named by the module key and closes it before returning, so no connection outlives a
 * call. executeCusor adds paging on top of query through the variable's CursorInfo, and
 * setAtomInfo names the atom that local errors report.
 */
package com.bralador.pqbos.service;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.bralador.apserver.cursor.data.DBTable;
import com.bralador.apserver.cursor.data.JCursorDBTable;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqbos.function.cursor.CursorHandler;
import com.bralador.pqcore.db.dbmanager.CursorInfo;
import com.bralador.pqcore.exception.PQDataServiceException;
import com.bralador.pqcore.exception.PQLocalDBException;
import com.bralador.pqcore.exception.PQRemoteException;
import com.bralador.pqcore.exception.PQSessionTimeOutException;

import java.util.ArrayList;

/**
 * 데이터 서비스: runs the form's statements. A local connection is the app's SQLite database named
 * by the connection's module key; a remote one goes through the app server (RemoteConnection).
 */
public class DataService {
    /**
     * Shared by all callers: the last name set is the one that errors report.
     */
    private static String s_strAtomInfo = "";

    /**
     * Names the atom whose statements follow, for the error messages.
     */
    public static void setAtomInfo(String strVarName) {
        // Call before a statement so its PQLocalDBException names this atom.
        s_strAtomInfo = strVarName;
    }

    /**
     * Runs a statement that returns no rows.
     */
    public static void executeSQL(String strQuery, String strCode, int nDBIndex, String strModuleKey, boolean bLocalDB)
            throws PQRemoteException, PQDataServiceException, PQLocalDBException, PQSessionTimeOutException {
        // The code and database index are ignored, and no arguments are bound.
        executeSQL(strQuery, null, strModuleKey, bLocalDB);
    }

    /**
     * Writes bytes into a field: UPDATE table SET field = ? WHERE where, the bytes bound.
     */
    public static void executeBlob(byte[] arData, String strField, String strTable, String strWhere, String strCode,
                                   int nDBIndex, String strModuleKey, boolean bLocalDB)
            throws PQRemoteException, PQDataServiceException, PQLocalDBException, PQSessionTimeOutException {
        // The bytes bind to the single ? mark, so the WHERE clause must have none of its own.
        executeSQL("UPDATE " + strTable + " SET " + strField + " = ? WHERE " + strWhere, new Object[]{arData}, strModuleKey, bLocalDB);
    }

    /**
     * @return the first column of the first row: byte[] for a BLOB, a String for text, null for none.
     */
    public static Object executeOpenBlob(String strQuery, String strCode, int nDBIndex, String strModuleKey, boolean bLocalDB)
            throws PQRemoteException, PQDataServiceException, PQLocalDBException, PQSessionTimeOutException {
        // Asks for at most one row from row 0.
        DBTable objTable = query(strQuery, 0, 1, strModuleKey, bLocalDB);
        // No rows gives null; otherwise the first value of the first row.
        return objTable.rowCount == 0 ? null : ((Object[]) objTable.rowData[0])[0];
    }

    /**
     * @return the first column of the first row, as executeOpenBlob.
     */
    public static Object executeOpenScalarX(String strQuery, String strCode, int nDBIndex, String strModuleKey, boolean bLocalDB)
            throws PQRemoteException, PQDataServiceException, PQLocalDBException, PQSessionTimeOutException {
        // Same query path, so the same types come back.
        return executeOpenBlob(strQuery, strCode, nDBIndex, strModuleKey, bLocalDB);
    }

    /**
     * Runs a procedure call (EXEC name args) on the app server's database of the module key.
     */
    public static DBTable executeProcedure(String strQuery, Object objParams, int nDBIndex, String strModuleKey, String strCode)
            throws PQRemoteException, PQDataServiceException, PQLocalDBException, PQSessionTimeOutException {
        // Always remote, with 0, 0 for all rows from the first; the parameters are not sent.
        return RemoteConnection.query(strQuery, 0, 0, strModuleKey);
    }

    /**
     * Reads a page of a query's rows from the variable's cursor.
     *
     * @param nCursor      1 to go on from the cursor's position, 0 to start over.
     * @param nRecordCount the rows of a page, 0 for all.
     * @return the page, with CURSOR_REMAIN set when rows are left.
     */
    public static JCursorDBTable executeCusor(String strQuery, CursorHandler objHandler, String strVarName, int nCursor,
                                              int nRecordCount, int nDBIndex, String strModuleKey, String strModelUID,
                                              boolean bLocalDB)
            throws PQRemoteException, PQDataServiceException, PQLocalDBException, PQSessionTimeOutException {
        // Gets or creates the variable's cursor.
        CursorInfo objInfo = objHandler.getCursorInfo(strVarName);
        // Start over at 0 unless nCursor is 1.
        int nStart = nCursor == 1 ? objInfo.getCursorPosition() : 0;
        // One row more than the page tells whether rows remain.
        DBTable objTable = query(strQuery, nStart, nRecordCount == 0 ? 0 : nRecordCount + 1, strModuleKey, bLocalDB);
        JCursorDBTable objResult = new JCursorDBTable();
        // For example, a page of 10 from position 20 asks for 11 rows; 11 back means rows remain,
        // 7 back means none do, and a page size of 0 never reports any.
        objResult.CURSOR_REMAIN = nRecordCount > 0 && objTable.rowCount > nRecordCount;
        // Trims the extra look-ahead row so the page holds exactly nRecordCount rows.
        if (objResult.CURSOR_REMAIN) {
            Object[] arRows = new Object[nRecordCount];
            System.arraycopy(objTable.rowData, 0, arRows, 0, nRecordCount);
            objTable.rowData = arRows;
            objTable.rowCount = nRecordCount;
        }
        objResult.TABLE = objTable;
        // The position moves past the rows returned, so 20 plus 10 gives 30, or 27 after 7 rows.
        objInfo.setCursorPosition(nStart + objTable.rowCount);
        return objResult;
    }

    private static SQLiteDatabase open(String strModuleKey) {
        // Mode 0 is private to the app; the file is named by the module key and created when
        // missing.
        return ContextApplication.getInstance().openOrCreateDatabase(strModuleKey, 0, null);
    }

    /**
     * Runs a statement that returns no rows, arArgs (or null) bound to its ? marks.
     */
    public static void executeSQL(String strQuery, Object[] arArgs, String strModuleKey, boolean bLocalDB)
            throws PQRemoteException, PQDataServiceException, PQLocalDBException, PQSessionTimeOutException {
        // Remote statements go to the app server and never touch SQLite.
        if (!bLocalDB) {
            RemoteConnection.execute(strQuery, arArgs, strModuleKey);
            return;
        }
        SQLiteDatabase db = open(strModuleKey);
        try {
            // Without arguments the statement runs as plain SQL.
            if (arArgs == null)
                db.execSQL(strQuery);
            else
                db.execSQL(strQuery, arArgs);
        } catch (SQLException e) {
            // SQLite errors become PQLocalDBException with the current atom name and the query.
            throw new PQLocalDBException(s_strAtomInfo, e.getMessage(), strQuery);
        } finally {
            // The database closes even when the statement fails.
            db.close();
        }
    }

    private static DBTable query(String strQuery, int nStart, int nMaxRows, String strModuleKey, boolean bLocalDB)
            throws PQRemoteException, PQDataServiceException, PQLocalDBException, PQSessionTimeOutException {
        // Remote rows come back already paged by the server.
        if (!bLocalDB)
            return RemoteConnection.query(strQuery, nStart, nMaxRows, strModuleKey);
        SQLiteDatabase db = open(strModuleKey);
        Cursor cursor = null;
        try {
            // No selection arguments are bound; the query must be complete text.
            cursor = db.rawQuery(strQuery, null);
            DBTable objTable = new DBTable();
            ArrayList<Object> alRows = new ArrayList<Object>();
            // moveToPosition fails when nStart is past the last row or there are no rows, which
            // gives an empty table.
            if (cursor.moveToPosition(nStart)) {
                do {
                    Object[] arRow = new Object[cursor.getColumnCount()];
                    for (int i = 0; i < arRow.length; i++) {
                        // BLOBs stay bytes, NULL stays null, and every other type is read as text.
                        int nType = cursor.getType(i);
                        arRow[i] = nType == Cursor.FIELD_TYPE_BLOB ? cursor.getBlob(i)
                                : nType == Cursor.FIELD_TYPE_NULL ? null : cursor.getString(i);
                    }
                    alRows.add(arRow);
                } while ((nMaxRows == 0 || alRows.size() < nMaxRows) && cursor.moveToNext());
            }
            // rowCount matches the rows actually read.
            objTable.rowData = alRows.toArray();
            objTable.rowCount = alRows.size();
            return objTable;
        } catch (SQLException e) {
            // Query errors are reported as for statements.
            throw new PQLocalDBException(s_strAtomInfo, e.getMessage(), strQuery);
        } finally {
            if (cursor != null)
                cursor.close();
            // The cursor closes before the database, whether or not the query worked.
            db.close();
        }
    }
}
