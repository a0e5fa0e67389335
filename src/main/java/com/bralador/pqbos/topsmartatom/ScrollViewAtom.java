package com.bralador.pqbos.topsmartatom;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topsmartatom.control.ScrollViewofAtom;
import com.bralador.pqbos.toplight.LightJDoc;

import org.json.JSONObject;

/**
 * 스크롤 뷰 Atom: pages of atoms, one shown at a time.
 */
public class ScrollViewAtom extends Atom {
    /** Creates the atom from the form's properties. */
    public ScrollViewAtom(LightJDoc objDoc, JSONObject objProps) {
        super(objDoc, new ScrollViewAttrib(objProps));
    }

    /** Creates the pages control. */
    @Override
    public View createControl(Context context) {
        ScrollViewofAtom scrollViewofAtom = new ScrollViewofAtom(context, this);
        scrollViewofAtom.setLandStyle(m_objAttrib);
        scrollViewofAtom.createTabViewControl(context, (ScrollViewAttrib) m_objAttrib,
                new Rect(0, 0, getRect().getWidth(), getRect().getHeight()));
        return scrollViewofAtom;
    }
}
