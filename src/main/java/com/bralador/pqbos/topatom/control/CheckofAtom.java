/*
 * A check box whose checked state stands for an atom's text value. A value equal to the check
 * value checks it and anything else unchecks it. Reading it back gives the check or uncheck value,
 * both taken from the atom's attrib, with "1" and "0" used when the attrib's string is empty.
 */
package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.widget.CheckBox;

import com.bralador.pqbos.topatom.Atom;

/**
 * 체크 컨트롤: checked gives the check value, unchecked the uncheck value.
 */
public class CheckofAtom extends CheckBox implements TouchControl {
    private final Atom m_objAtom;

    /** Creates the control of a check atom. */
    public CheckofAtom(Context context, Atom objAtom) {
        super(context);
        m_objAtom = objAtom;
        setText(objAtom.getAttrib().getString("Display"));
        // Must run after m_objAtom is set, because setValue reads the check value through it.
        setValue(objAtom.getValue());
    }

    /** @return the value of the checked state, "1" by default. */
    public String getCheckValue() {
        String strValue = m_objAtom.getAttrib().getString("CheckValue");
        return strValue.isEmpty() ? "1" : strValue;
    }

    /** @return the value of the unchecked state, "0" by default. */
    public String getUnCheckValue() {
        String strValue = m_objAtom.getAttrib().getString("UnCheckValue");
        return strValue.isEmpty() ? "0" : strValue;
    }

    /** @return the value of the current state. */
    @Override
    public String getValue() {
        return isChecked() ? getCheckValue() : getUnCheckValue();
    }

    /** Checks the control when the value is the check value. */
    @Override
    public void setValue(String strValue) {
        // With the defaults, "1" checks the box, while "0", "" or null unchecks it, and getValue
        // then gives "0".
        setChecked(getCheckValue().equals(strValue));
    }
}
