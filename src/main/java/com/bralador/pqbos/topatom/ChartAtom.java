package com.bralador.pqbos.topatom;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bralador.apserver.cursor.data.DBTable;
import com.bralador.pqbos.toplight.LightJDoc;

import org.json.JSONObject;

/**
 * 차트 Atom, a stand-in for a drawn chart: it keeps the rows of the last page of the scroll its
 * ref var names and shows "N rows".
 */
public class ChartAtom extends Atom {
    private DBTable m_objChartTable;

    /** Creates the atom from the form's properties. */
    public ChartAtom(LightJDoc objDoc, JSONObject objProps) {
        super(objDoc, new ChartAttrib(objProps));
    }

    /**
     * Builds the chart's data from a table.
     *
     * @param objTable  the rows.
     * @param objOption unused options.
     * @param bRedraw   true to redraw at once.
     */
    public void makeChart(DBTable objTable, Object objOption, boolean bRedraw) {
        m_objChartTable = objTable;
        if (m_viewAtom instanceof TextView)
            ((TextView) m_viewAtom).setText(objTable.rowCount + " rows");
    }

    /** @return the chart's data, or null before the first. */
    public DBTable getChartTable() {
        return m_objChartTable;
    }
}
