/*
 * Drives saves through the scroll's input-row dialog and through the action manager against a
 * local SQLite database t.db, then reads the tables back with plain queries. The first test fills
 * the tables and opens a form whose atoms bind to ITEM and DOC columns. It edits both form atoms
 * and a scroll row, saves, checks each column, and reopens the form to see the values load again.
 * The second test checks that a scroll with no query keys its row saves on the form's where
 * statement as well as on its row values.
 */
package com.bralador.pqbos.function;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bralador.pqbos.topatom.ExtensionScrollAtom;
import com.bralador.pqbos.topatom.Scan;
import com.bralador.pqbos.topatom.control.EditofAtom;
import com.bralador.pqbos.topatom.control.ExtensionScrollofAtom;
import com.bralador.pqbos.topatom.control.ScanofAtom;
import com.bralador.pqbos.topatom.control.ScrollForm;
import com.bralador.pqbos.toplight.LightJDoc;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ActionManagerTest {
    /**
     * Field indexes 0 to 5 are ITEM.ID, ITEM.NAME keyed on ID, ITEM.PHOTO, DOC.ID with filter 1,
     * DOC.PHOTO and DOC.MEMO. Query group 3 fills the scroll's rowId and NAME from ITEM, and the
     * %s in book's Value takes a file path through String.format.
     */
    private static final String FORM = "{'Connections': [{'Local': true, 'ModuleKey': 't.db'}],"
            + "'Fields': [{'Table': 'ITEM', 'Field': 'ID'}, {'Table': 'ITEM', 'Field': 'NAME', 'KeyField': 'ID'}, {'Table': 'ITEM', 'Field': 'PHOTO'},"
            + "{'Table': 'DOC', 'Field': 'ID', 'Filter': '1'}, {'Table': 'DOC', 'Field': 'PHOTO'}, {'Table': 'DOC', 'Field': 'MEMO'}],"
            + "'Queries': {'3': [{'Select': 'SELECT ID, NAME FROM ITEM ORDER BY ID', 'SelectAtoms': ['rowId', 'NAME']}]},"
            + "'Views': [{'Atoms': [{'Type': 'ExtensionScrollAtom', 'VarName': 'items', 'SQLIndex': 0, 'InputRow': true, 'AllRow': 3,"
            + " 'BindedAtoms': ['rowId', 'NAME', 'rowPhoto', 'rowNote'], 'Rect': [0, 0, 300, 120]},"
            + "{'Type': 'Input', 'VarName': 'rowId', 'FieldIndex': 0, 'FieldTypeString': 'number', 'Rect': [0, 0, 50, 40]},"
            + "{'Type': 'Input', 'VarName': 'NAME', 'FieldIndex': 1, 'FieldTypeString': 'char', 'Rect': [50, 0, 150, 40]},"
            + "{'Type': 'Scan', 'VarName': 'rowPhoto', 'FieldIndex': 2, 'Rect': [200, 0, 50, 40]},"
            + "{'Type': 'Scan', 'VarName': 'rowNote', 'Rect': [250, 0, 50, 40]}, {'Type': 'Scan', 'VarName': 'loose', 'Rect': [0, 130, 50, 40]},"
            + "{'Type': 'Input', 'VarName': 'docId', 'FieldIndex': 3, 'Rect': [50, 130, 50, 40]},"
            + "{'Type': 'Scan', 'VarName': 'scan', 'FieldIndex': 4, 'Rect': [100, 130, 50, 40]},"
            + "{'Type': 'Input', 'VarName': 'memo', 'FieldIndex': 5, 'FieldTypeString': 'text', 'Rect': [0, 180, 300, 40]},"
            + "{'Type': 'EBookMultiMedia', 'VarName': 'book', 'FieldIndex': 3, 'ThumbnailDBFieldName': 'BOOK', 'Value': '%s', 'Rect': [0, 230, 50, 40]}]}]}";

    /**
     * Returns the first row of a query on t.db, with BLOB columns as byte arrays and all others as
     * strings, so a SQL NULL comes back as null. The query must match at least one row, since the
     * result of moveToFirst is not checked.
     */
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

    /**
     * Opens the form and waits until scroll row 1 has rowId 2, which with ORDER BY ID means both
     * ITEM rows are loaded.
     */
    private static LightJDoc open(String strForm) throws Exception {
        LightJDoc doc = ScrollForm.openForm(strForm).getDocument();
        ExtensionScrollAtom objScroll = (ExtensionScrollAtom) doc.getAtomByVarName("items");
        ScrollForm.pump(() -> "2".equals(objScroll.getValue(1, "rowId")));
        return doc;
    }

    @Test
    public void theInputRowDialogSavesTheFormAndTheRowAndTheyReopen() throws Exception {
        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("t.db", 0, null);
        db.execSQL("CREATE TABLE ITEM(ID INTEGER, NAME TEXT, PHOTO BLOB)");
        db.execSQL("INSERT INTO ITEM VALUES (1, 'a', NULL), (2, 'b', NULL)");
        db.execSQL("CREATE TABLE DOC(ID INTEGER, PHOTO BLOB, MEMO TEXT, BOOK BLOB)");
        // DOC row 1 is the one the DOC.ID filter of 1 selects; row 2 must come out of the save
        // unchanged.
        db.execSQL("INSERT INTO DOC VALUES (1, x'01', 'old', NULL), (2, NULL, 'other', NULL)");
        db.close();
        File fileCover = File.createTempFile("cover", ".png");
        // Writes an 8 by 6 black PNG for book to store in DOC.BOOK. A later check reads its first
        // byte, 0x89, which starts every PNG file.
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", fileCover);
        String strForm = String.format(FORM, fileCover.getPath());
        LightJDoc doc = open(strForm);
        EditText memo = (EditText) doc.getAtomByVarName("memo").getAtomView();
        assertEquals("old", memo.getText().toString());
        // The single and double quotes in the memo check that the saved text is stored exactly as
        // typed.
        memo.setText("O'Brien's \"typed\" memo");
        ((Scan) doc.getAtomByVarName("scan")).setValue(new byte[]{7, 8});

        ExtensionScrollofAtom control = (ExtensionScrollofAtom) ((ExtensionScrollAtom) doc.getAtomByVarName("items")).getControl();
        // Opens the row menu on adapter position 2 and picks 수정하기, which fills the input-row
        // dialog. The dialog must then show NAME b, the second ITEM row.
        ScrollForm.longPressAndPick(control, 2, "수정하기");
        // In the dialog layout, child 1 holds the bound atoms by tag and child 2 holds the
        // buttons, the first of them labelled 수정.
        LinearLayout layout = control.getInputRowLayout();
        RelativeLayout atoms = (RelativeLayout) layout.getChildAt(1);
        EditofAtom edit = atoms.findViewWithTag("NAME");
        assertEquals("b", edit.getValue());
        edit.setValue("b'2");
        ((ScanofAtom) atoms.findViewWithTag("rowPhoto")).setImage(new byte[]{5, 6}, true);
        Button save = (Button) ((RelativeLayout) layout.getChildAt(2)).getChildAt(0);
        assertEquals("수정", save.getText().toString());
        save.performClick();
        // The save completes later; the scroll's row 1 image turning into {5, 6} marks it
        // finished.
        ScrollForm.pump(() -> Arrays.equals(new byte[]{5, 6}, control.getControlImgValue(1, "rowPhoto")));

        // The save wrote the form atoms to DOC row 1 only: the scan bytes, the memo, and in BOOK
        // the bytes of the PNG file.
        Object[] arDoc = row("SELECT PHOTO, MEMO, BOOK FROM DOC WHERE ID = 1");
        assertArrayEquals(new Object[]{new byte[]{7, 8}, "O'Brien's \"typed\" memo"}, Arrays.copyOf(arDoc, 2));
        assertEquals(0x89, ((byte[]) arDoc[2])[0] & 0xff);
        assertEquals("other", row("SELECT MEMO FROM DOC WHERE ID = 2")[0]);
        // ITEM row 2, found through NAME's key field ID, gets the dialog's name and photo, while
        // row 1 keeps its NULL photo.
        assertArrayEquals(new Object[]{"b'2", new byte[]{5, 6}}, row("SELECT NAME, PHOTO FROM ITEM WHERE ID = 2"));
        assertNull(row("SELECT PHOTO FROM ITEM WHERE ID = 1")[0]);

        // Reopening the form loads every saved value back from the database into its atom.
        doc = open(strForm);
        assertEquals("O'Brien's \"typed\" memo", doc.getAtomByVarName("memo").getValue());
        assertArrayEquals(new byte[]{7, 8}, ((Scan) doc.getAtomByVarName("scan")).getImageValue());
        assertEquals("b'2", ((ExtensionScrollAtom) doc.getAtomByVarName("items")).getValue(1, "NAME"));
    }

    @Test
    public void aScrollWithoutAQuerySavesItsRowPhotosWhereItsFormValuesSay() throws Exception {
        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("t.db", 0, null);
        db.execSQL("CREATE TABLE ITEM(ID INTEGER, SHOP TEXT, PHOTO BLOB)");
        // Two rows have ID 2 and differ only in SHOP, so only the where statement with shop's
        // value A can tell them apart.
        db.execSQL("INSERT INTO ITEM VALUES (1, 'A', NULL), (2, 'A', NULL), (2, 'B', NULL)");
        db.close();
        // With no SQLIndex, the scroll works on TableStatement ITEM filtered by WhereStatement,
        // where {shop} takes the shop atom's value A.
        LightJDoc doc = ScrollForm.openForm("{'Connections': [{'Local': true, 'ModuleKey': 't.db'}],"
                + "'Fields': [{'Table': 'ITEM', 'Field': 'ID'}, {'Table': 'ITEM', 'Field': 'PHOTO'}], 'Views': [{'Atoms': ["
                + "{'Type': 'ExtensionScrollAtom', 'VarName': 'items', 'InputRow': true, 'AllRow': 2, 'TableStatement': 'ITEM',"
                + " 'WhereStatement': 'ITEM.SHOP = {shop}', 'BindedAtoms': ['rowId', 'rowPhoto'], 'Rect': [0, 0, 300, 120]},"
                + "{'Type': 'Input', 'VarName': 'rowId', 'FieldIndex': 0, 'FieldTypeString': 'number', 'Rect': [0, 0, 50, 40]},"
                + "{'Type': 'Scan', 'VarName': 'rowPhoto', 'FieldIndex': 1, 'Rect': [200, 0, 50, 40]},"
                + "{'Type': 'Input', 'VarName': 'shop', 'Value': 'A', 'Rect': [0, 130, 50, 40]}]}]}").getDocument();
        ExtensionScrollAtom objScroll = (ExtensionScrollAtom) doc.getAtomByVarName("items");
        ExtensionScrollofAtom control = (ExtensionScrollofAtom) objScroll.getControl();
        // The dialog on adapter position 1 sets rowId 2 and a photo; saving it must update only
        // the row with ID 2 and SHOP A.
        ScrollForm.longPressAndPick(control, 1, "수정하기");
        RelativeLayout atoms = (RelativeLayout) control.getInputRowLayout().getChildAt(1);
        ((EditofAtom) atoms.findViewWithTag("rowId")).setValue("2");
        ((ScanofAtom) atoms.findViewWithTag("rowPhoto")).setImage(new byte[]{5, 6}, true);
        ((RelativeLayout) control.getInputRowLayout().getChildAt(2)).getChildAt(0).performClick();
        assertArrayEquals(new byte[]{5, 6}, (byte[]) row("SELECT PHOTO FROM ITEM WHERE ID = 2 AND SHOP = 'A'")[0]);

        // Sets scroll row 0's photo and saves it through the action manager with row index 0. The
        // checks expect row 0 to hold rowId 2, so only ID 2 with SHOP A changes, while ID 1 and
        // the SHOP B row stay NULL.
        objScroll.setValue(0, "rowPhoto", new byte[]{7});
        assertTrue(doc.getActionManager().loadSaveEndingImage(doc.getAtomByVarName("rowPhoto"), true, 0));
        assertArrayEquals(new Object[]{null, new byte[]{7}, null}, new Object[]{row("SELECT PHOTO FROM ITEM WHERE ID = 1")[0],
                row("SELECT PHOTO FROM ITEM WHERE ID = 2 AND SHOP = 'A'")[0], row("SELECT PHOTO FROM ITEM WHERE SHOP = 'B'")[0]});
    }
}
