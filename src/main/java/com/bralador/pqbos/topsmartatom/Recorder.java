/*
 * An atom that keeps a recorded sound as raw bytes beside its ordinary value. The sound stays null
 * until setByteValue is first called.
 */
package com.bralador.pqbos.topsmartatom;

import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.InputScndAttrib;
import com.bralador.pqbos.toplight.LightJDoc;

import org.json.JSONObject;

/**
 * 녹음 Atom: holds the recorded sound.
 */
public class Recorder extends Atom {
    private byte[] m_arSound;

    /** Creates the atom from the form's properties. */
    public Recorder(LightJDoc objDoc, JSONObject objProps) {
        super(objDoc, new InputScndAttrib(objProps));
    }

    /** @return the recorded sound, or null. */
    public byte[] getByteValue() {
        return m_arSound;
    }

    /** Keeps the recorded sound. */
    public void setByteValue(byte[] arSound) {
        // The array is kept by reference, not copied, so later changes the caller makes to it show
        // through getByteValue.
        m_arSound = arSound;
    }
}
