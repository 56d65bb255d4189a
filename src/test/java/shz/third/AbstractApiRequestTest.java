/*
 * Runs EchoRequest against one echo server started before and stopped after all tests, since its
 * port is fixed.
 */
package shz.third;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

import example.Example;
import example.Example.EchoRequest;
import shz.PRException;

class AbstractApiRequestTest {
    private static HttpServer server;

    @BeforeAll
    static void start() throws Exception {
        server = Example.startApiServer();
    }

    @AfterAll
    static void stop() {
        server.stop(0);
    }

    @Test
    void postSendsFieldsAndHeader() {
        // The reply is the method, the X-App header, then the body as a map string.
        assertEquals("POST example {name=Tom, age=3, data=hi}", new EchoRequest("Tom", 3).execute("hi").text);
    }

    @Test
    void initFillsTheMapWhenNoFieldIsKept() {
        assertEquals("POST example {data=hi}", new EchoRequest(null, null).execute("hi").text);
    }

    @Test
    void missingApiConfigFails() {
        // ApiConfig is not @Inherited, so this anonymous subclass carries none; the constructor is
        // expected to throw, naming the class as AbstractApiRequestTest$1.
        PRException e = assertThrows(PRException.class, () -> new EchoRequest("Tom", 3) {
        });
        assertEquals("API请求类:shz.third.AbstractApiRequestTest$1缺少ApiConfig注解", e.getMessage());
    }
}
