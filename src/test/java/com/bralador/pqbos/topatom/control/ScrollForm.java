/*
 * Builds the fixtures the scroll tests share and drives the Robolectric UI for them. createItems
 * fills ITEM in the app's t.db, and open and openForm write JSON text to a temporary form file and
 * start MapModelActivity on it. drag and longPressAndPick feed touch events to a view, then hand
 * over to pump. pump is the only wait: it advances the paused main looper in small steps and
 * sleeps briefly so background work can post its results. Any check of loaded data should
 * therefore follow a pump with the right condition.
 */
package com.bralador.pqbos.topatom.control;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bralador.pqandroid.model.gmap.MapModelActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A form of an extension scroll "items" over the local table ITEM: rows of rowName (NAME) and
 * rowPhoto (PHOTO), the query's second column shown in "footer", the inputs "total" and "cond"
 * and the chart "chart" of its rows.
 */
public class ScrollForm {
    /** Creates ITEM with rows 1..nRows: NAME "item i", QTY i, PHOTO the byte i. */
    public static void createItems(int nRows) {
        // The file is the app's database path for t.db, the name the forms' local connection uses,
        // so the activity opens this same database. mkdirs creates the databases folder in a fresh
        // app.
        File file = RuntimeEnvironment.getApplication().getDatabasePath("t.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        // There is no IF NOT EXISTS, so calling this twice on one database throws.
        db.execSQL("CREATE TABLE ITEM (ID INTEGER, NAME TEXT, QTY INTEGER, PHOTO BLOB)");
        for (int i = 1; i <= nRows; i++)
            db.execSQL("INSERT INTO ITEM VALUES (?, ?, ?, ?)", new Object[]{i, "item" + i, i, new byte[]{(byte) i}});
        db.close();
    }

    /** Opens the form in MapModelActivity, the scroll having the given properties (its Rect among them). */
    public static MapModelActivity open(String strScrollProps, String strSelect) throws IOException {
        // strSelect sits inside double quotes, and every ' later becomes ", so it may hold no
        // quote of either kind. strScrollProps is spliced into the scroll's object and must be
        // comma-separated properties with no trailing comma.
        String strForm = "{'Connections': [{'Local': true, 'ModuleKey': 't.db'}], 'Script': {},"
                + "'Fields': [{'Table': 'ITEM', 'Field': 'NAME'}, {'Table': 'ITEM', 'Field': 'PHOTO'}],"
                + "'Queries': {'3': [{'Select': \"" + strSelect + "\", 'SelectAtoms': ['rowName', 'footer']}]},"
                + "'Frame': {'FormWidth': 320, 'FormHeight': 480}, 'Views': [{'Atoms': ["
                + "{'Type': 'ExtensionScrollAtom', 'VarName': 'items', 'SQLIndex': 0, 'BindedAtoms': ['rowName', 'rowPhoto'],"
                + strScrollProps + "},"
                + "{'Type': 'Input', 'VarName': 'rowName', 'FieldIndex': 0, 'FieldTypeString': 'char', 'Rect': [0, 0, 200, 40]},"
                + "{'Type': 'Scan', 'VarName': 'rowPhoto', 'FieldIndex': 1, 'Rect': [200, 0, 100, 40]},"
                + "{'Type': 'Input', 'VarName': 'footer', 'Rect': [0, 50, 300, 40]},"
                + "{'Type': 'Input', 'VarName': 'total', 'Rect': [0, 100, 300, 40]},"
                + "{'Type': 'Input', 'VarName': 'cond', 'Value': '0', 'Rect': [0, 150, 300, 40]},"
                + "{'Type': 'ChartAtom', 'VarName': 'chart', 'RefChartVar': 'items', 'ChartDataType': 1, 'Rect': [0, 200, 300, 100]}"
                + "]}]}";
        return openForm(strForm);
    }

    /** Opens a form, written with ' for ", in MapModelActivity. */
    public static MapModelActivity openForm(String strForm) throws IOException {
        File file = File.createTempFile("form", ".json");
        FileWriter writer = new FileWriter(file);
        // Swapping ' for " turns the Java text into JSON.
        writer.write(strForm.replace('\'', '"'));
        writer.close();
        Intent intent = new Intent().putExtra(MapModelActivity.EXTRA_FORM_PATH, file.getPath());
        // setup runs the activity through create, start and resume, so the form is open when this
        // returns.
        return Robolectric.buildActivity(MapModelActivity.class, intent).setup().get();
    }

    /** Drags a finger up the view from near its bottom by nDy pixels, then waits for what it started. */
    public static void drag(View view, int nDy) throws Exception {
        // The finger starts at the view's horizontal centre, 5 px above its bottom edge.
        float fX = view.getWidth() / 2f, fY = view.getHeight() - 5;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fX, fY, 0));
        // Ten moves, 50 ms apart, each go up a tenth of nDy; with nDy 150 the finger passes 15, 30
        // and so on up to 150 px above the start.
        for (int i = 1; i <= 10; i++)
            view.dispatchTouchEvent(MotionEvent.obtain(0, i * 50, MotionEvent.ACTION_MOVE, fX, fY - nDy * i / 10f, 0));
        // The up event lands at 600 ms, at the full distance.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 600, MotionEvent.ACTION_UP, fX, fY - nDy, 0));
        // A condition that is already true makes pump only idle the looper for its final 100 ms.
        pump(() -> true);
    }

    /** Holds a finger on the row at the adapter position, then picks the item of the row menu. */
    public static void longPressAndPick(ExtensionScrollofAtom control, int nPosition, String strItem) throws Exception {
        RecyclerView recyclerView = control.getRecyclerView();
        View row = recyclerView.findViewHolderForAdapterPosition(nPosition).itemView;
        // The press lands at x 250, 5 px below the row's top edge.
        recyclerView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 250, row.getTop() + 5, 0));
        // 600 ms of real time pass before the up event, whose time also reads 600 ms, so the hold
        // outlasts a long-press delay.
        Thread.sleep(600);
        recyclerView.dispatchTouchEvent(MotionEvent.obtain(0, 600, MotionEvent.ACTION_UP, 250, row.getTop() + 5, 0));
        // The row menu is the latest alert dialog, and the item is picked by its text.
        ShadowAlertDialog menu = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        menu.clickOnItem(Arrays.asList(menu.getItems()).indexOf(strItem));
        pump(() -> true);
    }

    /** Runs the main looper until the condition holds, failing after 10 s. */
    public static void pump(Callable<Boolean> condition) throws Exception {
        // 10_000_000_000 ns is the 10 s limit.
        long lDeadline = System.nanoTime() + 10_000_000_000L;
        while (!condition.call()) {
            assertTrue("timed out", System.nanoTime() < lDeadline);
            // Each round moves the paused main looper on by 20 ms, running whatever came due, then
            // sleeps 5 ms of real time so other threads can post.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
        // After the condition holds, 100 ms more let tasks posted by the last step run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
