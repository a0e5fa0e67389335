// Stands in for the Naver Maps geocoding API, which can't be reached here: it answers from the places listed below.
package com.bralador.geocode;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;

/**
 * Stands in for the Naver Maps geocoding API on this machine: reverse geocoding
 * (/map-reversegeocode/v2/gc) and geocoding (/map-geocode/v2/geocode) over the places listed below.
 * A request whose X-NCP-APIGW-API-KEY-ID and X-NCP-APIGW-API-KEY headers are not the server's
 * client id and secret is refused with 401.
 */
public class GeocodeServer implements HttpHandler {
    /** Longitude, latitude, province, district, legal dong, admin dong, lot number, road, building number, zip code. */
    private static final String[][] PLACES = {
        {"127.0276", "37.4979", "서울특별시", "강남구", "역삼동", "역삼1동", "858", "강남대로", "396", "06232"},
        {"126.9780", "37.5665", "서울특별시", "중구", "태평로1가", "소공동", "31", "세종대로", "110", "04524"},
    };

    /** The client id and secret that a request's key headers must give. */
    private final String m_strClientID, m_strClientSecret;

    private GeocodeServer(String strClientID, String strClientSecret) {
        m_strClientID = strClientID;
        m_strClientSecret = strClientSecret;
    }

    /**
     * Starts the server on 127.0.0.1.
     *
     * @param nPort           the port, 0 for a free one.
     * @param strClientID     the client id that requests must send.
     * @param strClientSecret the client secret that requests must send.
     * @return the running server.
     */
    public static HttpServer start(int nPort, String strClientID, String strClientSecret) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", nPort), 0);
        server.createContext("/map-reversegeocode/v2/gc", new GeocodeServer(strClientID, strClientSecret));
        server.createContext("/map-geocode/v2/geocode", new GeocodeServer(strClientID, strClientSecret));
        server.start();
        return server;
    }

    /** Runs the server on the port, client id and client secret of its arguments. */
    public static void main(String[] args) throws IOException {
        if (args.length < 3) {
            System.out.println("usage: GeocodeServer port clientId clientSecret");
            return;
        }
        HttpServer server = start(Integer.parseInt(args[0]), args[1], args[2]);
        System.out.println("Geocoding API on http://127.0.0.1:" + server.getAddress().getPort());
    }

    /** Answers a request with the places it names. */
    @Override
    public void handle(HttpExchange exchange) throws IOException {
        int nStatus = 200;
        StringBuilder sb = new StringBuilder();
        if (!m_strClientID.equals(exchange.getRequestHeaders().getFirst("X-NCP-APIGW-API-KEY-ID"))
                || !m_strClientSecret.equals(exchange.getRequestHeaders().getFirst("X-NCP-APIGW-API-KEY"))) {
            nStatus = 401;
            sb.append("{\"error\":\"wrong API key\"}");
        } else {
            HashMap<String, String> hmParams = new HashMap<String, String>();
            String strQuery = exchange.getRequestURI().getRawQuery();
            for (String strParam : (strQuery == null ? "" : strQuery).split("&")) {
                String[] ar = strParam.split("=", 2);
                hmParams.put(ar[0], ar.length > 1 ? URLDecoder.decode(ar[1], "UTF-8") : "");
            }
            if (exchange.getRequestURI().getPath().startsWith("/map-geocode"))
                geocode(hmParams.get("query"), sb);
            else
                try {
                    reverseGeocode(hmParams.get("coords"), hmParams.get("orders"), sb);
                } catch (RuntimeException e) {
                    nStatus = 400;
                    sb.setLength(0);
                    sb.append("{\"error\":\"bad coords\"}");
                }
        }
        byte[] arBody = sb.toString().getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(nStatus, arBody.length);
        OutputStream os = exchange.getResponseBody();
        os.write(arBody);
        os.close();
    }

    /** Lists the coordinates of the places whose lot or road address ends with the query, spaces aside. */
    private static void geocode(String strQuery, StringBuilder sb) {
        // The query matches only as a suffix of a place's full lot or road address with spaces
        // removed. For example, 서울특별시 강남구 강남대로 396 becomes 서울특별시강남구강남대로396 and matches the first
        // place, while the shortened 서울 강남구 강남대로 396 matches nothing, though the real service
        // parses such addresses.
        String strText = strQuery == null ? "" : strQuery.replaceAll("\\s", "");
        // Each match gives only x and y, where the real response also carries status, meta and the
        // address fields.
        sb.append("{\"addresses\":[");
        String strSep = "";
        for (String[] arPlace : PLACES) {
            String strRegion = "대한민국" + arPlace[2] + arPlace[3];
            if (!strText.isEmpty() && ((strRegion + arPlace[4] + arPlace[6]).endsWith(strText)
                    || (strRegion + arPlace[7] + arPlace[8]).endsWith(strText))) {
                sb.append(strSep).append("{\"x\":\"").append(arPlace[0]).append("\",\"y\":\"").append(arPlace[1]).append("\"}");
                strSep = ",";
            }
        }
        sb.append("]}");
    }

    /** Lists, for the place within 0.001 degrees of "longitude,latitude", one result per order name. */
    private static void reverseGeocode(String strCoords, String strOrders, StringBuilder sb) {
        String[] arCoords = strCoords.split(",");
        double dX = Double.parseDouble(arCoords[0]), dY = Double.parseDouble(arCoords[1]);
        sb.append("{\"results\":[");
        String strSep = "";
        for (String[] arPlace : PLACES) {
            // A place answers only within 0.001 degrees on both axes, so any other coordinates
            // give an empty list, where the real service covers the whole country.
            if (Math.abs(Double.parseDouble(arPlace[0]) - dX) > 0.001 || Math.abs(Double.parseDouble(arPlace[1]) - dY) > 0.001)
                continue;
            for (String strName : (strOrders == null ? "" : strOrders).split(",")) {
                String strLand;
                if (strName.equals("addr"))
                    strLand = ",\"land\":{\"number1\":\"" + arPlace[6] + "\"}";
                else if (strName.equals("roadaddr"))
                    strLand = ",\"land\":{\"name\":\"" + arPlace[7] + "\",\"number1\":\"" + arPlace[8]
                            + "\",\"addition0\":{\"type\":\"zipcode\",\"value\":\"" + arPlace[9] + "\"}}";
                else if (strName.equals("legalcode") || strName.equals("admcode"))
                    strLand = "";
                else
                    continue;
                String strArea3 = strName.equals("roadaddr") ? "" : ",\"area3\":{\"name\":\""
                        + arPlace[strName.equals("admcode") ? 5 : 4] + "\"}";
                sb.append(strSep).append("{\"name\":\"").append(strName).append("\",\"region\":{\"area0\":{\"name\":\"kr\"},")
                        .append("\"area1\":{\"name\":\"").append(arPlace[2]).append("\"},\"area2\":{\"name\":\"")
                        .append(arPlace[3]).append("\"}").append(strArea3).append("}").append(strLand).append("}");
                strSep = ",";
            }
        }
        sb.append("]}");
    }
}
