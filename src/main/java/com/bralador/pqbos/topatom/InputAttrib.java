/*
 * Adds the "DefaultValue" string to the input-like DB and sub-table settings; an Input atom gives
 * it to a new scroll row.
 */
package com.bralador.pqbos.topatom;

import org.json.JSONObject;

/**
 * 입력 Atom 속성.
 */
public class InputAttrib extends InputScndAttrib {
    /** Creates the attrib. */
    public InputAttrib(JSONObject objProps) {
        super(objProps);
    }

    /** @return the value a new scroll row starts with. */
    public String getDefaultValue() {
        return getString("DefaultValue");
    }
}
