/*
 * Builds one HTTP client on first use and hands the same one to every caller afterwards. Its
 * connection manager is thread safe, so concurrent requests from several threads can share it.
 */
package com.bralador.pqandroid.environment;

import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * HTTP 클라이언트 정보: the app's HTTP client.
 */
public class HttpClientInfo {
    private static final int TIMEOUT_MS = 15000;
    /**
     * Created lazily by getHttpClient and then kept for the app's life.
     */
    private static DefaultHttpClient s_objClient;

    /**
     * @return the shared client, with 15 s connect and socket timeouts; it serves the main thread
     * and the image loading threads at once.
     */
    public static synchronized DefaultHttpClient getHttpClient() {
        // The method is synchronized, so two threads asking at once still get a single client.
        if (s_objClient == null) {
            HttpParams params = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(params, TIMEOUT_MS);
            HttpConnectionParams.setSoTimeout(params, TIMEOUT_MS);
            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
            // ThreadSafeClientConnManager lets several threads share the client; plain http uses
            // port 80 and https port 443.
            s_objClient = new DefaultHttpClient(new ThreadSafeClientConnManager(params, registry), params);
        }
        return s_objClient;
    }
}
