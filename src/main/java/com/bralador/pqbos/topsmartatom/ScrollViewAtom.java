/*
 * Builds a paged control for this atom and leaves only the first page visible. It then places on
 * their pages the document's atoms whose "TabPage" entry names this atom.
 */
package com.bralador.pqbos.topsmartatom;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.RelativeLayout;

import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topsmartatom.control.ScrollViewofAtom;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.library.lightGdi.Rectangle;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 스크롤 뷰 Atom: pages of atoms, one shown at a time.
 */
public class ScrollViewAtom extends Atom {
    /** Creates the atom from the form's properties. */
    public ScrollViewAtom(LightJDoc objDoc, JSONObject objProps) {
        super(objDoc, new ScrollViewAttrib(objProps));
    }

    /** Creates the pages control, shows the first page and places on each page the atoms whose "TabPage" names it. */
    @Override
    public View createControl(Context context) {
        ScrollViewofAtom scrollViewofAtom = new ScrollViewofAtom(context, this);
        scrollViewofAtom.setLandStyle(m_objAttrib);
        scrollViewofAtom.createTabViewControl(context, (ScrollViewAttrib) m_objAttrib,
                new Rect(0, 0, getRect().getWidth(), getRect().getHeight()));
        // Pages from index 1 on are hidden until getTabLayout returns null, so the loop stops
        // after the last page.
        for (int i = 1; scrollViewofAtom.getTabLayout(i) != null; i++)
            scrollViewofAtom.getTabLayout(i).setVisibility(View.GONE);
        scrollViewofAtom.setCurrentTab(0);

        for (Atom objAtom : m_objDoc.getOrderAtom()) {
            // "TabPage" holds the owner's variable name, then a page index: ["scroll1", 2] puts
            // the atom on page 2 of the scroll named scroll1. A missing index counts as page 0.
            JSONArray arPage = objAtom.getAttrib().getArray("TabPage");
            RelativeLayout layout = scrollViewofAtom.getTabLayout(arPage.optInt(1));
            if (getVarName().equals(arPage.optString(0)) && layout != null) {
                Rectangle rcRect = objAtom.getRect();
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(rcRect.getWidth(), rcRect.getHeight());
                // The atom's form position becomes its margins on the page, so an atom at (10, 20)
                // sits 10 right of and 20 below the page's corner.
                params.leftMargin = rcRect.getX();
                params.topMargin = rcRect.getY();
                layout.addView(objAtom.createAtomView(context), params);
            }
        }
        return scrollViewofAtom;
    }
}
