/*
 * Reads the form's environment settings, which are the server address and the geocoding
 * credentials, and returns "" for any missing key.
 */
package com.bralador.pqbos.toplight;

import org.json.JSONObject;

import java.net.URI;

/**
 * 환경 정보: the form's server address and geocoding keys.
 */
public class EnvironmentInfo {
    private final JSONObject m_objProps;

    /** Creates the info from the form's "Environment". */
    public EnvironmentInfo(JSONObject objProps) {
        // A form without an Environment object gets an empty one, so every getter returns its
        // default instead of failing.
        m_objProps = objProps == null ? new JSONObject() : objProps;
    }

    /** @return the app server's address, as http://host:port. */
    public String getServerAddress() {
        return m_objProps.optString("ServerAddress", "");
    }

    /** @return the geocoding API's client id. */
    public String getNaverGeocodeClientID() {
        return m_objProps.optString("NaverGeocodeClientID", "");
    }

    /** @return the geocoding API's client secret. */
    public String getNaverGeocodeClientSecret() {
        return m_objProps.optString("NaverGeocodeClientSecret", "");
    }

    /** @return the geocoding API's URL on the form's "NaverGeocodeAddress" (as http://host:port) when it names one. */
    public String getNaverGeocodeURL(String strURL) {
        String strAddress = m_objProps.optString("NaverGeocodeAddress", "");
        // With no override, the given URL is returned unchanged. Otherwise only its path is kept
        // and placed after the override address, so a query in strURL is not carried over, and a
        // malformed strURL makes URI.create throw.
        return strAddress.isEmpty() ? strURL : strAddress + URI.create(strURL).getPath();
    }
}
