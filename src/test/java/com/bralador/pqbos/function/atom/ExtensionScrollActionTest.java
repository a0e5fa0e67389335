/*
 * Checks the paging, reloading, form binding and error handling of an extension scroll. Each test
 * builds its own ITEM table and form through ScrollForm, then waits with pump for results that
 * arrive after the looper runs. PAGED makes the scroll read only, reading three rows at a time,
 * with a COUNT of its rows kept in total.
 */
package com.bralador.pqbos.function.atom;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bralador.appserver.AppServer;
import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqbos.topatom.ExtensionScrollAtom;
import com.bralador.pqbos.topatom.control.ExtensionScrollofAtom;
import com.bralador.pqbos.topatom.control.ScrollForm;
import com.bralador.pqbos.toplight.LightJDoc;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ExtensionScrollActionTest {
    /**
     * CursorSize 3 sets the page size: the first read and each drag toward the end add up to three
     * rows.
     */
    private static final String PAGED = "'Rect': [0, 0, 300, 100], 'CursorSize': 3, 'ReadOnly': true,"
            + " 'ScrollOperation': [{'Var': 'total', 'Operation': 'COUNT'}]";

    @Test
    public void dragsPageToTheLastRow() throws Exception {
        ScrollForm.createItems(7);
        LightJDoc doc = ScrollForm.open(PAGED, "SELECT NAME, QTY FROM ITEM ORDER BY ID").getDocument();
        ExtensionScrollAtom scroll = (ExtensionScrollAtom) doc.getAtomByVarName("items");
        ExtensionScrollofAtom control = (ExtensionScrollofAtom) scroll.getControl();
        // The first page counts as loaded once three rows are there and the third row has its
        // photo.
        ScrollForm.pump(() -> scroll.getDataRowCount() == 3 && control.getControlImgValue(2, "rowPhoto") != null);
        // The chart shows the loaded row count, and footer shows the QTY of the first row, the
        // query's second column.
        assertEquals("3 rows", ((TextView) doc.getAtomByVarName("chart").getAtomView()).getText().toString());
        assertEquals("1", doc.getAtomByVarName("footer").getValue());

        // Each drag reads the next page: 7 items give 3, then 6, then 7 rows, and a further drag
        // finds nothing more and leaves 7.
        for (int nRows : new int[]{6, 7, 7}) {
            ScrollForm.drag(control.getRecyclerView(), 150);
            ScrollForm.pump(() -> scroll.getDataRowCount() == nRows && control.getControlImgValue(nRows - 1, "rowPhoto") != null);
            assertEquals(nRows, control.getAdapterItemCount());
        }
        assertEquals("item7", scroll.getValue(6, "rowName"));
        // Row 6 shows item7, whose photo byte is 7, and total counts all 7 rows once every page is
        // in.
        assertEquals(7, control.getControlImgValue(6, "rowPhoto")[0]);
        assertEquals("7", doc.getAtomByVarName("total").getValue());
        // Exactly two log lines of tag ScriptAction starting with event 48 are expected over the
        // whole run.
        assertEquals(2, ShadowLog.getLogsForTag("ScriptAction").stream().filter(log -> log.msg.startsWith("event 48")).count());
    }

    @Test
    public void aTypedConditionReadsTheRowsAgain() throws Exception {
        ScrollForm.createItems(25);
        // The query takes its lower bound from the cond input, which is 0 at first.
        MapModelActivity activity = ScrollForm.open(PAGED, "SELECT NAME FROM ITEM WHERE ID > {cond} ORDER BY ID");
        ExtensionScrollAtom scroll = (ExtensionScrollAtom) activity.getDocument().getAtomByVarName("items");
        ExtensionScrollofAtom control = (ExtensionScrollofAtom) scroll.getControl();
        ScrollForm.pump(() -> scroll.getDataRowCount() == 3);
        ((EditText) activity.getDocument().getAtomByVarName("cond").getAtomView()).setText("20");
        // After cond becomes 20, a drag makes the scroll read again from the start. The first row
        // becomes item21, and still only one page of three rows is read.
        ScrollForm.drag(control.getRecyclerView(), 90);
        ScrollForm.pump(() -> "item21".equals(scroll.getValue(0, "rowName")) && control.getControlImgValue(2, "rowPhoto") != null);
        assertEquals(3, scroll.getDataRowCount());
    }

    @Test
    public void theFirstRowChecksTheFormsCheckAndRadio() throws Exception {
        ScrollForm.createItems(2);
        // The query puts NAME into rowName, flag and red, so the first row's item1 reaches the
        // check and one radio.
        LightJDoc doc = ScrollForm.openForm("{'Connections': [{'Local': true, 'ModuleKey': 't.db'}], 'Fields': [{'Table': 'ITEM', 'Field': 'NAME'}],"
                + "'Queries': {'3': [{'Select': 'SELECT NAME, NAME, NAME FROM ITEM ORDER BY ID', 'SelectAtoms': ['rowName', 'flag', 'red']}]},"
                + "'Views': [{'Atoms': [{'Type': 'ExtensionScrollAtom', 'VarName': 'items', 'SQLIndex': 0, 'BindedAtoms': ['rowName'], 'Rect': [0, 0, 300, 100]},"
                + "{'Type': 'Input', 'VarName': 'rowName', 'FieldIndex': 0, 'Rect': [0, 0, 300, 40]},"
                + "{'Type': 'Check', 'VarName': 'flag', 'CheckValue': 'item1', 'Rect': [0, 110, 100, 40]},"
                + "{'Type': 'Radio', 'VarName': 'red', 'Display': 'item1', 'Rect': [100, 110, 100, 40]},"
                + "{'Type': 'Radio', 'VarName': 'blue', 'Display': 'B', 'Value': 'B', 'Rect': [200, 110, 100, 40]}]}]}").getDocument();
        ScrollForm.pump(() -> ((CheckBox) doc.getAtomByVarName("flag").getAtomView()).isChecked());
        // The check takes item1 as its value, matching its CheckValue. Both radios end checked:
        // red gets item1, equal to its Display, and blue has Value B, equal to its Display.
        assertEquals("item1", doc.getAtomByVarName("flag").getValue());
        assertTrue(((RadioButton) doc.getAtomByVarName("red").getAtomView()).isChecked());
        assertTrue(((RadioButton) doc.getAtomByVarName("blue").getAtomView()).isChecked());
    }

    @Test
    public void errorsShowTheirToastOrCloseTheForm() throws Exception {
        // A query on a missing table reports SQLite's "no such table" message in a toast.
        MapModelActivity activity = ScrollForm.open(PAGED, "SELECT NAME FROM MISSING");
        ScrollForm.pump(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("no such table"));

        AppServer server = AppServer.start(0, Files.createTempDirectory("app").toFile());
        // Closing session shop before the form opens makes the remote query fail, and the activity
        // is then expected to finish.
        server.closeSession("shop");
        MapModelActivity remote = ScrollForm.openForm("{'Environment': {'ServerAddress': '" + server.getAddress() + "'},"
                + "'Connections': [{'Local': false, 'ModuleKey': 'shop'}], 'Queries': {'3': [{'Select': 'VALUES 1', 'SelectAtoms': ['x']}]},"
                + "'Views': [{'Atoms': [{'Type': 'ExtensionScrollAtom', 'VarName': 'items', 'SQLIndex': 0, 'BindedAtoms': ['x'], 'Rect': [0, 0, 300, 100]},"
                + "{'Type': 'Input', 'VarName': 'x', 'Rect': [0, 0, 300, 40]}]}]}");
        ScrollForm.pump(remote::isFinishing);
        server.stop();
    }
}
