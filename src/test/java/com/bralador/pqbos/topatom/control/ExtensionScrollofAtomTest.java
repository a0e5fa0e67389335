/*
 * Checks how the extension scroll control lays out its rows. A scroll of type 2 grows with its
 * rows and moves or stretches the atoms tied to it by BoundsStatus. Rows are inserted and deleted
 * from the row menu, and images still show in a read-only scroll.
 */
package com.bralador.pqbos.topatom.control;

import android.view.View;
import android.widget.FrameLayout;

import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.ExtensionScrollAtom;
import com.bralador.pqbos.toplight.LightJDoc;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ExtensionScrollofAtomTest {
    private static final String SELECT = "SELECT NAME FROM ITEM ORDER BY ID";
    private ExtensionScrollAtom m_objScroll;
    private ExtensionScrollofAtom m_control;

    /**
     * Builds ITEM with nRows rows, opens the scroll form, and waits until every row and the last
     * row's photo are loaded.
     */
    private MapModelActivity open(String strScrollProps, String strSelect, int nRows) throws Exception {
        ScrollForm.createItems(nRows);
        MapModelActivity activity = ScrollForm.open(strScrollProps, strSelect);
        m_objScroll = (ExtensionScrollAtom) activity.getDocument().getAtomByVarName("items");
        m_control = (ExtensionScrollofAtom) m_objScroll.getControl();
        ScrollForm.pump(() -> m_objScroll.getDataRowCount() == nRows && m_control.getControlImgValue(nRows - 1, "rowPhoto") != null);
        return activity;
    }

    /**
     * Returns the view tagged with the var name inside the row bound at the adapter position. That
     * row must be laid out, or findViewHolderForAdapterPosition returns null.
     */
    private View cell(int nPosition, String strVarName) {
        return m_control.getRecyclerView().findViewHolderForAdapterPosition(nPosition).itemView.findViewWithTag(strVarName);
    }

    @Test
    public void aScrollOfType2GrowsToItsRowsAndMovesTheAtomsBelow() throws Exception {
        LightJDoc doc = open("'Rect': [0, 0, 300, 40], 'ScrollType': 2,"
                + " 'BoundsStatus': [{'ProperVar': 'footer', 'BoundStatus': 1}, {'ProperVar': 'total', 'BoundStatus': 0}]", SELECT, 3).getDocument();
        Atom footer = doc.getAtomByVarName("footer");
        // Each row takes the 40 px height of the Rect, so three rows make 120. footer, with
        // BoundStatus 1, moves down by the 80 px of growth, from 50 to 130. total, with
        // BoundStatus 0, grows from 40 to 120 instead.
        assertEquals(120, m_control.getLayoutParams().height);
        assertEquals(130, ((FrameLayout.LayoutParams) footer.getAtomView().getLayoutParams()).topMargin);
        assertEquals(120, doc.getAtomByVarName("total").getRect().getHeight());
        assertEquals(600, doc.getFirstView().getViewAttrib().getFormHeight());

        // Inserting at position 1 adds an empty row there and pushes item2 to position 2. Four
        // rows make 160 px, and footer moves to 50 + 120 = 170.
        ScrollForm.longPressAndPick(m_control, 1, "행추가");
        assertEquals(4, m_objScroll.getDataRowCount());
        assertEquals("", m_objScroll.getValue(1, "rowName"));
        assertEquals("item2", ((EditofAtom) cell(2, "rowName")).getValue());
        assertEquals(160, m_control.getLayoutParams().height);
        assertEquals(170, footer.getRect().getY());

        // Two deletes at position 0 drop item1 and then the empty row, leaving item2 and item3 in
        // 80 px, with footer at 50 + 40 = 90.
        ScrollForm.longPressAndPick(m_control, 0, "행삭제");
        ScrollForm.longPressAndPick(m_control, 0, "행삭제");
        assertEquals(2, m_objScroll.getDataRowCount());
        assertEquals("item2", ((EditofAtom) cell(0, "rowName")).getValue());
        assertEquals(80, m_control.getLayoutParams().height);
        assertEquals(90, ((FrameLayout.LayoutParams) footer.getAtomView().getLayoutParams()).topMargin);
    }

    @Test
    public void aReadOnlyScrollShowsTheImageOfARowAfterRowsWithNoName() throws Exception {
        // Rows 1 and 2 get a NULL name, yet row 3's photo, byte 3, must still show in its cell.
        open("'Rect': [0, 0, 300, 150], 'ReadOnly': true", "SELECT CASE WHEN ID > 2 THEN NAME END FROM ITEM ORDER BY ID", 3);
        assertEquals(3, ((ScanofAtom) cell(2, "rowPhoto")).getImage()[0]);
    }
}
