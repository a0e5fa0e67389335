package com.bralador.pqbos.topatom.control;

import android.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.ExtensionScrollAtom;
import com.bralador.pqbos.toplight.LightJDoc;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExtensionScrollofAtomTest {
    private static final String SELECT = "SELECT NAME FROM ITEM ORDER BY ID";
    private ExtensionScrollAtom m_objScroll;
    private ExtensionScrollofAtom m_control;

    private MapModelActivity open(String strScrollProps, int nRows) throws Exception {
        ScrollForm.createItems(nRows);
        MapModelActivity activity = ScrollForm.open(strScrollProps, SELECT);
        m_objScroll = (ExtensionScrollAtom) activity.getDocument().getAtomByVarName("items");
        m_control = (ExtensionScrollofAtom) m_objScroll.getControl();
        ScrollForm.pump(() -> m_objScroll.getDataRowCount() == nRows && m_control.getControlImgValue(nRows - 1, "rowPhoto") != null);
        return activity;
    }

    private View cell(int nPosition, String strVarName) {
        return m_control.getRecyclerView().findViewHolderForAdapterPosition(nPosition).itemView.findViewWithTag(strVarName);
    }

    /** Holds a finger on the row at the adapter position, then picks the menu item. */
    private void longPressAndPick(int nPosition, String strItem) throws Exception {
        RecyclerView recyclerView = m_control.getRecyclerView();
        View row = recyclerView.findViewHolderForAdapterPosition(nPosition).itemView;
        recyclerView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 250, row.getTop() + 5, 0));
        Thread.sleep(600);
        recyclerView.dispatchTouchEvent(MotionEvent.obtain(0, 600, MotionEvent.ACTION_UP, 250, row.getTop() + 5, 0));
        ShadowAlertDialog menu = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        menu.clickOnItem(Arrays.asList(menu.getItems()).indexOf(strItem));
        ScrollForm.pump(() -> true);
    }

    @Test
    public void rowsShowValuesAndImages() throws Exception {
        open("'Rect': [0, 0, 300, 200], 'ReadOnly': true", 3);
        assertEquals(3, m_control.getAdapterItemCount());
        for (int nRow = 0; nRow < 3; nRow++) {
            assertEquals("item" + (nRow + 1), ((EditofAtom) cell(nRow, "rowName")).getValue());
            assertEquals(nRow + 1, ((ScanofAtom) cell(nRow, "rowPhoto")).getImage()[0]);
        }
    }

    @Test
    public void longPressInsertsAndDeletesARow() throws Exception {
        open("'Rect': [0, 0, 300, 200]", 3);
        longPressAndPick(1, "행추가");
        assertEquals(4, m_objScroll.getDataRowCount());
        assertEquals("", m_objScroll.getValue(1, "rowName"));
        assertEquals("item2", ((EditofAtom) cell(2, "rowName")).getValue());

        longPressAndPick(0, "행삭제");
        assertEquals(3, m_objScroll.getDataRowCount());
        assertEquals("", ((EditofAtom) cell(0, "rowName")).getValue());
        assertEquals("item2", m_objScroll.getValue(1, "rowName"));
    }

    @Test
    public void modifyEditsTheRowInTheInputRowDialog() throws Exception {
        open("'Rect': [0, 0, 300, 200], 'InputRow': true", 3);
        longPressAndPick(2, "수정하기");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        LinearLayout layout = m_control.getInputRowLayout();
        RelativeLayout atoms = (RelativeLayout) layout.getChildAt(1);
        EditofAtom edit = (EditofAtom) atoms.findViewWithTag("rowName");
        assertEquals("item2", edit.getValue());
        assertEquals(2, ((ScanofAtom) atoms.findViewWithTag("rowPhoto")).getImage()[0]);

        edit.setValue("pencil");
        Button save = (Button) ((RelativeLayout) layout.getChildAt(2)).getChildAt(0);
        assertEquals("수정", save.getText().toString());
        save.performClick();
        assertEquals("pencil", m_objScroll.getValue(1, "rowName"));
        assertTrue(m_control.getAttrib().isRefreshScrollTopFlag());
        assertFalse(dialog.isShowing());
        ScrollForm.pump(() -> m_objScroll.getUpdateFlags().isEmpty() && m_control.getControlImgValue(2, "rowPhoto") != null);
    }

    @Test
    public void aScrollOfType2GrowsToItsRowsAndMovesTheAtomsBelow() throws Exception {
        MapModelActivity activity = open("'Rect': [0, 0, 300, 40], 'ScrollType': 2, 'ReadOnly': true,"
                + " 'BoundsStatus': [{'ProperVar': 'footer', 'BoundStatus': 1}, {'ProperVar': 'total', 'BoundStatus': 0}]", 3);
        LightJDoc doc = activity.getDocument();
        assertEquals(120, m_control.getLayoutParams().height);
        Atom footer = doc.getAtomByVarName("footer");
        assertEquals(130, footer.getRect().getY());
        assertEquals(130, ((FrameLayout.LayoutParams) footer.getAtomView().getLayoutParams()).topMargin);
        assertEquals(120, doc.getAtomByVarName("total").getRect().getHeight());
        assertEquals(600, doc.getFirstView().getViewAttrib().getFormHeight());
    }
}
