/*
 * A text view that shows an atom's value and returns its text as the value; null is shown as
 * empty.
 */
package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.widget.TextView;

import com.bralador.pqbos.topatom.Atom;

/**
 * Combo control: shows the atom's value.
 */
public class ComboofAtom extends TextView implements TouchControl {
    /** Creates the control of the atom. */
    public ComboofAtom(Context context, Atom objAtom) {
        super(context);
        setText(objAtom.getValue());
    }

    /** @return the value. */
    @Override
    public String getValue() {
        // A value set as null comes back as "", never null.
        return getText().toString();
    }

    /** Shows a value. */
    @Override
    public void setValue(String strValue) {
        setText(strValue == null ? "" : strValue);
    }
}
