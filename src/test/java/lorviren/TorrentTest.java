/*
 * Tests a full download from the shared seeder and adding torrents by .torrent bytes, by HTTP URL
 * and by bare info hash. Downloaded files must match the seeder's byte for byte. A local
 * HttpServer serves the seeder's .torrent at /data.torrent and 404 elsewhere. Each rejected add
 * must return -1, some with a matching error text.
 */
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
        long t = download(seeder.magnet, root);
        assertEquals(Lorviren.StatusSeeding, Lorviren.torrentStatus(t));
        for (String f : new String[] {"a.bin", "b.txt"}) {
            assertArrayEquals(Files.readAllBytes(seeder.dir.resolve(f)), Files.readAllBytes(root.resolve("data/" + f)));
        }
        // Both the global and the per-torrent download counters must cover LENGTH.
        assertTrue(Lorviren.stats().getDownloaded() >= LENGTH && Lorviren.torrentStats(t).getDownloaded() >= LENGTH);
    }

    @Test
    public void addsFromBytesURLAndHash() throws Exception {
        // This is the .torrent that Example's seed mode wrote beside the data folder.
        byte[] file = Files.readAllBytes(Path.of(seeder.dir + ".torrent"));
        long t = Lorviren.addTorrentFromBytes("", file);
        assertTrue(seeder.magnet.contains(Lorviren.torrentHash(t)) && Lorviren.metaTorrent(t));
        assertEquals("data", Lorviren.torrentName(t));
        assertEquals(LENGTH, Lorviren.torrentBytesLength(t));
        assertEquals("lorviren", Lorviren.torrentInfo(t).getCreator());
        // The creation time is in milliseconds and must be within the last 600,000 ms, or ten
        // minutes.
        assertTrue(System.currentTimeMillis() - Lorviren.torrentInfo(t).getCreateOn() < 600_000);
        // Adding the same bytes again is refused with an "already" error.
        assertEquals(-1, Lorviren.addTorrentFromBytes("", file));
        assertTrue(Lorviren.error().contains("already"));
        // Removing the torrent lets the URL add of the same file succeed instead of being refused
        // as a duplicate.
        Lorviren.removeTorrent(t);

        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", x -> {
            boolean found = x.getRequestURI().getPath().equals("/data.torrent");
            // With HttpServer, length -1 means no response body, so a 404 sends headers only.
            x.sendResponseHeaders(found ? 200 : 404, found ? file.length : -1);
            if (found) x.getResponseBody().write(file);
            x.close();
        });
        http.start();
        String url = "http://127.0.0.1:" + http.getAddress().getPort();
        // The torrent added by URL must give back exactly the served bytes.
        assertArrayEquals(file, Lorviren.getTorrent(Lorviren.addTorrentFromURL(url + "/data.torrent", "")));
        assertEquals(-1, Lorviren.addTorrentFromURL(url + "/none", ""));
        assertTrue(Lorviren.error().contains("404"));
        http.stop(0);

        assertFalse(Lorviren.metaTorrent(Lorviren.addTorrent("0123456789abcdef0123456789abcdef01234567")));
        // Two torrents remain: the URL-added one and the hash-only one, because the first was
        // removed and the 404 add failed.
        assertEquals(2, Lorviren.count());
        // A non-hex hash and a magnet without xt are both refused.
        assertEquals(-1, Lorviren.addMagnet("magnet:?xt=urn:btih:nothex", ""));
        assertEquals(-1, Lorviren.addMagnet("magnet:?dn=x", ""));
    }
}
