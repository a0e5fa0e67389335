/*
 * A range slider atom whose settings are a RangeSliderAttrib. It overrides no control, and the row
 * adapter shows its range as text.
 */
package com.bralador.pqbos.topatom;

import com.bralador.pqbos.toplight.LightJDoc;

import org.json.JSONObject;

/**
 * 범위 슬라이더 Atom: shows its range as text.
 */
public class RangeSliderAtom extends Atom {
    /** Creates the atom from the form's properties. */
    public RangeSliderAtom(LightJDoc objDoc, JSONObject objProps) {
        super(objDoc, new RangeSliderAttrib(objProps));
    }
}
