/*
 * Wraps one HttpURLConnection per download. downloadFile must come first: it opens the connection,
 * adds optional Basic authentication, sends the request and, on HTTP 200, stores the content type,
 * length and file name that the getters return. getInputStream then reads the body from that same
 * connection. A second downloadFile replaces the connection and, on success, the stored details.
 */
package com.syvoria.updater;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.net.ssl.HttpsURLConnection;

/**
 * Opens one HTTP or HTTPS download and reports the server's file details. The connection stays
 * open until the body has been read.
 */
public class DpDownloadUtil {

    private final boolean ssl;
    private final String username;
    private final String password;
    private HttpURLConnection httpConn;
    private String fileName;
    private int contentLength;
    private String contentType;

    /**
     * @param ssl true requires an https URL
     * @param username HTTP Basic user name, null or empty for none
     * @param password HTTP Basic password
     */
    public DpDownloadUtil(boolean ssl, String username, String password) {
        this.ssl = ssl;
        this.username = username;
        this.password = password;
    }

    /**
     * Sends the GET request and returns the HTTP response code. The file details are read only
     * for HTTP_OK.
     */
    public int downloadFile(String url) throws IOException {
        URL u = new URL(url);
        httpConn = (HttpURLConnection) u.openConnection();
        // openConnection does not contact the server, so a plain http URL is rejected here before
        // any request is sent.
        if (ssl && !(httpConn instanceof HttpsURLConnection)) {
            throw new IOException("Not an https URL: " + url);
        }
        if (username != null && !username.isEmpty()) {
            // A null password is sent as empty: user "a" with no password gives the credentials
            // "a:".
            String credentials = username + ":" + (password == null ? "" : password);
            httpConn.setRequestProperty("Authorization",
                    "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));
        }
        // getResponseCode is the call that actually connects and sends the GET.
        int responseCode = httpConn.getResponseCode();
        // For any other code the file details keep their earlier values, or null and 0 on a first
        // call.
        if (responseCode == HttpURLConnection.HTTP_OK) {
            contentType = httpConn.getContentType();
            contentLength = httpConn.getContentLength();
            fileName = fileNameFromDisposition(httpConn.getHeaderField("Content-Disposition"));
            if (fileName == null) {
                // e.g. "http://host/dir/file.zip?x=1" gives "file.zip"
                String path = u.getPath();
                // A path ending in a slash yields an empty name.
                fileName = path.substring(path.lastIndexOf('/') + 1);
            }
        }
        return responseCode;
    }

    /**
     * The filename parameter of e.g. attachment; filename="file.zip", quotes removed, or null.
     * The name is returned as sent; the caller checks where it leads.
     */
    private static String fileNameFromDisposition(String disposition) {
        if (disposition == null) {
            return null;
        }
        // Parameters are matched without regard to case and the first filename= wins; an empty
        // name, quoted or not, counts as absent.
        for (String part : disposition.split(";")) {
            String p = part.trim();
            if (p.toLowerCase().startsWith("filename=")) {
                String name = p.substring("filename=".length()).trim();
                if (name.length() >= 2 && name.startsWith("\"") && name.endsWith("\"")) {
                    name = name.substring(1, name.length() - 1);
                }
                return name.isEmpty() ? null : name;
            }
        }
        return null;
    }

    public String getFileName() {
        return fileName;
    }

    /** The Content-Length, or -1 when the server does not send it (or it exceeds an int). */
    public int getContentLength() {
        return contentLength;
    }

    public String getContentType() {
        return contentType;
    }

    public InputStream getInputStream() throws IOException {
        // httpConn is null until downloadFile has run, so calling this first throws a
        // NullPointerException.
        return httpConn.getInputStream();
    }
}
