/*
 * A label atom on the plain input attrib; it overrides no control, so its control comes from the
 * Atom base.
 */
package com.bralador.pqbos.topatom;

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
}
