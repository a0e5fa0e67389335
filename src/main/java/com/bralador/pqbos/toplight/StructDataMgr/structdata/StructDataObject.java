/*
 * Describes one web API call of a form over a single JSON property object: the request, send and
 * receive node lists, the relay address and parameters, and the request settings through ExtEnv,
 * which reads the same properties. The node lists are rebuilt from the JSON on every call, so
 * callers get fresh wrapper lists over the same stored entries.
 */
package com.bralador.pqbos.toplight.StructDataMgr.structdata;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 구조 데이터 객체: a web API call of the form, its request, send and receive nodes.
 */
public class StructDataObject {
    private final JSONObject m_objProps;

    /** Creates the object of the form's entry. */
    public StructDataObject(JSONObject objProps) {
        m_objProps = objProps;
    }

    /** @return a property's text, "" when missing. */
    public String getString(String strKey) {
        return m_objProps.optString(strKey, "");
    }

    /** @return a property's list, an empty one when missing. */
    public JSONArray getArray(String strKey) {
        JSONArray arValue = m_objProps.optJSONArray(strKey);
        // A missing key gives a new, detached array, so adding to it does not change the
        // properties, while a present array is returned as stored.
        return arValue == null ? new JSONArray() : arValue;
    }

    /** @return the request settings. */
    public ExtEnv getExtEnv(ResR resR) {
        return new ExtEnv(m_objProps);
    }

    /** @return the request's query nodes. */
    public ArrayList<IStructDataNode> getRequestStructDataList() {
        return StructDataNode.toList(m_objProps.optJSONArray("Request"));
    }

    /** @return the body's nodes. */
    public ArrayList<IStructDataNode> getSendStructDataList() {
        return StructDataNode.toList(m_objProps.optJSONArray("Send"));
    }

    /** @return the send struct type, as ExtEnv gives it. */
    public int getSendStructType() {
        return new ExtEnv(m_objProps).getSendStructType();
    }

    /** @return the receive node of a dotted key, or null. */
    public IStructDataNode findReceiveStructDataNode(String strKey) {
        // Only the top-level "Receive" entries are searched, the key must match exactly, and the
        // first match wins.
        for (IStructDataNode objNode : StructDataNode.toList(m_objProps.optJSONArray("Receive")))
            if (objNode.getKey().equals(strKey))
                return objNode;
        return null;
    }

    /** @return the relay's address. */
    public String getMbizRequestURL() {
        return getString("MbizRequestURL");
    }

    /** @return the relay's leading parameters, ending where the Base64 parameters follow. */
    public String getMbizRequestParam() {
        return getString("MbizRequestParam");
    }
}
