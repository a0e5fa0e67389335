/*
 * Check atom: it reads its settings through InputScndAttrib and replaces the base label with a
 * CheckofAtom control, which is given the atom itself.
 */
package com.bralador.pqbos.topatom;

import android.content.Context;
import android.view.View;
import com.bralador.pqbos.topatom.control.CheckofAtom;
import com.bralador.pqbos.toplight.LightJDoc;

import org.json.JSONObject;

/**
 * 체크 Atom.
 */
public class Check extends Atom {
    /** Creates the atom from the form's properties. */
    public Check(LightJDoc objDoc, JSONObject objProps) {
        super(objDoc, new InputScndAttrib(objProps));
    }

    /** Creates the atom's control. */
    @Override
    public View createControl(Context context) {
        return new CheckofAtom(context, this);
    }
}
