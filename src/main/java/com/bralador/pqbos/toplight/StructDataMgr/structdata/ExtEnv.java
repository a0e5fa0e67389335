/*
 * Reads a struct data object's request settings from the same JSON properties the object holds,
 * keeping a reference rather than a copy, so every getter sees later changes to them. Each getter
 * has its own default for a missing key: RequestType 1, Encoding "UTF-8", SendStructType 0,
 * ContentType empty, and OpenAPI null.
 */
package com.bralador.pqbos.toplight.StructDataMgr.structdata;

import org.json.JSONObject;

/**
 * A struct data object's request settings.
 */
public class ExtEnv {
    private final JSONObject m_objProps;

    /** Creates the settings of the object's properties. */
    public ExtEnv(JSONObject objProps) {
        m_objProps = objProps;
    }

    /** @return 0 POST, 1 GET; through the relay unless OpenAPI is "true". */
    public int getRequestType() {
        return m_objProps.optInt("RequestType", 1);
    }

    /** @return "true" to call the API directly. */
    public String getOpenAPI() {
        return m_objProps.optString("OpenAPI", null);
    }

    /** @return the request's content type. */
    public String getContentType() {
        return m_objProps.optString("ContentType", "");
    }

    /** @return the parameters' encoding. */
    public String getEncoding() {
        return m_objProps.optString("Encoding", "UTF-8");
    }

    /** @return 2 sends text parameters, any other JSON; a direct GET with no content type says 0 JSON, 1 XML. */
    public int getSendStructType() {
        return m_objProps.optInt("SendStructType", 0);
    }
}
