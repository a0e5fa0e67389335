/*
 * Reads the media atom's extra settings, the thumbnail's DB field and the auto-upload flag, from
 * its form properties.
 */
package com.bralador.pqbos.topebookatom;

import com.bralador.pqbos.topatom.InputScndAttrib;

import org.json.JSONObject;

/**
 * 이북 멀티미디어 속성.
 */
public class EBookMultiMediaAttrib extends InputScndAttrib {
    /** Creates the attrib. */
    public EBookMultiMediaAttrib(JSONObject objProps) {
        super(objProps);
    }

    /** @return the DB field of the thumbnail, "" when none. */
    public String getThumbnailDBFieldName() {
        return getString("ThumbnailDBFieldName");
    }

    /** @return true when a save uploads the media to the server. */
    public boolean isAutoUpLoad() {
        // The key must be spelled exactly as written here, with a capital L in AutoUpLoad.
        return getBoolean("AutoUpLoad");
    }
}
