/*
 * Wraps one JSON entry of a form's struct data as an IStructDataNode and reads each field from it
 * on demand. toList turns a JSON array into such wrappers, and getValueList uses toList to expose
 * the children, so a tree is walked one level per getValueList call.
 */
package com.bralador.pqbos.toplight.StructDataMgr.structdata;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A node of the form's struct data: {"Key", "Variable", "ValueType", "ValueList": [nodes]}.
 */
public class StructDataNode implements IStructDataNode {
    private final JSONObject m_objProps;

    /** Creates the node of the form's entry. */
    public StructDataNode(JSONObject objProps) {
        m_objProps = objProps;
    }

    /** @return the nodes of a form list. */
    public static ArrayList<IStructDataNode> toList(JSONArray arNodes) {
        ArrayList<IStructDataNode> alNodes = new ArrayList<IStructDataNode>();
        // A null array gives an empty list instead of failing.
        for (int i = 0; arNodes != null && i < arNodes.length(); i++)
            alNodes.add(new StructDataNode(arNodes.optJSONObject(i)));
        return alNodes;
    }

    @Override
    public String getKey() {
        return m_objProps.optString("Key", "");
    }

    @Override
    public String getVariable() {
        return m_objProps.optString("Variable", "");
    }

    @Override
    public int getValueType() {
        return m_objProps.optInt("ValueType", 0);
    }

    @Override
    public ArrayList getValueList() {
        // A missing "ValueList" gives null, but a key whose value is not an array gives an empty
        // list, since toList then receives null.
        return m_objProps.has("ValueList") ? toList(m_objProps.optJSONArray("ValueList")) : null;
    }
}
