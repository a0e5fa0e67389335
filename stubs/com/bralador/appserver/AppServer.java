// Stands in for the app server: picture upload and download, the remote databases (an embedded H2
// database per module key) and the relay of web API calls.
package com.bralador.appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The app server on 127.0.0.1. Pictures are files under its folder; /db runs a statement on the
 * module key's database (db/KEY under the folder) and answers its rows; /relay forwards a web API
 * call to the target named by its url parameter.
 */
public class AppServer {
    private static final String COOKIE_SEPARATOR = "-----s-e-p-a-r-a-t-o-r-----";

    private final File m_fileRoot;
    private final HttpServer m_server;
    private final Set<String> m_setClosedKeys = Collections.synchronizedSet(new HashSet<String>());

    private AppServer(int nPort, File fileRoot) throws IOException {
        m_fileRoot = fileRoot;
        m_server = HttpServer.create(new InetSocketAddress("127.0.0.1", nPort), 0);
        m_server.createContext("/", this::handle);
        m_server.start();
    }

    /**
     * Starts a server.
     *
     * @param nPort    the port, 0 for a free one.
     * @param fileRoot the folder of its files and databases.
     */
    public static AppServer start(int nPort, File fileRoot) throws IOException {
        return new AppServer(nPort, fileRoot);
    }

