/*
 * Checks that the server.url system property redirects ConfigApi to a local JDK HttpServer that
 * echoes each request path back as its body. The test resolves ConfigApi from Koin and compares
 * the body with the expected path.
 */
package app.di;

import static org.junit.Assert.assertEquals;

import app.network.service.ConfigApi;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import kotlin.jvm.JvmClassMappingKt;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.zenravik.tehranbus.Screens;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServerUrlTest {
    /**
     * Stops Koin after each test, since each test's Application starts it again.
     */
    @After
    public void stopKoin() {
        Screens.tearDown();
    }

    /** The setting moves even the absolute address of ConfigApi to the local server, path kept. */
    @Test
    public void serverUrlSendsTheCodesAddressesToTheLocalServer() throws Exception {
        // Binds to loopback on a free port; a backlog of 0 means the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The response body is the request path, so the assertion sees exactly which path
            // reached this server.
            byte[] body = exchange.getRequestURI().getPath().getBytes(StandardCharsets.UTF_8);
            // The declared length equals the byte count, so the client reads the whole body.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // Set before ConfigApi is fetched, so the client is built with this server's address.
        System.setProperty("server.url", "http://127.0.0.1:" + server.getAddress().getPort());
        try {
            ConfigApi configApi = GlobalContext.INSTANCE.get()
                    .get(JvmClassMappingKt.getKotlinClass(ConfigApi.class), null, null);
            // A body of "/ETAAPP/ANDROID" shows that the host was replaced while the path stayed
            // the same.
            assertEquals("/ETAAPP/ANDROID", configApi.getAppUrl().execute().body());
        } finally {
            // In finally, so the server is stopped at once even when the assertion fails.
            server.stop(0);
        }
    }
}
