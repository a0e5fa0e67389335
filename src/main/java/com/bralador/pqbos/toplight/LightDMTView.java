/*
 * Holds one view of a document: its size, and the atoms that LightJDoc adds to it while reading
 * the form.
 */
package com.bralador.pqbos.toplight;

import com.bralador.pqbos.topatom.Atom;

import java.util.ArrayList;

/**
 * 문서 뷰: one view of the form, with its atoms.
 */
public class LightDMTView {
    private final LightJDoc m_objDoc;
    private final ViewAttrib m_objViewAttrib;
    private final ArrayList<Atom> m_alAtoms = new ArrayList<Atom>();

    /** Creates an empty view of the document. */
    public LightDMTView(LightJDoc objDoc, ViewAttrib objViewAttrib) {
        m_objDoc = objDoc;
        m_objViewAttrib = objViewAttrib;
    }

    /** @return the view's atoms, in form order. */
    public ArrayList<Atom> getAtomList() {
        // Returns the live list itself, which is how LightJDoc fills it; anything added through
        // this list also changes the view.
        return m_alAtoms;
    }

    /** @return the document. */
    public LightJDoc getDocument() {
        return m_objDoc;
    }

    /** @return the view's size. */
    public ViewAttrib getViewAttrib() {
        return m_objViewAttrib;
    }
}
