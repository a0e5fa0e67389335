/*
 * An image view that keeps an image's bytes and shows them decoded as a bitmap; null clears both
 * the bytes and the picture.
 */
package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.bralador.pqbos.topatom.Atom;

/**
 * 스캔 컨트롤: shows the scanned image.
 */
public class ScanofAtom extends ImageView {
    private byte[] m_arImage;

    /** Creates the control of a scan atom. */
    public ScanofAtom(Context context, Atom objAtom) {
        super(context);
    }

    /** @return the image's bytes, or null. */
    public byte[] getImage() {
        return m_arImage;
    }

    /**
     * Shows an image.
     *
     * @param arImage  the image's bytes, null to clear.
     * @param bChanged true when the user changed it.
     */
    public void setImage(byte[] arImage, boolean bChanged) {
        m_arImage = arImage;
        // decodeByteArray returns null for bytes it can't decode, so such an image shows nothing
        // while getImage still returns the bytes.
        setImageBitmap(arImage == null ? null : BitmapFactory.decodeByteArray(arImage, 0, arImage.length));
    }

    /** Marks the control as one of the input row dialog; it shows its image there alike. */
    public void setIsInputRowDialog(boolean bInputRowDialog) {
    }
}
