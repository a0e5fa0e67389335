package com.bralador.pqbos.function.atom;

import androidx.recyclerview.widget.RecyclerView;

import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqbos.model.ModelEvent;
import com.bralador.pqbos.model.ModelEventType;
import com.bralador.pqbos.topatom.ChartAtom;
import com.bralador.pqbos.topatom.ExtensionScrollAtom;
import com.bralador.pqbos.topatom.control.ExtensionScrollofAtom;
import com.bralador.pqbos.topatom.control.ScrollForm;
import com.bralador.pqbos.toplight.LightJDoc;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ExtensionScrollActionTest {
    private static final String PAGED = "'Rect': [0, 0, 300, 200], 'CursorSize': 10, 'ReadOnly': true,"
            + " 'ScrollOperation': [{'Var': 'total', 'Operation': 'COUNT'}]";

    @Test
    public void pagesAsTheBottomIsReached() throws Exception {
        ScrollForm.createItems(25);
        MapModelActivity activity = ScrollForm.open(PAGED, "SELECT NAME, QTY FROM ITEM ORDER BY ID");
        LightJDoc doc = activity.getDocument();
        ExtensionScrollAtom scroll = (ExtensionScrollAtom) doc.getAtomByVarName("items");
        ExtensionScrollofAtom control = (ExtensionScrollofAtom) scroll.getControl();
        RecyclerView recyclerView = control.getRecyclerView();
        ScrollForm.pump(() -> scroll.getDataRowCount() == 10 && control.getControlImgValue(9, "rowPhoto") != null);
        assertEquals(10, ((ChartAtom) doc.getAtomByVarName("chart")).getChartTable().rowCount);
        assertEquals("1", doc.getAtomByVarName("footer").getValue());

        for (int nRows : new int[]{20, 25}) {
            recyclerView.scrollToPosition(scroll.getDataRowCount() - 1);
            ScrollForm.pump(() -> scroll.getDataRowCount() == nRows && control.getControlImgValue(nRows - 1, "rowPhoto") != null);
            assertEquals(nRows, control.getAdapterItemCount());
        }
        assertEquals("item25", scroll.getValue(24, "rowName"));
        assertEquals(25, control.getControlImgValue(24, "rowPhoto")[0]);
        assertEquals("25", doc.getAtomByVarName("total").getValue());
        assertEquals(2, ShadowLog.getLogsForTag("ScriptAction").stream().filter(log -> log.msg.startsWith("event 48")).count());
    }

    @Test
    public void aChangedConditionReadsTheRowsAgain() throws Exception {
        ScrollForm.createItems(25);
        MapModelActivity activity = ScrollForm.open(PAGED, "SELECT NAME FROM ITEM WHERE ID > {cond} ORDER BY ID");
        ExtensionScrollAtom scroll = (ExtensionScrollAtom) activity.getDocument().getAtomByVarName("items");
        ExtensionScrollofAtom control = (ExtensionScrollofAtom) scroll.getControl();
        ScrollForm.pump(() -> scroll.getDataRowCount() == 10);
        activity.getDocument().getAtomByVarName("cond").setValue("20");
        control.getRecyclerView().scrollToPosition(9);
        ScrollForm.pump(() -> "item21".equals(scroll.getValue(0, "rowName")) && control.getControlImgValue(4, "rowPhoto") != null);
        assertEquals(5, scroll.getDataRowCount());
    }

    @Test
    public void errorsShowTheirToastOrCloseTheForm() throws Exception {
        MapModelActivity activity = ScrollForm.open(PAGED, "SELECT NAME FROM MISSING");
        ScrollForm.pump(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("no such table"));

        activity.getDocument().fireModelEvent(new ModelEvent(this, ModelEventType.LOGIN_AGAIN));
        assertTrue(activity.isFinishing());
    }
}
