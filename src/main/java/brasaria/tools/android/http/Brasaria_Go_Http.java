/*
 * Sends one HTTP request with a set number of retries and returns the answer as UTF-8 text. On
 * failure it records where and why in public fields.
 */
package brasaria.tools.android.http;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * The SDK's HTTP client: a GET, or a POST with a form body, over HttpURLConnection. Keeps the URL,
 * message and code of the last failure.
 */
public class Brasaria_Go_Http {
    /**
     * These three describe the last failure only; a success does not clear them.
     */
    public String URL = "";
    public String errorMsg = "";
    public int mErrorCode = 0;

    public Brasaria_Go_Http(Context context) {
    }

    /**
     * Sends params (a query for GET, the form body for POST) with the headers, trying again up to
     * retries times; returns the answer ("" when readAnswer is false), or null on failure.
     */
    public String Get_HttpString(String url, String params, boolean isGet, boolean readAnswer,
                                 Map<String, String> headers, int retries) {
        // retries 2 means up to 3 attempts; a negative value makes none and returns null.
        for (int attempt = 0; attempt <= retries; attempt++) {
            HttpURLConnection conn = null;
            try {
                // GET params are appended as given, so they must already be encoded: "h/x" + "k=v"
                // gives "h/x?k=v", and "h/x?p=1" gives "h/x?p=1&k=v".
                String target = isGet && params != null && params.length() > 0
                        ? url + (url.contains("?") ? "&" : "?") + params : url;
                conn = (HttpURLConnection) new URL(target).openConnection();
                // Per attempt: 10 s to connect, 15 s to read.
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(15000);
                if (headers != null) {
                    for (Map.Entry<String, String> h : headers.entrySet()) {
                        conn.setRequestProperty(h.getKey(), h.getValue() == null ? "" : h.getValue());
                    }
                }
                if (!isGet) {
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    // Set after the caller's headers, so it replaces any Content-Type they passed.
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream out = conn.getOutputStream();
                    out.write((params == null ? "" : params).getBytes("UTF-8"));
                    out.close();
                }
                int code = conn.getResponseCode();
                // Any code but 200, including other 2xx codes, counts as a failure and is retried.
                if (code != HttpURLConnection.HTTP_OK) {
                    fail(url, code, "HTTP " + code);
                    continue;
                }
                // On 200 with readAnswer false, "" is returned and the body is never read.
                if (!readAnswer) {
                    return "";
                }
                InputStream in = conn.getInputStream();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                // Reads until read returns -1 or 0.
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
                in.close();
                return body.toString("UTF-8");
            } catch (Exception e) {
                // Exceptions are recorded with code -1 and then retried.
                fail(url, -1, String.valueOf(e));
            } finally {
                // Runs after a return too, so each attempt's connection is released.
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
        return null;
    }

    private void fail(String url, int code, String msg) {
        // The base url is kept, without the appended GET query.
        URL = url;
        mErrorCode = code;
        errorMsg = msg;
    }
}
