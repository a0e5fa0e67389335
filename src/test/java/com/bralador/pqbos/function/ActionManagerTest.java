package com.bralador.pqbos.function;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.ExtensionScrollAtom;
import com.bralador.pqbos.topatom.Scan;
import com.bralador.pqbos.topatom.control.ExtensionScrollofAtom;
import com.bralador.pqbos.toplight.LightJDoc;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ActionManagerTest {
    private static final String ROWS = "{'Connections': [{'Local': true, 'ModuleKey': 't.db'}],"
            + "'Fields': [{'Table': 'ITEM', 'Field': 'ID'}, {'Table': 'ITEM', 'Field': 'NAME', 'KeyField': 'ID'}, {'Table': 'ITEM', 'Field': 'PHOTO'}],"
            + "'Queries': {'3': [{'Select': 'SELECT ID, NAME FROM ITEM ORDER BY ID', 'SelectAtoms': ['rowId', 'NAME']}]},"
            + "'Views': [{'Atoms': [{'Type': 'ExtensionScrollAtom', 'VarName': 'items', 'SQLIndex': 0, 'AllRow': 3,"
            + " 'BindedAtoms': ['rowId', 'NAME', 'rowPhoto', 'rowNote']},"
            + "{'Type': 'Input', 'VarName': 'rowId', 'FieldIndex': 0, 'FieldTypeString': 'number'},"
            + "{'Type': 'Input', 'VarName': 'NAME', 'FieldIndex': 1, 'FieldTypeString': 'char'},"
            + "{'Type': 'Scan', 'VarName': 'rowPhoto', 'FieldIndex': 2}, {'Type': 'Scan', 'VarName': 'rowNote'},"
            + "{'Type': 'Scan', 'VarName': 'loose'}]}]}";

    private LightJDoc open(String strForm, String... arSql) throws Exception {
        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("t.db", 0, null);
        for (String strSql : arSql)
            db.execSQL(strSql);
        db.close();
        File file = File.createTempFile("form", ".json");
        FileWriter writer = new FileWriter(file);
        writer.write(strForm.replace('\'', '"'));
        writer.close();
        Intent intent = new Intent().putExtra(MapModelActivity.EXTRA_FORM_PATH, file.getPath());
        return Robolectric.buildActivity(MapModelActivity.class, intent).setup().get().getDocument();
    }

    private static Object[] row(String strQuery) {
        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("t.db", 0, null);
        Cursor cursor = db.rawQuery(strQuery, null);
        cursor.moveToFirst();
        Object[] arRow = new Object[cursor.getColumnCount()];
        for (int i = 0; i < arRow.length; i++)
            arRow[i] = cursor.getType(i) == Cursor.FIELD_TYPE_BLOB ? cursor.getBlob(i) : cursor.getString(i);
        cursor.close();
        db.close();
        return arRow;
    }

    private static void waitFor(Callable<Boolean> objCondition) throws Exception {
        for (int i = 0; i < 100 && !objCondition.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(objCondition.call());
    }

    private LightJDoc openRows() throws Exception {
        LightJDoc doc = open(ROWS, "CREATE TABLE ITEM(ID INTEGER, NAME TEXT, PHOTO BLOB)",
                "INSERT INTO ITEM VALUES (1, 'a', NULL), (2, 'b', NULL)");
        final ExtensionScrollAtom objScroll = (ExtensionScrollAtom) doc.getAtomByVarName("items");
        waitFor(() -> objScroll.getDataRowCount() == 2);
        waitFor(() -> "2".equals(objScroll.getValue(1, "rowId")));
        return doc;
    }

    @Test
    public void savesAndReadsBackScanAndTextWithQuote() throws Exception {
        LightJDoc doc = open("{'Connections': [{'ModuleKey': 't.db'}], 'Fields': [{'Table': 'DOC', 'Field': 'ID', 'Filter': '1'},"
                        + "{'Table': 'DOC', 'Field': 'PHOTO'}, {'Table': 'DOC', 'Field': 'MEMO'}], 'Views': [{'Atoms': ["
                        + "{'Type': 'Input', 'VarName': 'docId', 'FieldIndex': 0}, {'Type': 'Scan', 'VarName': 'scan', 'FieldIndex': 1},"
                        + "{'Type': 'Input', 'VarName': 'memo', 'FieldIndex': 2, 'FieldTypeString': 'text'}]}]}",
                "CREATE TABLE DOC(ID INTEGER, PHOTO BLOB, MEMO TEXT)", "INSERT INTO DOC VALUES (1, x'01', 'old'), (2, NULL, 'other')");
        Scan scan = (Scan) doc.getAtomByVarName("scan");
        Atom memo = doc.getAtomByVarName("memo");
        assertEquals("old", memo.getValue());
        scan.setValue(new byte[]{7, 8});
        memo.setValue("O'Brien");
        doc.getActionManager().executeInputRowSaveAction();
        assertArrayEquals(new Object[]{new byte[]{7, 8}, "O'Brien"}, row("SELECT PHOTO, MEMO FROM DOC WHERE ID = 1"));
        assertEquals("other", row("SELECT MEMO FROM DOC WHERE ID = 2")[0]);

        scan.setValue((byte[]) null);
        memo.setValue("");
        doc.getActionManager().executeInquiryAction(0, "");
        assertArrayEquals(new byte[]{7, 8}, scan.getImageValue());
        assertEquals("O'Brien", memo.getValue());
    }

    @Test
    public void savesAndReadsBackRowImageAndValue() throws Exception {
        LightJDoc doc = openRows();
        ExtensionScrollAtom objScroll = (ExtensionScrollAtom) doc.getAtomByVarName("items");
        final ExtensionScrollofAtom control = (ExtensionScrollofAtom) objScroll.getAtomView();
        objScroll.setValue(1, "NAME", "b'2");
        objScroll.addUpdateFlag(1, objScroll.getDataRowColIndex("NAME"), "b'2");
        control.setControlValue(1, "rowPhoto", new byte[]{5, 6});
        objScroll.addImgUpdateRow(1);
        doc.getActionManager().executeInputRowSaveAction();
        assertArrayEquals(new Object[]{"b'2", new byte[]{5, 6}}, row("SELECT NAME, PHOTO FROM ITEM WHERE ID = 2"));
        assertEquals("0", row("SELECT COUNT(*) FROM ITEM WHERE ID = 1 AND PHOTO IS NOT NULL")[0]);

        control.setControlValue(1, "rowPhoto", (byte[]) null);
        doc.getActionManager().executeInquiryAction(0, "");
        waitFor(() -> Arrays.equals(new byte[]{5, 6}, control.getControlImgValue(1, "rowPhoto")));
    }

    @Test
    public void answersAtomWithNoFieldAndRowWithNoKey() throws Exception {
        LightJDoc doc = openRows();
        ActionManager objManager = doc.getActionManager();
        ExtensionScrollAtom objScroll = (ExtensionScrollAtom) doc.getAtomByVarName("items");
        ((Scan) doc.getAtomByVarName("loose")).setValue(new byte[]{1});
        assertTrue(objManager.loadSaveEndingImage(doc.getAtomByVarName("loose"), true));
        assertTrue(objManager.loadSaveExtensionEndingImage(doc.getAtomByVarName("rowNote"), true, new Integer[]{0, 1}));
        ((ExtensionScrollofAtom) objScroll.getAtomView()).setControlValue(2, "rowPhoto", new byte[]{1});
        assertFalse(objManager.loadSaveExtensionEndingImage(doc.getAtomByVarName("rowPhoto"), true, new Integer[]{2, 3}));
        objScroll.addUpdateFlag(2, objScroll.getDataRowColIndex("NAME"), "x");
        objManager.executeInputRowSaveAction();
        assertEquals("0", row("SELECT COUNT(*) FROM ITEM WHERE NAME = 'x' OR PHOTO IS NOT NULL")[0]);
    }
}
