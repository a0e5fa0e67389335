/*
 * An atom whose view is an ad control configured from its AdvertiseAttrib.
 */
package com.bralador.pqbos.topsmartatom;

import android.content.Context;
import android.view.View;

import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topsmartatom.control.AdvertiseofAtom;
import com.bralador.pqbos.toplight.LightJDoc;

import org.json.JSONObject;

/**
 * 광고 Atom: shows an ad of its attrib's type.
 */
public class AdvertiseAtom extends Atom {
    /** Creates the atom from the form's properties. */
    public AdvertiseAtom(LightJDoc objDoc, JSONObject objProps) {
        // Wrapping the properties in AdvertiseAttrib here is what makes the cast in createControl
        // hold.
        super(objDoc, new AdvertiseAttrib(objProps));
    }

    /** Creates the ad control and starts its ad. */
    @Override
    public View createControl(Context context) {
        AdvertiseofAtom advertiseofAtom = new AdvertiseofAtom(context);
        // The control receives both the attrib and this atom before it is returned to be placed.
        advertiseofAtom.initAdvertise(context, (AdvertiseAttrib) m_objAttrib, this);
        return advertiseofAtom;
    }
}