    /** Starts a server on the port of args[0] (0 or none: a free one) and prints its address. */
    public static void main(String[] args) throws IOException {
        File fileRoot = args.length > 1 ? new File(args[1]) : Files.createTempDirectory("appserver").toFile();
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0, fileRoot).getAddress());
    }

    /** @return the address, as http://127.0.0.1:port. */
    public String getAddress() {
        return "http://127.0.0.1:" + m_server.getAddress().getPort();
    }

    /** Stops the server. */
    public void stop() {
        m_server.stop(0);
    }

    /** Ends the session of a module key: its statements are answered 401 from now on. */
    public void closeSession(String strModuleKey) {
        m_setClosedKeys.add(strModuleKey);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> hmParams = new HashMap<String, String>();
        String strQuery = exchange.getRequestURI().getRawQuery();
        for (String strParam : strQuery == null ? new String[0] : strQuery.split("&")) {
            int n = strParam.indexOf('=');
            // '+' stays '+': Base64 parameters carry it.
            hmParams.put(strParam.substring(0, n), URLDecoder.decode(strParam.substring(n + 1).replace("+", "%2B"), "UTF-8"));
        }
        byte[] arBody = read(exchange.getRequestBody());
        int nStatus = 200;
        byte[] arAnswer = new byte[0];
        try {
            String strPath = exchange.getRequestURI().getPath();
            if (strPath.equals("/ups/UploadSimple.do")) {
                File file = new File(new File(m_fileRoot, hmParams.getOrDefault("Directory", "")), hmParams.get("fileName"));
                file.getParentFile().mkdirs();
                Files.write(file.toPath(), arBody);
            } else if (strPath.equals("/ups/Download.do")) {
                File file = new File(m_fileRoot, hmParams.get("FileName"));
                if (file.isFile())
                    arAnswer = Files.readAllBytes(file.toPath());
                else
                    nStatus = 404;
            } else if (strPath.equals("/db")) {
                String strModuleKey = hmParams.get("ModuleKey");
                if (m_setClosedKeys.contains(strModuleKey)) {
                    nStatus = 401;
                    arAnswer = ("Session closed: " + strModuleKey).getBytes(StandardCharsets.UTF_8);
                } else
                    arAnswer = execute(strModuleKey, new String(arBody, StandardCharsets.UTF_8).split(","),
                            Integer.parseInt(hmParams.get("Start")), Integer.parseInt(hmParams.get("MaxRows")));
            } else if (strPath.equals("/relay")) {
                HttpURLConnection connection = relay(hmParams, new String(arBody, StandardCharsets.UTF_8));
                nStatus = connection.getResponseCode();
                arAnswer = read(nStatus < 400 ? connection.getInputStream() : connection.getErrorStream());
                if (connection.getContentType() != null)
                    exchange.getResponseHeaders().set("Content-Type", connection.getContentType());
                String strCookie = connection.getHeaderField("Set-Cookie");
                if (strCookie != null) {
                    ByteArrayOutputStream output = new ByteArrayOutputStream();
                    output.write(arAnswer);
                    output.write((COOKIE_SEPARATOR + strCookie).getBytes(StandardCharsets.UTF_8));
                    arAnswer = output.toByteArray();
                }
            } else
                nStatus = 404;
        } catch (SQLException e) {
            nStatus = 400;
            arAnswer = e.getMessage().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            nStatus = 500;
            arAnswer = e.toString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(nStatus, arAnswer.length == 0 ? -1 : arAnswer.length);
        exchange.getResponseBody().write(arAnswer);
        exchange.close();
    }

    /**
     * Runs a statement: its tokens are the SQL and the values bound to its ? marks. "EXEC name args"
     * calls the routine name(args).
     *
     * @return up to nMaxRows rows (0: all) from row nStart, a line each.
     */
    private byte[] execute(String strModuleKey, String[] arTokens, int nStart, int nMaxRows) throws SQLException {
        String strSQL = ((String) decode(arTokens[0])).replaceFirst("(?is)^\\s*EXEC\\s+(\\S+)\\s*(.*)$", "CALL $1($2)");
        String strURL = "jdbc:h2:" + new File(m_fileRoot, "db/" + strModuleKey).getAbsolutePath();
        try (Connection connection = DriverManager.getConnection(strURL);
             PreparedStatement statement = connection.prepareStatement(strSQL)) {
            for (int i = 1; i < arTokens.length; i++)
                statement.setObject(i, decode(arTokens[i]));
            if (!statement.execute())
                return new byte[0];
            ResultSet resultSet = statement.getResultSet();
            ResultSetMetaData metaData = resultSet.getMetaData();
            Object[] arValues = new Object[metaData.getColumnCount()];
            StringBuilder sbAnswer = new StringBuilder();
            for (int nRow = 0; resultSet.next() && (nMaxRows == 0 || nRow < nStart + nMaxRows); nRow++) {
                if (nRow < nStart)
                    continue;
                for (int i = 0; i < arValues.length; i++) {
                    int nType = metaData.getColumnType(i + 1);
                    arValues[i] = nType == Types.BLOB || nType == Types.VARBINARY || nType == Types.BINARY
                            ? resultSet.getBytes(i + 1) : resultSet.getString(i + 1);
                }
                encode(sbAnswer.append(nRow > nStart ? "\n" : ""), arValues);
            }
            return sbAnswer.toString().getBytes(StandardCharsets.UTF_8);
        }
    }

    /** Sends a relayed call to its target: url plus the Base64 query p, the body (less its cookie) as type _ct. */
    private static HttpURLConnection relay(Map<String, String> hmParams, String strBody) throws IOException {
        String strParams = new String(Base64.getDecoder().decode(hmParams.get("p")), StandardCharsets.UTF_8);
        HttpURLConnection connection = (HttpURLConnection) new URL(hmParams.get("url")
                + (strParams.isEmpty() ? "" : "?" + strParams)).openConnection();
        connection.setRequestProperty("Content-Type", hmParams.get("_ct"));
        int nCookie = strBody.indexOf(COOKIE_SEPARATOR);
        if (nCookie >= 0) {
            connection.setRequestProperty("Cookie", strBody.substring(nCookie + COOKIE_SEPARATOR.length()));
            strBody = strBody.substring(0, nCookie);
        }
        if (!strBody.isEmpty()) {
            connection.setDoOutput(true);
            connection.getOutputStream().write(strBody.getBytes(StandardCharsets.UTF_8));
        }
        return connection;
    }

    /** Appends values as tokens joined by commas: "-" null, "B" + Base64 bytes, "S" + Base64 UTF-8 text. */
    private static void encode(StringBuilder sb, Object[] arValues) {
        for (int i = 0; i < arValues.length; i++) {
            Object obj = arValues[i];
            sb.append(i > 0 ? "," : "").append(obj == null ? "-" : obj instanceof byte[]
                    ? "B" + Base64.getEncoder().encodeToString((byte[]) obj)
                    : "S" + Base64.getEncoder().encodeToString(obj.toString().getBytes(StandardCharsets.UTF_8)));
        }
    }

    private static Object decode(String strToken) {
        if (strToken.startsWith("-"))
            return null;
        byte[] arValue = Base64.getDecoder().decode(strToken.substring(1));
        return strToken.startsWith("B") ? arValue : new String(arValue, StandardCharsets.UTF_8);
    }

    private static byte[] read(InputStream input) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] arBuffer = new byte[8192];
        for (int n; (n = input.read(arBuffer)) > 0; )
            output.write(arBuffer, 0, n);
        return output.toByteArray();
    }
}
