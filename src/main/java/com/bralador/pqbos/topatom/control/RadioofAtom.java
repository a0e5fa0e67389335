/*
 * A radio button for a Radio atom. Checked, its value is the radio's display value, and unchecked
 * it is "". It checks itself only when given exactly its display value.
 */
package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.widget.RadioButton;

import com.bralador.pqbos.topatom.Radio;

/**
 * 라디오 컨트롤: its own value is the radio's display value; checked, it is the group's value.
 */
public class RadioofAtom extends RadioButton implements TouchControl {
    private final Radio m_objAtom;

    /** Creates the control of a radio atom. */
    public RadioofAtom(Context context, Radio objAtom) {
        super(context);
        m_objAtom = objAtom;
        setText(objAtom.getDisplay());
        // Must run after m_objAtom is set, because setValue compares against its display value.
        setValue(objAtom.getValue());
    }

    /** @return the radio's own value. */
    public String getStrValue() {
        return m_objAtom.getDisplay();
    }

    /** @return the radio's value when checked, else "". */
    @Override
    public String getValue() {
        return isChecked() ? getStrValue() : "";
    }

    /** Checks the radio when the value is its own. */
    @Override
    public void setValue(String strValue) {
        // With display "A", setValue("A") checks it and setValue("B") unchecks it, so a group's
        // stored value checks only the radio whose display matches.
        setChecked(getStrValue().equals(strValue));
    }
}
