package com.bralador.pqbos.service;

import com.bralador.appserver.AppServer;
import com.bralador.pqcore.exception.PQDataServiceException;
import com.bralador.pqcore.exception.PQRemoteException;
import com.bralador.pqcore.exception.PQSessionTimeOutException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

@RunWith(RobolectricTestRunner.class)
public class RemoteConnectionTest {
    @Rule
    public TemporaryFolder m_folder = new TemporaryFolder();

    @Test
    public void runsProceduresAndReportsEachFailure() throws Exception {
        AppServer server = AppServer.start(0, m_folder.getRoot());
        RemoteConnection.setServerAddress(server.getAddress());
        DataService.executeSQL("CREATE ALIAS MAXOF FOR \"java.lang.Math.max(int, int)\"", "", 0, "k", false);
        assertEquals("5", ((Object[]) DataService.executeProcedure("EXEC MAXOF 2, 5", null, 0, "k", "19").rowData[0])[0]);

        assertThrows(PQDataServiceException.class, () -> DataService.executeSQL("DROP TABLE NONE", "", 0, "k", false));
        server.closeSession("k");
        assertThrows(PQSessionTimeOutException.class, () -> DataService.executeSQL("VALUES 1", "", 0, "k", false));
        server.stop();
        assertThrows(PQRemoteException.class, () -> DataService.executeSQL("VALUES 1", "", 0, "k", false));
    }
}
