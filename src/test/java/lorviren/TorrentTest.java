package lorviren;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.Test;

public class TorrentTest extends SeederTest {
    @Test
    public void downloadsFromTheSeeder() throws Exception {
        Path root = Files.createTempDirectory("get");
        long t = download(root);
        assertEquals(Lorviren.StatusSeeding, Lorviren.torrentStatus(t));
        for (String f : new String[] {"a.bin", "b.txt"}) {
            assertArrayEquals(Files.readAllBytes(seeder.dir.resolve(f)), Files.readAllBytes(root.resolve("data").resolve(f)));
        }
        assertEquals(LENGTH, Lorviren.torrentBytesCompleted(t));
        assertTrue(Lorviren.stats().getDownloaded() >= LENGTH);
        assertTrue(Lorviren.torrentStats(t).getDownloaded() >= LENGTH);
        assertEquals("data", Lorviren.torrentName(t));
        assertTrue(Lorviren.torrentMagnet(t).startsWith(seeder.magnet.substring(0, seeder.magnet.indexOf("&x.pe"))));
    }

    @Test
    public void addsFromBytesAndURLWithTheInfo() throws Exception {
        byte[] file = seeder.torrentFile();
        long t = Lorviren.addTorrentFromBytes(Files.createTempDirectory("b").toString(), file);
        assertTrue(Lorviren.metaTorrent(t));
        assertTrue(seeder.magnet.contains(Lorviren.torrentHash(t)));
        assertEquals("data", Lorviren.torrentName(t));
        assertEquals(LENGTH, Lorviren.torrentBytesLength(t));
        InfoTorrent info = Lorviren.torrentInfo(t);
        assertEquals("lorviren", info.getCreator());
        assertTrue(Math.abs(System.currentTimeMillis() - info.getCreateOn()) < 600_000);
        assertEquals(-1, Lorviren.addTorrentFromBytes("", file));
        assertTrue(Lorviren.error().contains("already"));
        Lorviren.removeTorrent(t);

        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", x -> {
            boolean found = x.getRequestURI().getPath().equals("/data.torrent");
            x.sendResponseHeaders(found ? 200 : 404, found ? file.length : -1);
            if (found) x.getResponseBody().write(file);
            x.close();
        });
        http.start();
        String url = "http://127.0.0.1:" + http.getAddress().getPort();
        try {
            t = Lorviren.addTorrentFromURL(url + "/data.torrent", "");
            assertArrayEquals(file, Lorviren.getTorrent(t));
            assertEquals(-1, Lorviren.addTorrentFromURL(url + "/none.torrent", ""));
            assertTrue(Lorviren.error().contains("404"));
        } finally {
            http.stop(0);
        }
    }

    @Test
    public void addsAHashWithoutInfoAndRefusesBadMagnets() {
        String hash = "0123456789abcdef0123456789abcdef01234567";
        long t = Lorviren.addTorrent(hash);
        assertEquals(hash, Lorviren.torrentHash(t));
        assertFalse(Lorviren.metaTorrent(t));
        assertEquals(1, Lorviren.count());
        assertEquals(-1, Lorviren.addMagnet("magnet:?xt=urn:btih:nothex", ""));
        assertFalse(Lorviren.error().isEmpty());
    }
}
