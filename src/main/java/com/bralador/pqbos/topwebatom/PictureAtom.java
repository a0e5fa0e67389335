/*
 * An atom that keeps a picture's bytes itself and pushes them into its PictureofAtom control when
 * one exists. createControl applies the stored picture, so a picture set before the view is built
 * still shows. Each row of the atom's scroll has its own picture, read from the scroll's control
 * instead.
 */
package com.bralador.pqbos.topwebatom;

import android.content.Context;
import android.view.View;

import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.control.ExtensionScrollofAtom;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topwebatom.control.PictureofAtom;

import org.json.JSONObject;

/**
 * 사진 Atom: holds a picture; a char field keeps the picture's server reference.
 */
public class PictureAtom extends Atom {
    private byte[] m_arImage;

    /** Creates the atom from the form's properties. */
    public PictureAtom(LightJDoc objDoc, JSONObject objProps) {
        super(objDoc, new PictureAttrib(objProps));
    }

    /** Creates the atom's control. */
    @Override
    public View createControl(Context context) {
        PictureofAtom pictureofAtom = new PictureofAtom(context, this);
        pictureofAtom.setImage(m_arImage);
        return pictureofAtom;
    }

    /** @return the atom's control, created on first use. */
    public PictureofAtom getControl() {
        return (PictureofAtom) createAtomView(m_objDoc.getActivityCtx());
    }

    /** @return the picture, or null. */
    public byte[] getImageValue() {
        return m_arImage;
    }

    /** @return the picture of a row of the atom's scroll, or null. */
    public byte[] getImageValue(int nRow) {
        // Reads from the scroll atom's control, not from m_arImage, so that control must be an
        // ExtensionScrollofAtom.
        return ((ExtensionScrollofAtom) getScrollAtom().getControl()).getControlImgValue(nRow, getVarName());
    }

    /** Keeps and shows a picture. */
    public void setValue(byte[] arImage) {
        m_arImage = arImage;
        if (m_viewAtom instanceof PictureofAtom)
            ((PictureofAtom) m_viewAtom).setImage(arImage);
    }

    /** Clears the picture, which the database has none of. */
    public void clearEmptyImage() {
        // The cast selects the byte[] overload of setValue, so the control is cleared along with
        // the field.
        setValue((byte[]) null);
    }
}
