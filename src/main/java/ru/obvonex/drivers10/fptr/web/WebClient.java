/*
 * Sends one POST request carrying a JSON body to a host, port and path over HTTP or HTTPS, and
 * returns the status code and response text as a Response. post stores its connection in an
 * instance field before connecting, so cancel, called from another thread, can disconnect the
 * request that is in flight. The request is written fully and its stream closed before any of the
 * reply is read, and the connection is released in every case.
 */
package ru.obvonex.drivers10.fptr.web;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class WebClient {

    private static TrustManager[] trustAllCerts = new TrustManager[] { new X509TrustManager() {
        public X509Certificate[] getAcceptedIssuers() { return null; }
        public void checkClientTrusted(X509Certificate[] certs, String authType) { }
        public void checkServerTrusted(X509Certificate[] certs, String authType) { }
    } };

    private static HostnameVerifier trustAllHosts = new HostnameVerifier() {
		@Override
		public boolean verify(String hostname, SSLSession session) {
			return true;
		}
    };

    /**
     * Holds the connection of the most recent post call. Each call overwrites it, so cancel only
     * reaches the latest request.
     */
    private HttpURLConnection connection = null;

    public WebClient(Context context) {
    }

    public Response post(String host, int port, String path, String ua, Request data, boolean https, boolean trustAll) throws Exception {
        // Content-Length below counts encoded bytes, not characters: a body of "ё" is one char but
        // 2 UTF-8 bytes.
        byte[] body = data.body.getBytes("UTF-8");
        URL url = new URL(https ? "https" : "http", host, port, path);
        connection = (HttpURLConnection) url.openConnection();

        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, trustAll ? trustAllCerts : null, new SecureRandom());

        if (https) {
            HttpsURLConnection https_conn = (HttpsURLConnection)connection;
            https_conn.setSSLSocketFactory(context.getSocketFactory());
            if (trustAll)
                https_conn.setHostnameVerifier(trustAllHosts);
        }

        // The 2 s read timeout is replaced by 30 s after connect, so reads of the reply may wait
        // up to 30 s while connecting still gives up after 2 s.
        connection.setConnectTimeout(2000);
        connection.setReadTimeout(2000);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setRequestProperty("Content-Length", body.length + "");
        connection.setRequestProperty("Connection", "close");
        connection.setRequestProperty("User-Agent", ua);
        connection.setDoInput(true);

        connection.connect();
        connection.setReadTimeout(30000);
        BufferedReader reader = null;
        try {
            // The body is written and its stream closed before getInputStream, so the server
            // receives the whole request before the reply is awaited.
            OutputStream outputStream = connection.getOutputStream();
            try {
                outputStream.write(body);
            } finally {
                outputStream.close();
            }

            StringBuilder response = new StringBuilder();
            // HttpURLConnection throws here for 4xx/5xx statuses, so a Response is only built for
            // successful replies and errors reach the caller as exceptions.
            InputStream inputStream = connection.getInputStream();
            reader = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            // readLine drops line terminators, so the lines are joined with no separator: "a\nb"
            // becomes "ab".
            while ((line = reader.readLine()) != null) {
                response.append(line);
            }
            return new Response(connection.getResponseCode(), response.toString());
        } finally {
            if (reader != null) reader.close();
            // Runs on success and on exceptions, so each call releases its connection.
            connection.disconnect();
        }
    }

    /**
     * Disconnecting while post is blocked on the socket makes the pending read fail, and post
     * exits with an exception.
     */
    public void cancel() {
        if (connection != null) connection.disconnect();
    }

}
