/*
 * Holds an atom's settings as the form's JSON object and reads them with typed getters that never
 * throw: a missing or mistyped key gives a default. Atom sets the back link m_objAtom when it is
 * built. put is the only way to write, and it wraps the JSON library's checked exception.
 * Subclasses add getters for their own keys over the same object.
 */
package com.bralador.pqbos.topatom;

import com.bralador.pqcore.topapp.gdi.ObjectColor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 속성(Attrib): an atom's settings, read from the form. Each property's key is its getter's name
 * without get or is, so getVarName() reads "VarName" and isReadOnly() reads "ReadOnly".
 */
public class Attrib {
    /**
     * The atom's properties as the form gives them.
     */
    protected JSONObject m_objProps;

    /**
     * The atom that owns this attrib.
     */
    protected Atom m_objAtom;

    /**
     * Creates an attrib of the given properties.
     *
     * @param objProps the atom's properties.
     */
    public Attrib(JSONObject objProps) {
        // Null becomes an empty object, so every getter works for a form item that has no
        // properties.
        m_objProps = objProps == null ? new JSONObject() : objProps;
    }

    /** @return the property's text, "" when missing. */
    public String getString(String strKey) {
        return m_objProps.optString(strKey, "");
    }

    /** @return the property's number, nDefault when missing. */
    public int getInt(String strKey, int nDefault) {
        // optInt also converts a number given as text, so "12" reads as 12; text that is not a
        // number yields nDefault.
        return m_objProps.optInt(strKey, nDefault);
    }

    /** @return the property's flag, false when missing. */
    public boolean getBoolean(String strKey) {
        return m_objProps.optBoolean(strKey, false);
    }

    /** @return the property's list, an empty one when missing. */
    public JSONArray getArray(String strKey) {
        JSONArray arValue = m_objProps.optJSONArray(strKey);
        return arValue == null ? new JSONArray() : arValue;
    }

    /** @return the property's colour, null when missing. */
    public ObjectColor getColor(String strKey) {
        return ObjectColor.parse(getString(strKey));
    }

    /** Sets a property. */
    public void put(String strKey, Object objValue) {
        try {
            m_objProps.put(strKey, objValue);
        } catch (JSONException e) {
            // Turns the checked JSONException, thrown for example for a non-finite number, into an
            // unchecked exception that carries the key.
            throw new IllegalArgumentException(strKey, e);
        }
    }

    /** @return the atom's variable name. */
    public String getVarName() {
        return getString("VarName");
    }

    /** @return the variable that the value belongs to in a scroll row; the atom's own by default. */
    public String getProperVar() {
        String strProperVar = getString("ProperVar");
        // An empty ProperVar counts as absent: {"VarName":"A"} gives A, while
        // {"VarName":"A","ProperVar":"B"} gives B.
        return strProperVar.isEmpty() ? getVarName() : strProperVar;
    }

    /** @return the DB field's type: "char", "text", "number" or "" for none. */
    public String getFieldTypeString() {
        return getString("FieldTypeString");
    }
}
