/*
 * Covers saving a torrent's state and loading it into a new client, plus the global queue and
 * pause controls. The first test changes a file check and the name, saves, recreates the client
 * and checks that loading restores them with the counts. The second allows one active torrent, so
 * the magnet download waits in the queue.
 */
package lorviren;

import static org.junit.Assert.*;

import java.nio.file.Files;
import org.junit.Test;

public class StateTest extends SeederTest {
    @Test
    public void savesAndLoadsADownloadedTorrent() throws Exception {
        long t = download(seeder.magnet, Files.createTempDirectory("get"));
        Lorviren.torrentFilesCheck(t, 1, false);
        assertTrue(Lorviren.torrentRename(t, "kept"));
        String hash = Lorviren.torrentHash(t);
        byte[] saved = Lorviren.saveTorrent(t);
        // Closing and creating again means loadTorrent has only the saved bytes to go on.
        Lorviren.close();
        create();
        long u = Lorviren.loadTorrent("", saved);
        assertEquals(hash, Lorviren.torrentHash(u));
        assertEquals("kept", Lorviren.torrentName(u));
        assertFalse(Lorviren.torrentFiles(u, 1).getCheck());
        assertTrue(Lorviren.torrentStats(u).getDownloaded() >= LENGTH);
        assertEquals(LENGTH, Lorviren.torrentBytesCompleted(u));
        assertEquals(Lorviren.StatusPaused, Lorviren.torrentStatus(u));
        // Bytes that are not saved state give -1 and an error naming the cause.
        assertEquals(-1, Lorviren.loadTorrent("", "not saved".getBytes()));
        assertTrue(Lorviren.error().contains("not a saved torrent"));
    }

    @Test
    public void queuesBeyondActiveCountAndPausesAll() throws Exception {
        try {
            Lorviren.setActiveCount(1);
            // This hash-only torrent starts first and takes the single active slot, which leaves u
            // Queued.
            long t = Lorviren.addTorrent("0123456789abcdef0123456789abcdef01234567");
            long u = Lorviren.addMagnet(seeder.magnet, Files.createTempDirectory("b").toString());
            assertTrue(Lorviren.startTorrent(t) && Lorviren.startTorrent(u));
            assertEquals(Lorviren.StatusQueued, Lorviren.torrentStatus(u));
            await(() -> Lorviren.metaTorrent(u));
            // After a further second of waiting, a queued torrent must still have nothing
            // completed.
            Thread.sleep(1000);
            assertEquals(0, Lorviren.torrentBytesCompleted(u));
            Lorviren.pause();
            assertTrue(Lorviren.paused());
            assertFalse(Lorviren.torrentActive(t) || Lorviren.torrentActive(u));
            Lorviren.resume();
            assertFalse(Lorviren.paused());
            // With a queue timeout of 3 set, u is expected to leave the queue and reach Seeding.
            Lorviren.setQueueTimeout(3);
            await(() -> Lorviren.torrentStatus(u) == Lorviren.StatusSeeding);
        } finally {
            // Zero is restored for both settings so that other tests run without these limits.
            Lorviren.setActiveCount(0);
            Lorviren.setQueueTimeout(0);
        }
    }
}
