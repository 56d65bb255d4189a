/*
 * Sends one HTTP request and returns the response body stream; proxy, TLS factory, headers, method
 * and timeouts are all set before the body is written, because writing it opens the connection.
 */
package shz;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.Map;
import java.util.function.Supplier;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public final class HttpHelp {

    public static InputStream requestIs(String url, Supplier<SSLContext> sslContext, Map<String, String> headers, String method, byte[] body, String proxyHost, int proxyPort, int connectTimeoutMills, int readTimeoutMills) throws IOException {
        URL u = new URL(url);
        // A null or whitespace-only proxyHost means a direct connection.
        HttpURLConnection conn = (HttpURLConnection) (Validator.isBlank(proxyHost) ? u.openConnection()
                : u.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, proxyPort))));
        // The supplier is always called; a null context keeps the default socket factory, and
        // plain http ignores it.
        SSLContext context = sslContext.get();
        if (context != null && conn instanceof HttpsURLConnection) {
            ((HttpsURLConnection) conn).setSSLSocketFactory(context.getSocketFactory());
        }
        headers.forEach(conn::setRequestProperty);
        conn.setRequestMethod(method);
        conn.setConnectTimeout(connectTimeoutMills);
        conn.setReadTimeout(readTimeoutMills);
        if (body != null) {
            conn.setDoOutput(true);
            try (OutputStream os = conn.getOutputStream()) {
                os.write(body);
            }
        }
        // The caller must close this stream; for HTTP error statuses HttpURLConnection throws an
        // IOException here instead.
        return conn.getInputStream();
    }
}
