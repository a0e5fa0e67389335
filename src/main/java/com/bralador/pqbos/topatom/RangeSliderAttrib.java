/*
 * Reads a range's start and end from the form's properties as floats, each 0 when missing.
 */
package com.bralador.pqbos.topatom;

import org.json.JSONObject;

/**
 * 범위 슬라이더 속성.
 */
public class RangeSliderAttrib extends InputScndAttrib {
    /** Creates the attrib. */
    public RangeSliderAttrib(JSONObject objProps) {
        super(objProps);
    }

    /** @return the range's start. */
    public float getStartValue() {
        // optDouble gives the fallback for a missing or non-numeric value, and the cast drops any
        // precision beyond float.
        return (float) m_objProps.optDouble("StartValue", 0);
    }

    /** @return the range's end. */
    public float getEndValue() {
        return (float) m_objProps.optDouble("EndValue", 0);
    }
}
