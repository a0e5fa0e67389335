/*
 * A date control that adds nothing to the combo control: it shows and returns the atom's value as
 * plain text.
 */
package com.bralador.pqbos.topatom.control;

import android.content.Context;

import com.bralador.pqbos.topatom.Atom;

/**
 * Date control: shows the atom's value, as the combo control does.
 */
public class DateofAtom extends ComboofAtom {
    /** Creates the control of the atom. */
    public DateofAtom(Context context, Atom objAtom) {
        super(context, objAtom);
    }
}
