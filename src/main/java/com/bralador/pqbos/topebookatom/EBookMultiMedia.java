/*
 * Ties a form atom that holds a media file's path to its image control, and can post that file to
 * the form's app server in the same way a picture is posted.
 */
package com.bralador.pqbos.topebookatom;

import android.content.Context;
import android.view.View;

import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topebookatom.control.EBookMultiMediaofAtom;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topwebatom.control.PictureofAtom;

import org.json.JSONObject;

import java.io.File;

/**
 * 이북 멀티미디어 Atom: a media file with a thumbnail.
 */
public class EBookMultiMedia extends Atom {
    /** Creates the atom from the form's properties. */
    public EBookMultiMedia(LightJDoc objDoc, JSONObject objProps) {
        // Wraps the properties in an EBookMultiMediaAttrib, which exposes the thumbnail field and
        // the auto-upload setting.
        super(objDoc, new EBookMultiMediaAttrib(objProps));
    }

    /** Creates the atom's control. */
    @Override
    public View createControl(Context context) {
        return new EBookMultiMediaofAtom(context, this);
    }

    /**
     * Uploads the media file, named by the value, to the app server as a picture is uploaded.
     */
    public void serverUpload() {
        File file = new File(getValue());
        // Returns without posting when the value names no existing regular file; an empty value is
        // one such case.
        if (!file.isFile())
            return;
        // The URL is the form's server address followed by the upload path, and it carries the
        // file's own name without its folder.
        String strURL = m_objDoc.getEnvironmentInfo().getServerAddress() + "/ups/UploadSimple.do?fileName=" + file.getName() + "&Kind=1";
        PictureofAtom.postFile(strURL, file);
    }
}
