/*
 * One radio of a group. Its settings are the plain input attrib and its control is a RadioofAtom.
 * The display value and group name read here let the control and the row adapter decide which
 * radio of a group is checked.
 */
package com.bralador.pqbos.topatom;

import android.content.Context;
import android.view.View;
import com.bralador.pqbos.topatom.control.RadioofAtom;
import com.bralador.pqbos.toplight.LightJDoc;

import org.json.JSONObject;

/**
 * 라디오 Atom: one radio of a group.
 */
public class Radio extends Atom {
    /** Creates the atom from the form's properties. */
    public Radio(LightJDoc objDoc, JSONObject objProps) {
        super(objDoc, new InputScndAttrib(objProps));
    }

    /** Creates the atom's control. */
    @Override
    public View createControl(Context context) {
        return new RadioofAtom(context, this);
    }

    /** @return the radio's own value. */
    public String getDisplay() {
        // This string is both the radio's label and the value it stands for when checked.
        return m_objAttrib.getString("Display");
    }

    /** @return the radio's group. */
    public String getGroupName() {
        return m_objAttrib.getString("GroupName");
    }
}
