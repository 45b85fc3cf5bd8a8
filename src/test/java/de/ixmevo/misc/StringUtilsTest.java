package de.ixmevo.misc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/** The request object against a local HTTP server that answers as the wire contract at the head of stubs.shop.ShopServer says. */
public class StringUtilsTest {
    private HttpServer server;
    private volatile String userAgent;

    @Before
    public void serve() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            userAgent = exchange.getRequestHeaders().getFirst("User-Agent");
            String query = exchange.getRequestURI().getQuery();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(body);
            if (query.equals("slow")) {
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                }
            }
            out.writeInt(0);
            if (query.equals("binary")) {
                out.writeInt(7);
            }
            out.write("4711|Caf\u00e9||\r\n0\n".getBytes("UTF-8"));
            exchange.sendResponseHeaders(200, body.size());
            exchange.getResponseBody().write(body.toByteArray());
            exchange.close();
        });
        server.start();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private StringUtils request(String query) {
        StringUtils request = new StringUtils("http://127.0.0.1:" + server.getAddress().getPort() + "/jb/015/x.do?" + query, true);
        request.setUserAgent("Ebay-Mobile-Client");
        return request;
    }

    @Test
    public void textAnswerGivesStatusAndLines() throws Exception {
        StringUtils ok = request("text");
        ok.start();
        assertArrayEquals(new String[] {"4711|Caf\u00e9||", "0"}, ok.execute());
        assertEquals(0, ok.getErrorCode());
        assertEquals("Ebay-Mobile-Client", userAgent);
    }

    @Test
    public void streamHandedOutFirstLeavesTheStatusToItsReader() throws Exception {
        StringUtils binary = request("binary");
        binary.start();
        DataInputStream in = binary.getStream();
        assertEquals(0, in.readInt());
        assertEquals(7, in.readInt());
        assertArrayEquals(new String[] {"4711|Caf\u00e9||", "0"}, binary.execute());
    }

    @Test(timeout = 2000)
    public void closeWakesAWaitingReader() throws Exception {
        final StringUtils slow = request("slow");
        slow.start();
        new Thread(() -> {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
            }
            slow.close();
        }).start();
        try {
            slow.execute();
            fail("a closed request has no answer");
        } catch (IOException e) {
        }
    }
}
