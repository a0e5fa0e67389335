/*
 * An edit box for an input atom whose text is its value, with null shown as empty. autoResize
 * grows the layout size to the measured text size and never shrinks it.
 */
package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.EditText;

import com.bralador.pqbos.topatom.Atom;

/**
 * 입력 컨트롤.
 */
public class EditofAtom extends EditText implements TouchControl {
    /** Creates the control of an input atom. */
    public EditofAtom(Context context, Atom objAtom) {
        super(context);
        setText(objAtom.getValue());
    }

    /** @return the text. */
    @Override
    public String getValue() {
        return getText().toString();
    }

    /** Shows the text. */
    @Override
    public void setValue(String strValue) {
        setText(strValue == null ? "" : strValue);
    }

    /**
     * Grows the control to its text, in width, height or both.
     *
     * @param bWidth  fit the width.
     * @param bHeight fit the height.
     */
    public void autoResize(boolean bWidth, boolean bHeight) {
        // UNSPECIFIED on both sides measures the text's natural size with no limit from the
        // parent.
        measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null)
            params = new ViewGroup.LayoutParams(getMeasuredWidth(), getMeasuredHeight());
        if (bWidth)
            params.width = Math.max(params.width, getMeasuredWidth());
        if (bHeight)
            params.height = Math.max(params.height, getMeasuredHeight());
        setLayoutParams(params);
    }
}
