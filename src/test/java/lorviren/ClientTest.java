package lorviren;

import static org.junit.Assert.*;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import org.junit.After;
import org.junit.Test;

public class ClientTest {
    @After
    public void close() {
        Lorviren.close();
    }

    static void create() {
        boolean ok = Lorviren.create();
        assertTrue(Lorviren.error(), ok);
    }

    @Test
    public void listensOnTheAddressItReports() throws Exception {
        Lorviren.setBindAddr("127.0.0.1:0");
        create();
        String addr = Lorviren.listenAddr();
        int port = Integer.parseInt(addr.substring(addr.lastIndexOf(':') + 1));
        assertTrue(addr, addr.startsWith("127.0.0.1:") && port > 0);
        new Socket("127.0.0.1", port).close();
        assertEquals(0, Lorviren.count());
        assertEquals(0, Lorviren.stats().getDownloaded());
    }

    @Test
    public void failsOnATakenAddressThenCreatesAgain() throws Exception {
        try (ServerSocket taken = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            Lorviren.setBindAddr("127.0.0.1:" + taken.getLocalPort());
            assertFalse(Lorviren.create());
            assertFalse(Lorviren.error().isEmpty());
        }
        Lorviren.setBindAddr("127.0.0.1:0");
        create();
        Lorviren.close();
        create();
        assertFalse(Lorviren.listenAddr().isEmpty());
    }
}
