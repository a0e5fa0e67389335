package com.bralador.pqbos.service;

import com.bralador.apserver.cursor.data.DBTable;
import com.bralador.pqcore.exception.PQDataServiceException;
import com.bralador.pqcore.exception.PQLocalDBException;
import com.bralador.pqcore.exception.PQRemoteException;
import com.bralador.pqcore.exception.PQSessionTimeOutException;

/**
 * A remote connection: sends each statement to the app server, which runs it on its database.
 */
class RemoteConnection {
    /** Runs a statement that returns no rows; arArgs are bound to its ? marks, or null. */
    static void execute(String strQuery, Object[] arArgs, String strModuleKey)
            throws PQRemoteException, PQDataServiceException, PQLocalDBException, PQSessionTimeOutException {
        throw new PQRemoteException("No app server connection for " + strModuleKey);
    }

    /** @return up to nMaxRows rows (0: all) of a query from row nStart. */
    static DBTable query(String strQuery, int nStart, int nMaxRows, String strModuleKey)
            throws PQRemoteException, PQDataServiceException, PQLocalDBException, PQSessionTimeOutException {
        throw new PQRemoteException("No app server connection for " + strModuleKey);
    }
}
