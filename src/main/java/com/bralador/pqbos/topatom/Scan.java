/*
 * Holds a scanned image either for the atom itself or, through its scroll, per row. The
 * single-image path keeps the bytes in a field and pushes them to a ScanofAtom view when there is
 * one. The row path reads and writes images in the ExtensionScrollofAtom control of the atom's
 * scroll, keyed by the atom's variable name.
 */
package com.bralador.pqbos.topatom;

import android.content.Context;
import android.view.View;

import com.bralador.pqbos.topatom.control.ExtensionScrollofAtom;
import com.bralador.pqbos.topatom.control.ScanofAtom;
import com.bralador.pqbos.toplight.LightJDoc;

import org.json.JSONObject;

/**
 * 스캔 Atom: holds a scanned image, for itself or, bound to an extension scroll, per row.
 */
public class Scan extends Atom {
    /**
     * The atom's own image; null means none.
     */
    private byte[] m_arImage;

    /** Creates the atom from the form's properties. */
    public Scan(LightJDoc objDoc, JSONObject objProps) {
        super(objDoc, new InputScndAttrib(objProps));
    }

    /** Creates the atom's control. */
    @Override
    public View createControl(Context context) {
        ScanofAtom scanofAtom = new ScanofAtom(context, this);
        // The kept image is shown at once, so a control created after setValue still shows it;
        // false marks it as not a user change.
        scanofAtom.setImage(m_arImage, false);
        return scanofAtom;
    }

    /** @return the image, or null. */
    public byte[] getImageValue() {
        return m_arImage;
    }

    /** @return the image of a row of the atom's scroll, or null. */
    public byte[] getImageValue(int nRow) {
        // Requires the atom to be bound to a scroll whose control is an ExtensionScrollofAtom;
        // otherwise the cast throws ClassCastException.
        return ((ExtensionScrollofAtom) getScrollAtom().getControl()).getControlImgValue(nRow, getVarName());
    }

    /** Keeps and shows an image. */
    public void setValue(byte[] arImage) {
        m_arImage = arImage;
        // When the atom's view isn't a ScanofAtom, the image is only kept in the field, and
        // createControl shows it when a control is made.
        if (m_viewAtom instanceof ScanofAtom)
            ((ScanofAtom) m_viewAtom).setImage(arImage, false);
    }

    /**
     * Keeps the image of a row of the atom's scroll.
     *
     * @param arImage  the image.
     * @param nRow     the row.
     * @param strWhere the row's WHERE clause, which the row is read back with.
     */
    public void setValue(byte[] arImage, int nRow, String strWhere) {
        ((ExtensionScrollofAtom) getScrollAtom().getControl()).setControlValue(nRow, getVarName(), arImage);
    }

    /** Clears the image, which the database has none of. */
    public void clearEmptyImage() {
        // The cast picks the byte[] overload for the null argument.
        setValue((byte[]) null);
    }
}
