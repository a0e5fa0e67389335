/*
 * Runs each save and load of an image atom against an AppServer started on a temporary folder. The
 * document's only connection is remote, to module shop with owner SHOP. setUp builds the server,
 * the document and the SHOP.ITEM table with one row whose ID 1 matches the ID field's filter, and
 * tearDown stops the server. The tests cover a picture stored as a file on the server with its
 * reference in a text column, a failed upload, and raw bytes in a BLOB column.
 */
package com.bralador.pqbos.function;

import com.bralador.appserver.AppServer;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.topatom.Scan;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topwebatom.PictureAtom;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppServerActionTest {
    private static final String SELECT_PIC = "SELECT PIC FROM SHOP.ITEM";
    private static final byte[] IMAGE = {1, 2, 3, 4};

    @Rule
    public TemporaryFolder m_folder = new TemporaryFolder();
    private File m_fileServer;
    private AppServer m_server;
    private LightJDoc m_doc;

    @Before
    public void setUp() throws Exception {
        m_fileServer = m_folder.newFolder("server");
        m_server = AppServer.start(0, m_fileServer);
        // ServerAddress points the document at the running server, and PicturePath img names the
        // server folder that picture files go to.
        m_doc = new LightJDoc(RuntimeEnvironment.getApplication(), new JSONObject("{'Environment': {'ServerAddress': '"
                + m_server.getAddress() + "'}, 'Connections': [{'Local': false, 'ModuleKey': 'shop', 'Owner': 'SHOP'}],"
                + "'Fields': [{'Table': 'ITEM', 'Field': 'ID', 'Filter': '1'}, {'Table': 'ITEM', 'Field': 'PIC'}, {'Table': 'ITEM', 'Field': 'SCAN'}],"
                + "'Views': [{'Atoms': [{'Type': 'Input', 'VarName': 'id', 'FieldIndex': 0},"
                + "{'Type': 'PictureAtom', 'VarName': 'pic', 'FieldIndex': 1, 'FieldTypeString': 'char', 'PicturePath': 'img'},"
                + "{'Type': 'Scan', 'VarName': 'scan', 'FieldIndex': 2, 'FieldTypeString': 'blob'}]}]}"));
        // The schema, the table and its starting row are created through DataService on connection
        // shop.
        for (String strSQL : new String[]{"CREATE SCHEMA SHOP", "CREATE TABLE SHOP.ITEM(ID INT, PIC VARCHAR(200), SCAN BLOB)",
                "INSERT INTO SHOP.ITEM VALUES (1, 'old', NULL)"})
            DataService.executeSQL(strSQL, "", 0, "shop", false);
    }

    @After
    public void tearDown() {
        m_server.stop();
    }

    /**
     * Gives the picture atom the bytes of IMAGE and an origin file photo.png holding the same
     * bytes; the name of that file ends up in the saved reference.
     */
    private PictureAtom pictureFromFile() throws Exception {
        PictureAtom objPicture = (PictureAtom) m_doc.getAtomByVarName("pic");
        File file = m_folder.newFile("photo.png");
        Files.write(file.toPath(), IMAGE);
        objPicture.setValue(IMAGE);
        objPicture.getControl().setOriginPath(file.getPath());
        return objPicture;
    }

    @Test
    public void savesAndLoadsPictureThroughServer() throws Exception {
        PictureAtom objPicture = pictureFromFile();
        assertTrue(m_doc.getActionManager().loadSaveEndingImage(objPicture, true));

        String strRef = (String) DataService.executeOpenScalarX(SELECT_PIC, "", 0, "shop", false);
        // The reference has three parts split by $: the stored path img/<digits>.png, the origin
        // file name, and the byte count, 4 here.
        assertTrue(strRef, strRef.matches("img/\\d+\\.png\\$photo\\.png\\$4"));
        // The server folder holds the uploaded bytes at the stored path.
        assertArrayEquals(IMAGE, Files.readAllBytes(new File(m_fileServer, strRef.split("\\$")[0]).toPath()));

        // Clearing the value first proves that the load fetches the bytes from the server.
        objPicture.setValue((byte[]) null);
        assertTrue(m_doc.getActionManager().loadSaveEndingImage(objPicture, false));
        assertArrayEquals(IMAGE, objPicture.getImageValue());
    }

    @Test
    public void failedUploadKeepsColumn() throws Exception {
        // With a plain file named img in the folder's place, the save reports false and the PIC
        // column is left untouched.
        assertTrue(new File(m_fileServer, "img").createNewFile()); // the server can't make the picture folder
        assertFalse(m_doc.getActionManager().loadSaveEndingImage(pictureFromFile(), true));
        assertEquals("old", DataService.executeOpenScalarX(SELECT_PIC, "", 0, "shop", false));
    }

    @Test
    public void savesAndLoadsBlobOnRemoteConnection() {
        Scan objScan = (Scan) m_doc.getAtomByVarName("scan");
        // Bytes 0 and -1 check that zero and high-bit values survive the remote round trip.
        byte[] arData = {0, -1, 7};
        objScan.setValue(arData);
        assertTrue(m_doc.getActionManager().loadSaveEndingImage(objScan, true));
        objScan.setValue((byte[]) null);
        assertTrue(m_doc.getActionManager().loadSaveEndingImage(objScan, false));
        assertArrayEquals(arData, objScan.getImageValue());
    }
}
