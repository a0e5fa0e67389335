package com.bralador.pqbos.topatom;

import android.content.Context;
import android.view.View;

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

    /** Creates the atom's control. */
    @Override
    public View createControl(Context context) {
        return super.createControl(context);
    }
}
