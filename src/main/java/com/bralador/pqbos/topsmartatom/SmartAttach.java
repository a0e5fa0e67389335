/*
 * An atom that keeps an attached file's bytes beside its ordinary value. The bytes stay null until
 * setByteValue is called.
 */
package com.bralador.pqbos.topsmartatom;

import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.InputScndAttrib;
import com.bralador.pqbos.toplight.LightJDoc;

import org.json.JSONObject;

/**
 * 첨부 Atom: holds the attached file.
 */
public class SmartAttach extends Atom {
    private byte[] m_arFile;

    /** Creates the atom from the form's properties. */
    public SmartAttach(LightJDoc objDoc, JSONObject objProps) {
        super(objDoc, new InputScndAttrib(objProps));
    }

    /** @return the attached file, or null. */
    public byte[] getByteValue() {
        return m_arFile;
    }

    /** Keeps the attached file. */
    public void setByteValue(byte[] arFile) {
        // The array is kept as given, not copied, and passing null clears it.
        m_arFile = arFile;
    }
}
