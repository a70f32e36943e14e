/*
 * Sends a POST whose multipart/form-data body getBody builds whole in memory: each params entry as
 * a text part, then the file, all separated by one boundary. getBodyContentType gives Volley the
 * same boundary for the request header. parseNetworkResponse decodes the reply with the charset
 * from its headers, and deliverResponse passes the text to the listener.
 */
package la.dxxd.pm.utils.mutipart_request;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * POST of a multipart/form-data body: every params entry as a text part and the file as the
 * "file" part. The answer body is delivered as a String.
 */
public class MultiPartStringRequest extends Request<String> {
    private static final String LINE_END = "\r\n";

    private final Response.Listener<String> listener;
    private final File file;
    private final Map<String, String> params;
    /**
     * Fixed when the request is built and used in both the header and the body, so the two always
     * agree; it comes from the clock, so requests built in different milliseconds get different
     * boundaries.
     */
    private final String boundary = "----PmFormBoundary" + System.currentTimeMillis();

    public MultiPartStringRequest(String url, Response.Listener<String> listener,
                                  Response.ErrorListener errorListener, File file,
                                  Map<String, String> params) {
        super(Method.POST, url, errorListener);
        this.listener = listener;
        this.file = file;
        this.params = params;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            // A null params map just adds no text parts.
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // Each text part is the boundary line, a Content-Disposition header, a
                    // Content-Type header, a blank line, then the value and a line end.
                    write(body, "--" + boundary + LINE_END);
                    write(body, "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END);
                    // Declares the same charset that write uses to encode the value.
                    write(body, "Content-Type: text/plain; charset=" + getParamsEncoding() + LINE_END + LINE_END);
                    // A null value is sent as an empty part.
                    write(body, (entry.getValue() == null ? "" : entry.getValue()) + LINE_END);
                }
            }
            if (file != null) {
                write(body, "--" + boundary + LINE_END);
                // Only the file's name is sent, not its path.
                write(body, "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"" + LINE_END);
                // The file part is always labelled audio/wav, whatever the file holds.
                write(body, "Content-Type: audio/wav" + LINE_END + LINE_END);
                InputStream in = new FileInputStream(file);
                try {
                    byte[] buffer = new byte[8 * 1024];
                    int n;
                    // The whole file is copied into memory in 8 KB chunks before anything is sent.
                    while ((n = in.read(buffer)) != -1) {
                        body.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                }
                write(body, LINE_END);
            }
            // The closing boundary with its two trailing dashes ends the body.
            write(body, "--" + boundary + "--" + LINE_END);
        } catch (IOException e) {
            // getBody may throw only AuthFailureError, so a missing or unreadable file is wrapped
            // in one and Volley reports the request as failed.
            throw new AuthFailureError("cannot build the multipart body", e);
        }
        return body.toByteArray();
    }

    private void write(ByteArrayOutputStream out, String text) throws UnsupportedEncodingException {
        // Encoded with getParamsEncoding, the charset the text parts declare.
        byte[] bytes = text.getBytes(getParamsEncoding());
        out.write(bytes, 0, bytes.length);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            // Uses the charset from the Content-Type header, or utf-8 when the header names none.
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            // A charset name the platform does not know falls back to the platform default.
            parsed = new String(response.data);
        }
        // The cache entry is built from the reply headers.
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        // Runs on the thread Volley delivers results on, with the text decoded above.
        listener.onResponse(response);
    }
}
