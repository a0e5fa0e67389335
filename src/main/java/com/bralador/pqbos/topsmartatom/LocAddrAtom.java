/*
 * An atom whose value is a location, shown through a LocAddrofAtom control that turns the value
 * into an address field.
 */
package com.bralador.pqbos.topsmartatom;

import android.content.Context;
import android.view.View;

import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topsmartatom.control.LocAddrofAtom;
import com.bralador.pqbos.toplight.LightJDoc;

import org.json.JSONObject;

/**
 * 위치 주소 Atom: its value is "longitude,latitude" or an address text.
 */
public class LocAddrAtom extends Atom {
    /** Creates the atom from the form's properties. */
    public LocAddrAtom(LightJDoc objDoc, JSONObject objProps) {
        super(objDoc, new LocAddrAttrib(objProps));
    }

    /** Creates the address control. */
    @Override
    public View createControl(Context context) {
        // The control takes this atom and starts looking up its current value as soon as it is
        // built.
        return new LocAddrofAtom(context, this);
    }
}
