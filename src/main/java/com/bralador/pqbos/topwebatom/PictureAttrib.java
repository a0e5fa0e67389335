/*
 * Reads a picture atom's settings, adding the pictures' server directory to those of
 * InputScndAttrib.
 */
package com.bralador.pqbos.topwebatom;

import com.bralador.pqbos.topatom.InputScndAttrib;

import org.json.JSONObject;

/**
 * 사진 속성.
 */
public class PictureAttrib extends InputScndAttrib {
    /** Creates the attrib. */
    public PictureAttrib(JSONObject objProps) {
        super(objProps);
    }

    /** @return the server directory of the pictures. */
    public String getPicturePath() {
        return getString("PicturePath");
    }
}
