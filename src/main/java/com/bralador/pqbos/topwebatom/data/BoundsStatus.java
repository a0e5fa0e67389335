/*
 * Reads one atom's entry for how it follows a growing scroll: the atom's variable name and the
 * stretch-or-move choice.
 */
package com.bralador.pqbos.topwebatom.data;

import org.json.JSONObject;

/**
 * How an atom follows a growing scroll: 0 stretches it, 1 moves it down.
 */
public class BoundsStatus {
    private final JSONObject m_objProps;

    /** Creates the status from the form's entry. */
    public BoundsStatus(JSONObject objProps) {
        m_objProps = objProps;
    }

    /** @return the atom's variable name. */
    public String getProperVar() {
        return m_objProps.optString("ProperVar", null);
    }

    /** @return 0: stretch, 1: move. */
    public int getBoundStatus() {
        // A missing key gives -1, which is neither stretch nor move.
        return m_objProps.optInt("BoundStatus", -1);
    }
}
