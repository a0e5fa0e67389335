package com.bralador.pqbos.script.server;

import com.bralador.pqbos.toplight.LightJDoc;

import org.json.JSONObject;

/**
 * The answer of a JSON web API call, whose values are bound to the form's atoms before it is made.
 */
public class JsonServer {
    /** Creates the answer of a call. */
    public JsonServer(LightJDoc objDoc, JSONObject objJson) {
    }
}
