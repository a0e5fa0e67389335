package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.widget.TextView;

import com.bralador.pqbos.topatom.Atom;

/**
 * Date control: shows the atom's value.
 */
public class DateofAtom extends TextView implements TouchControl {
    /** Creates the control of the atom. */
    public DateofAtom(Context context, Atom objAtom) {
        super(context);
        setText(objAtom.getValue());
    }

    /** @return the value. */
    @Override
    public String getValue() {
        return getText().toString();
    }

    /** Shows a value. */
    @Override
    public void setValue(String strValue) {
        setText(strValue == null ? "" : strValue);
    }
}
