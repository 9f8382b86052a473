package com.valritix.srp.network;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.apache.commons.io.IOUtils;

import com.valritix.srp.srpserver.StringUtil;

/**
 * Sends JSON requests over HTTP and returns the reply as text.
 */
public class HttpClient {

    /**
     * POSTs the body as UTF-8 JSON with the given headers. The reply body is returned for every
     * status, the error body too when the status is 400 or more; I/O failures are thrown.
     */
    public static String postRequest(String url, String body, Map<String, String> headers) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(StringUtil.stringToBytes(body));
            }
            try (InputStream in = connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream()) {
                return in == null ? "" : IOUtils.toString(in, StringUtil.UTF8_CHARSET);
            }
        } finally {
            connection.disconnect();
        }
    }
}
