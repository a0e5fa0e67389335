/*
 * Adds chart getters over the atom's JSON properties: the referenced scroll variable, which is
 * empty when absent, and the data type, which is 0 when absent.
 */
package com.bralador.pqbos.topatom;

import org.json.JSONObject;

/**
 * 차트 속성.
 */
public class ChartAttrib extends Attrib {
    /** Creates the attrib. */
    public ChartAttrib(JSONObject objProps) {
        super(objProps);
    }

    /** @return the variable of the scroll whose rows the chart shows. */
    public String getRefChartVar() {
        return getString("RefChartVar");
    }

    /** @return how the chart takes its data. */
    public int getChartDataType() {
        return getInt("ChartDataType", 0);
    }
}
