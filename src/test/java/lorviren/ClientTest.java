/*
 * Checks that the client listens on the loopback address it was told to use and reports, and that
 * a failed bind leaves an error and still allows create later. The @After close gives each test a
 * fresh start.
 */
package lorviren;

import static org.junit.Assert.*;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import org.junit.After;
import org.junit.Test;

public class ClientTest {
    static void create() {
        boolean ok = Lorviren.create();
        // The client's error text becomes the assertion message; SeederTest also uses this helper.
        assertTrue(Lorviren.error(), ok);
    }

    @After
    public void close() {
        Lorviren.close();
    }

    @Test
    public void listensOnTheAddressItReports() throws Exception {
        Lorviren.setBindAddr("127.0.0.1:0");
        create();
        String addr = Lorviren.listenAddr();
        assertTrue(addr, addr.startsWith("127.0.0.1:"));
        new Socket("127.0.0.1", Integer.parseInt(addr.substring(10))).close();
    }

    @Test
    public void failsOnATakenAddressThenCreatesAgain() throws Exception {
        try (ServerSocket taken = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            Lorviren.setBindAddr("127.0.0.1:" + taken.getLocalPort());
            // The port is held by the ServerSocket, so create must fail with a non-empty error.
            assertFalse(Lorviren.create());
            assertFalse(Lorviren.error().isEmpty());
        }
        Lorviren.setBindAddr("127.0.0.1:0");
        create();
        // Closing and creating again checks that the client can be re-created after a normal
        // close.
        Lorviren.close();
        create();
    }
}
