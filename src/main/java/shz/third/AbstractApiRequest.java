/*
 * Base for outbound HTTP API calls whose request data comes from the subclass's own instance
 * fields. Configuration is read from the ApiConfig annotation at construction. execute gathers
 * fields into a map and lets init, url and body shape the request. It then sends the request with
 * the collected headers, reads the stream as text and passes it to analysis for the typed
 * response. The before and after hooks bracket the network call, and any Exception is wrapped in
 * PRException.
 */
package shz.third;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;

import shz.AccessibleHelp;
import shz.HttpHelp;
import shz.IOHelp;
import shz.PRException;
import shz.ToMap;
import shz.msg.ServerFailureMsg;

public abstract class AbstractApiRequest<D, T extends ApiResponse> implements ApiRequest<D, T> {
    /**
     * Resolves the concrete class bound to T from the subclass's generic declaration.
     */
    protected final Class<T> tCls = AccessibleHelp.getParameterizedType(getClass(), AbstractApiRequest.class, "T");
    /**
     * This initializer calls the overridable getConfig during construction, before subclass fields
     * are initialized, so an override must not depend on subclass state.
     */
    protected final ApiRequestConfig config = getConfig();
    protected final Map<String, String> headers = new HashMap<>();

    protected AbstractApiRequest() {
    }

    protected ApiRequestConfig getConfig() {
        Class<?> cls = getClass();
        ApiConfig apiConfig = cls.getAnnotation(ApiConfig.class);
        // A subclass without ApiConfig fails here, at construction, with its type name in the
        // message.
        ServerFailureMsg.requireNon(apiConfig == null, "API请求类:%s缺少ApiConfig注解", cls.getTypeName());
        ApiRequestConfig config = new ApiRequestConfig();
        config.url = apiConfig.url();
        config.method = apiConfig.method();
        config.proxyHost = apiConfig.proxyHost();
        config.proxyPort = apiConfig.proxyPort();
        config.connectTimeoutMills = apiConfig.connectTimeoutMills();
        config.readTimeoutMills = apiConfig.readTimeoutMills();
        return config;
    }

    @Override
    public final T execute(D data) {
        Map<String, Object> dataMap = dataMap();
        init(data, dataMap);
        String url = url(dataMap), body = body(dataMap);
        before(url, body);
        try {
            // Proxy port and both timeouts are stored as strings and parsed here, so a non-numeric
            // value throws NumberFormatException, which the catch wraps; a null body sends no
            // bytes, otherwise it is encoded with charset().
            String response = read(HttpHelp.requestIs(url, this::sslContext, headers, config.method, body == null ? null : body.getBytes(charset()), config.proxyHost, Integer.parseInt(config.proxyPort), Integer.parseInt(config.connectTimeoutMills), Integer.parseInt(config.readTimeoutMills)));
            after(url, body, response);
            return analysis(response);
        } catch (Exception e) {
            throw PRException.of(e);
        }
    }

    private Map<String, Object> dataMap() {
        // Fields come from the concrete subclass; ignoreField excludes statics, this class's own
        // plumbing fields and common logger names.
        List<Field> fields = AccessibleHelp.fields(getClass(), f -> !ignoreField(f));
        Map<String, Object> dataMap = ToMap.get(fields.size()).build();
        for (Field field : fields) {
            try {
                String name = field.getName();
                Object obj = field.get(this);
                String key = nameFilter(name, obj);
                // Either filter returning null drops the field, so under the default valueFilter a
                // null-valued field is skipped; an inaccessible field is also silently left out.
                if (key == null) {
                    continue;
                }
                Object value = valueFilter(name, obj);
                if (value == null) {
                    continue;
                }
                dataMap.put(key, value);
            } catch (IllegalAccessException e) {
            }
        }
        return dataMap;
    }

    protected boolean ignoreField(Field field) {
        if (Modifier.isStatic(field.getModifiers())) {
            return true;
        }
        String fieldName = field.getName();
        return "tCls".equals(fieldName) || "config".equals(fieldName) || "headers".equals(fieldName)
                || "logger".equals(fieldName) || "log".equals(fieldName);
    }

    protected String nameFilter(String name, Object value) {
        return name;
    }

    protected Object valueFilter(String name, Object value) {
        return value;
    }

    protected void init(D data, Map<String, Object> dataMap) {
    }

    protected String url(Map<String, Object> dataMap) {
        return config.url;
    }

    protected SSLContext sslContext() {
        return null;
    }

    protected String body(Map<String, Object> dataMap) {
        return null;
    }

    protected Charset charset() {
        return StandardCharsets.UTF_8;
    }

    protected void before(String url, String body) {
    }

    protected String read(InputStream is) {
        // Decodes with the same charset() used to encode the request body.
        return IOHelp.read(IOHelp.getBr(is, charset()));
    }

    protected void after(String url, String body, String response) {
    }

    protected abstract T analysis(String response);
}
