/*
 * Frame layout that holds the controls of a document's first view. setInitLayout must be called
 * once the view is attached: it sizes the frame from the form and scale, then creates, adds and
 * positions each top-level atom's control.
 */
package com.bralador.pqandroid.model.gmap;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.toplight.LightDMTView;
import com.bralador.pqbos.toplight.LightJDoc;

/**
 * 모델 뷰: shows the form's first view, each atom's control at its rect.
 */
public class ModelView extends FrameLayout {
    private final LightJDoc m_objDoc;

    /** Creates the view of a document. */
    public ModelView(Context context, LightJDoc objDoc) {
        super(context);
        m_objDoc = objDoc;
    }

    /**
     * Sizes the view to the form and places each atom's control that is not a scroll's row.
     *
     * @param context the activity.
     */
    public void setInitLayout(Context context) {
        LightDMTView view = m_objDoc.getFirstView();
        // Form units are scaled to pixels and truncated; for example, a width of 400 at scale 1.5
        // gives 600 pixels.
        setLayoutParams(new FrameLayout.LayoutParams((int) (view.getViewAttrib().getFormWidth() * GraphicLib.s_fScale),
                (int) (view.getViewAttrib().getFormHeight() * GraphicLib.s_fScaleY)));
        for (Atom objAtom : view.getAtomList()) {
            // Atoms inside a scroll, and atoms with a nonempty TabPage array, are skipped here.
            if (objAtom.getScrollAtom() != null || objAtom.getAttrib().getArray("TabPage").length() > 0)
                continue;
            View control = objAtom.createAtomView(context);
            // Android refuses a view that already has a parent, so only a parentless control is
            // added.
            if (control.getParent() == null)
                addView(control);
            // Every control placed here is moved to its atom's rect, even one that was already
            // attached.
            objAtom.moveControl(control, objAtom.getRect());
        }
    }
}
