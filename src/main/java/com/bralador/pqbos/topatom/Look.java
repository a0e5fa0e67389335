package com.bralador.pqbos.topatom;

import android.content.Context;
import android.view.View;

import com.bralador.pqbos.toplight.LightJDoc;

import org.json.JSONObject;

/**
 * 라벨 Atom: shows its value.
 */
public class Look extends Atom {
    /** Creates the atom from the form's properties. */
    public Look(LightJDoc objDoc, JSONObject objProps) {
        super(objDoc, new InputScndAttrib(objProps));
    }

    /** Creates the atom's control. */
    @Override
    public View createControl(Context context) {
        return super.createControl(context);
    }
}
