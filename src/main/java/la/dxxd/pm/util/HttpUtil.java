/*
 * Builds a urlencoded form body from the params map that one of the constructors fills, posts it
 * through HttpURLConnection to the URL after VolleySingleton.rewriteUrl, and returns the reply
 * read as UTF-8. The LinkedHashMap keeps fields in the order they were put, token first. An
 * instance holds only its fields, so calling httpPost again sends the same body.
 */
package la.dxxd.pm.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import la.dxxd.pm.utils.VolleySingleton;

/**
 * Blocking form POST for the AsyncTasks of the old screens (run it off the main thread). Every
 * request carries the account token; httpPost returns the reply body, or null when the request
 * fails or the server answers with an error status.
 */
public class HttpUtil {
    private final Map<String, String> params = new LinkedHashMap<>();

    /**
     * Sent records newer than the given offset (getSMSRecords/new/).
     */
    public HttpUtil(String token, Long maxRequestID) {
        params.put("token", token);
        // String.valueOf of a null Long gives the text "null", which is then sent as the offset.
        params.put("offset", String.valueOf(maxRequestID));
    }

    /**
     * One page of a paged list, with any further fields in extra.
     */
    public HttpUtil(String token, int page, HashMap<String, String> extra) {
        params.put("token", token);
        params.put("page", String.valueOf(page));
        // Extra entries go in after token and page, so an extra key named "token" or "page"
        // replaces those values.
        params.putAll(extra);
    }

    /**
     * One record by id; type names the channel ("app" or "sms").
     */
    public HttpUtil(String token, String id, String type, int page) {
        params.put("token", token);
        params.put("id", id);
        params.put("type", type);
        params.put("page", String.valueOf(page));
    }

    public String httpPost(String url) {
        HttpURLConnection connection = null;
        try {
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // An ampersand goes only between pairs; for token "a b" and page 2 the body is
                // token=a+b&page=2, since URLEncoder turns a space into a plus sign.
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
            connection = (HttpURLConnection) new URL(VolleySingleton.rewriteUrl(url)).openConnection();
            connection.setRequestMethod("POST");
            // Ten seconds each for connecting and for reading; a timeout throws and ends in the
            // catch, so the caller gets null.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            // Any status but 200, other 2xx codes included, returns null without reading the body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            // Copies the reply in 4 KB chunks until the stream ends.
            while ((n = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            in.close();
            return buffer.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on every path, the early null return included, so the connection is always let
            // go.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
