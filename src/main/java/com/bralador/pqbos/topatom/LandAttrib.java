/*
 * Background settings. getBackColor replaces a null from getColor with an opaque white colour, so
 * it never returns null.
 */
package com.bralador.pqbos.topatom;

import com.bralador.pqcore.topapp.gdi.ObjectColor;

import org.json.JSONObject;

/**
 * 배경 속성.
 */
public class LandAttrib extends Attrib {
    /** Creates the attrib. */
    public LandAttrib(JSONObject objProps) {
        super(objProps);
    }

    /** @return the back colour, white when the form gives none. */
    public ObjectColor getBackColor() {
        ObjectColor objColor = getColor("BackColor");
        return objColor == null ? new ObjectColor(0xFFFFFFFF) : objColor;
    }
}
