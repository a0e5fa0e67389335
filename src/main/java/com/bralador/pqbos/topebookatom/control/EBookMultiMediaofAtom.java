/*
 * Shows a media atom as an image. Setting the value, which is a file path, decodes that file into
 * the thumbnail the view displays, and getThumbnailBitmap re-encodes that thumbnail as PNG.
 * setValue always changes the path and the bitmap together.
 */
package com.bralador.pqbos.topebookatom.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.control.TouchControl;

import java.io.ByteArrayOutputStream;

/**
 * 이북 멀티미디어 컨트롤: its value is the media file's path and it shows the media's thumbnail.
 */
public class EBookMultiMediaofAtom extends ImageView implements TouchControl {
    private String m_strValue;
    /**
     * Null whenever the path is empty or the file could not be decoded as an image;
     * getThumbnailBitmap relies on that null.
     */
    private Bitmap m_bmThumbnail;

    /** Creates the control of a media atom. */
    public EBookMultiMediaofAtom(Context context, Atom objAtom) {
        super(context);
        setValue(objAtom.getValue());
    }

    /** @return the media file's path. */
    @Override
    public String getValue() {
        return m_strValue;
    }

    /** Takes a media file's path and shows its thumbnail when it is an image. */
    @Override
    public void setValue(String strValue) {
        m_strValue = strValue == null ? "" : strValue;
        // BitmapFactory.decodeFile returns null for a missing or non-image file, so an audio or
        // video path leaves the view blank. The file is decoded at full size.
        m_bmThumbnail = m_strValue.isEmpty() ? null : BitmapFactory.decodeFile(m_strValue);
        setImageBitmap(m_bmThumbnail);
    }

    /** @return the thumbnail as PNG bytes, or null when there is none. */
    public byte[] getThumbnailBitmap() {
        if (m_bmThumbnail == null)
            return null;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument has no effect; the bytes are encoded again on
        // every call.
        m_bmThumbnail.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    /** Leaves the edit mode; the control shows its media alike in either mode. */
    public void setEditModeFalse() {
    }

    /** Marks the control as one of the input row dialog; it shows its media there alike. */
    public void setIsInputRowDialog(boolean bInputRowDialog) {
    }
}
