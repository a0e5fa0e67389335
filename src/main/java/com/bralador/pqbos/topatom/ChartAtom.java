/*
 * Atom that reports a table's row count as text where a chart would be drawn. It keeps the base
 * TextView control, and makeChart writes into it. Its settings come from a ChartAttrib.
 */
package com.bralador.pqbos.topatom;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bralador.apserver.cursor.data.DBTable;
import com.bralador.pqbos.toplight.LightJDoc;

import org.json.JSONObject;

/**
 * 차트 Atom, a stand-in for a drawn chart: it shows the number of rows of the last page of the
 * scroll its ref var names as "N rows".
 */
public class ChartAtom extends Atom {
    /** Creates the atom from the form's properties. */
    public ChartAtom(LightJDoc objDoc, JSONObject objProps) {
        super(objDoc, new ChartAttrib(objProps));
    }

    /**
     * Shows the chart of a table: its number of rows.
     *
     * @param objTable  the rows.
     * @param objOption unused options.
     * @param bRedraw   true to redraw at once.
     */
    public void makeChart(DBTable objTable, Object objOption, boolean bRedraw) {
        // Before createAtomView, or when the control is not a TextView, the call does nothing;
        // otherwise a table of 7 rows shows "7 rows".
        if (m_viewAtom instanceof TextView)
            ((TextView) m_viewAtom).setText(objTable.rowCount + " rows");
    }
}
