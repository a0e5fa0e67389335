/*
 * An input atom. Its settings are an InputAttrib built from the form's properties, and its control
 * is an EditofAtom. getScrollDefaultValue reads that attrib's "DefaultValue".
 */
package com.bralador.pqbos.topatom;

import android.content.Context;
import android.view.View;
import com.bralador.pqbos.topatom.control.EditofAtom;
import com.bralador.pqbos.toplight.LightJDoc;

import org.json.JSONObject;

/**
 * 입력 Atom.
 */
public class Input extends Atom {
    /** Creates the atom from the form's properties. */
    public Input(LightJDoc objDoc, JSONObject objProps) {
        super(objDoc, new InputAttrib(objProps));
    }

    /** Creates the atom's control. */
    @Override
    public View createControl(Context context) {
        return new EditofAtom(context, this);
    }

    /** @return the value a new scroll row starts with. */
    public String getScrollDefaultValue() {
        // The cast relies on the constructor passing an InputAttrib to the base.
        return ((InputAttrib) m_objAttrib).getDefaultValue();
    }
}
