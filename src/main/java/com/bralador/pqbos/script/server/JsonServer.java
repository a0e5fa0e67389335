package com.bralador.pqbos.script.server;

import com.bralador.pqbos.toplight.LightJDoc;

import org.json.JSONObject;

/**
 * The parsed answer of a JSON web API, for the document's script.
 */
public class JsonServer {
    private final LightJDoc m_objDoc;
    private final JSONObject m_objJson;

    /** Keeps the answer of a call. */
    public JsonServer(LightJDoc objDoc, JSONObject objJson) {
        m_objDoc = objDoc;
        m_objJson = objJson;
    }
}
