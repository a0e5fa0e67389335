/*
 * Reads the form's width and height from its Frame object, and gives 0 for any missing value.
 */
package com.bralador.pqbos.toplight;

import org.json.JSONObject;

/**
 * 프레임 속성: the form's size.
 */
public class FrameAttrib {
    private final JSONObject m_objProps;

    /** Creates the attrib from the form's "Frame". */
    public FrameAttrib(JSONObject objProps) {
        // A null Frame becomes an empty object, so both sizes fall back to 0.
        m_objProps = objProps == null ? new JSONObject() : objProps;
    }

    /** @return the form's width. */
    public int getFormWidth() {
        return m_objProps.optInt("FormWidth", 0);
    }

    /** @return the form's height. */
    public int getFormHeight() {
        return m_objProps.optInt("FormHeight", 0);
    }
}
