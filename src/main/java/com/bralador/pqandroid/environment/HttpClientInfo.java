package com.bralador.pqandroid.environment;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * HTTP 클라이언트 정보: the app's HTTP client.
 */
public class HttpClientInfo {
    private static final int TIMEOUT_MS = 15000;
    private static DefaultHttpClient s_objClient;

    /** @return the shared client, with 15 s connect and socket timeouts. */
    public static synchronized DefaultHttpClient getHttpClient() {
        if (s_objClient == null) {
            s_objClient = new DefaultHttpClient();
            HttpParams params = s_objClient.getParams();
            HttpConnectionParams.setConnectionTimeout(params, TIMEOUT_MS);
            HttpConnectionParams.setSoTimeout(params, TIMEOUT_MS);
        }
        return s_objClient;
    }
}
