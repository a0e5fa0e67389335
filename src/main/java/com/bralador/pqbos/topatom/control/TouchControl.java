package com.bralador.pqbos.topatom.control;

/**
 * A control whose value is text.
 */
public interface TouchControl {
    /** @return the control's value. */
    String getValue();

    /** Shows a value. */
    void setValue(String strValue);
}
