/*
 * Base control of a tab view atom: a FrameLayout of pages, one shown at a time, with page
 * creation, switching and cleanup left to subclasses. The pages of every tab view in a form share
 * the form's tab view lists. getCorrectIndex therefore finds this view's offset in those lists by
 * summing the page counts of every earlier atom in the document's atom order.
 */
package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.graphics.Rect;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.TabViewAttrib;
import com.bralador.pqbos.topsmartatom.ScrollViewAttrib;

/**
 * 탭 뷰 컨트롤: pages, one shown at a time. The pages of all tab views of a form share the
 * form's tab view lists (colours, backgrounds), in form order.
 */
public abstract class TabViewofAtom extends FrameLayout {
    /**
     * The page shown, -1 for none.
     */
    protected int m_nCurrentTab = -1;

    private final Atom m_objTabAtom;

    /** Creates the control of a tab view atom. */
    public TabViewofAtom(Context context, Atom objAtom) {
        super(context);
        m_objTabAtom = objAtom;
    }

    /** Creates the pages. */
    public abstract void createTabViewControl(Context context, TabViewAttrib objAttrib, Rect rcView);

    /** Applies the atom's settings. */
    public abstract void setLandStyle(Attrib objAttrib);

    /** @return the index of this view's first page in the form's tab view lists. */
    public int getCorrectIndex() {
        // If two ScrollViewAttrib atoms with 3 and 2 tab pages come first, this view's pages start
        // at index 5. Atoms with other attribs add nothing.
        int nIndex = 0;
        for (Atom objAtom : m_objTabAtom.getDocument().getOrderAtom()) {
            // Stopping at this atom counts only earlier atoms; if the atom isn't in the order list
            // at all, every atom is counted.
            if (objAtom == m_objTabAtom)
                break;
            if (objAtom.getAttrib() instanceof ScrollViewAttrib)
                nIndex += ((ScrollViewAttrib) objAtom.getAttrib()).getTabPageItemArray().size();
        }
        return nIndex;
    }

    /** @return the id of the tab page set. */
    public abstract int getCurrentTabId();

    /** Sets the id of the tab page set; a view's pages are its only set. */
    public void setCurrentTabId(int nTabId) {
    }

    /** Shows a page. */
    public abstract void setCurrentTab(int nIndex);

    /** @return the layout of a page, or null. */
    public abstract RelativeLayout getTabLayout(int nIndex);

    /** Sets the pages' listeners. */
    protected abstract void setEventListner();

    /** Frees what the pages hold. */
    public abstract void onDestroyProc();
}
