/*
 * Configures Volley's HurlStack for the upload queue with a URL rewriter and the given SSL socket
 * factory.
 */
package la.dxxd.pm.utils.mutipart_request;

import com.android.volley.toolbox.HurlStack;

import javax.net.ssl.SSLSocketFactory;

import la.dxxd.pm.utils.VolleySingleton;

/**
 * The HTTP stack of the upload queue. MultiPartStringRequest supplies its own multipart/form-data
 * body and content type, which HurlStack writes as the POST body; URLs go through
 * VolleySingleton.rewriteUrl like those of the shared queue.
 */
public class MultiPartStack extends HurlStack {

    public MultiPartStack(SSLSocketFactory sslSocketFactory) {
        // Every request URL passes through VolleySingleton.rewriteUrl before the connection is
        // opened, the same rewrite HttpUtil applies.
        super(new UrlRewriter() {
            @Override
            public String rewriteUrl(String originalUrl) {
                return VolleySingleton.rewriteUrl(originalUrl);
            }
        }, sslSocketFactory);
    }
}
