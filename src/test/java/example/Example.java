/*
 * Runs three features end to end: a JDK dynamic proxy sends UserService calls through
 * RedisCache.execute over a concurrent map; SmsHandler generates a six-digit code that verify then
 * checks; EchoRequest posts to a local HttpServer that echoes what it got. main runs them in that
 * order, and the tests reuse these classes.
 */
package example;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;
import java.util.function.Function;

import com.sun.net.httpserver.HttpServer;

import shz.IOHelp;
import shz.PRException;
import shz.cache.CacheKey;
import shz.cache.CacheParam;
import shz.cache.redis.Jco;
import shz.cache.redis.RedisCache;
import shz.cache.redis.RedisCacheable;
import shz.handler.verify.AbstractGenerateVerifyHandler;
import shz.handler.verify.VerifyParam;
import shz.third.AbstractApiRequest;
import shz.third.ApiConfig;
import shz.third.ApiResponse;

public class Example {
    public interface UserService {
        /**
         * The regex admits user:7, the key Cache.generateKey builds from prefix user and id 7;
         * user:-1 fails it since \\d+ takes no minus sign.
         */
        @RedisCacheable(operate = Jco.GET, key = "user", regexes = "user:\\d+")
        String name(@CacheKey long id);

        @RedisCacheable(operate = Jco.DEL, key = "user")
        void delete(@CacheKey long id);
    }

    /**
     * Counts its loads; ids above 100 have no user.
     */
    public static class Loader implements Function<Object[], Object> {
        public int loads;

        @Override
        public Object apply(Object[] args) {
            loads++;
            // The proxy boxes the long id, hence the cast; id 7 gives user7, id 200 gives null.
            return (long) args[0] > 100 ? null : "user" + args[0];
        }
    }

    /**
     * Redis服务器的替身: one map holds the values and the marks.
     */
    public static class MapRedisCache extends RedisCache {
        /**
         * Values sit under the raw cache key, marks under null: and possible: plus nullKey; only a
         * mark's presence matters.
         */
        private final Map<String, Object> store = new ConcurrentHashMap<>();

        @Override
        protected boolean isNull(CacheParam param) {
            return store.containsKey("null:" + param.nullKey());
        }

        @Override
        protected Object get(CacheParam param) {
            return store.get(param.key());
        }

        @Override
        protected boolean setPossibleNull(CacheParam param) {
            // putIfAbsent makes the check and the set one atomic step, so only the first of racing
            // callers gets true.
            return store.putIfAbsent("possible:" + param.nullKey(), 1) == null;
        }

        @Override
        protected void removePossibleNull(CacheParam param) {
            store.remove("possible:" + param.nullKey());
        }

        @Override
        protected void setNull(CacheParam param) {
            store.put("null:" + param.nullKey(), 1);
        }

        @Override
        protected void after(CacheParam param, Object response) {
            // DEL drops the key whatever the response; a null response is skipped because
            // ConcurrentHashMap rejects null values.
            if (param.operate() == Jco.DEL) {
                store.remove(param.key());
            } else if (response != null) {
                store.put(param.key(), response);
            }
        }
    }

    public static UserService cached(RedisCache cache, Loader loader) {
        return (UserService) Proxy.newProxyInstance(UserService.class.getClassLoader(), new Class<?>[]{UserService.class},
                (proxy, method, args) -> cache.execute(method, args, loader));
    }

    public static class SmsCode implements VerifyParam<String, String> {
        private String code;
        /**
         * Stays 0 until generate0 sets it; generate0 writes both fields directly, so they are not
         * final.
         */
        private long expireTimestamp;

        public SmsCode(String code) {
            this.code = code;
        }

        @Override
        public String key() {
            // Every instance shares this key; main and the tests verify new instances holding only
            // a code against the generated one.
            return "13800000000";
        }

        @Override
        public String value() {
            return code;
        }

        @Override
        public long expireTimestamp() {
            return expireTimestamp;
        }
    }

    public static class SmsHandler extends AbstractGenerateVerifyHandler<String, String, SmsCode> {
        @Override
        protected void generate0(SmsCode param) {
            // %06d pads to six digits, so 4217 becomes 004217.
            param.code = String.format("%06d", ThreadLocalRandom.current().nextInt(1000000));
            // 300000 ms is five minutes from now.
            param.expireTimestamp = System.currentTimeMillis() + 300000;
        }
    }

    @ApiConfig(url = "http://127.0.0.1:18090/echo", method = "POST")
    public static class EchoRequest extends AbstractApiRequest<String, EchoResponse> {
        private final String name;
        private final Integer age;

        public EchoRequest(String name, Integer age) {
            this.name = name;
            this.age = age;
            // The echo server returns this header, so the tests see example in the reply.
            headers.put("X-App", "example");
        }

        @Override
        protected void init(String data, Map<String, Object> dataMap) {
            // The tests expect name and age in the body when set and absent when null, with data
            // after them.
            dataMap.put("data", data);
        }

        @Override
        protected String body(Map<String, Object> dataMap) {
            return dataMap.toString();
        }

        @Override
        protected EchoResponse analysis(String response) {
            return new EchoResponse(response);
        }
    }

    public static class EchoResponse implements ApiResponse {
        public final String text;

        EchoResponse(String text) {
            this.text = text;
        }
    }

    /**
     * 第三方API的替身: answers with the method, the X-App header and the body it received.
     */
    public static HttpServer startApiServer() throws IOException {
        // The port is fixed, so only one such server can run at once; backlog 0 picks the system
        // default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 18090), 0);
        server.createContext("/echo", exchange -> {
            String body = IOHelp.read(IOHelp.getBr(exchange.getRequestBody(), StandardCharsets.UTF_8));
            // An absent X-App header shows as null in the reply.
            byte[] reply = (exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("X-App") + " " + body).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(reply);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        Loader loader = new Loader();
        UserService users = cached(new MapRedisCache(), loader);
        // Both calls run before loads is read; the tests expect one load here.
        System.out.println("缓存: " + users.name(7) + ", " + users.name(7) + ", 加载" + loader.loads + "次");
        users.delete(7);
        // delete also reaches the loader, so the tests expect three loads by this point.
        System.out.println("删除后: " + users.name(7) + ", 加载" + loader.loads + "次");

        SmsHandler sms = new SmsHandler();
        SmsCode sent = new SmsCode(null);
        sms.generate(sent);
        try {
            // A wrong code throws PRException with code 400.
            sms.verify(new SmsCode("wrong"));
        } catch (PRException e) {
            System.out.println("验证: " + e.code() + " " + e.getMessage());
        }
        // Passes once; reusing the same code afterwards fails, as the tests check.
        sms.verify(new SmsCode(sent.value()));
        System.out.println("验证通过: " + sent.value());

        HttpServer server = startApiServer();
        try {
            System.out.println("第三方API: " + new EchoRequest("Tom", 3).execute("hello").text);
        } finally {
            server.stop(0);
        }
    }
}
