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
        Lorviren.close();
        create();
        long u = Lorviren.loadTorrent("", saved);
        assertEquals(hash, Lorviren.torrentHash(u));
        assertEquals("kept", Lorviren.torrentName(u));
        assertFalse(Lorviren.torrentFiles(u, 1).getCheck());
        assertTrue(Lorviren.torrentStats(u).getDownloaded() >= LENGTH);
        assertEquals(LENGTH, Lorviren.torrentBytesCompleted(u));
        assertEquals(Lorviren.StatusPaused, Lorviren.torrentStatus(u));
        assertEquals(-1, Lorviren.loadTorrent("", "not saved".getBytes()));
        assertTrue(Lorviren.error().contains("not a saved torrent"));
    }

    @Test
    public void queuesBeyondActiveCountAndPausesAll() throws Exception {
        try (Seeder second = new Seeder()) {
            Lorviren.setActiveCount(1);
            long t = Lorviren.addMagnet(seeder.magnet, Files.createTempDirectory("a").toString());
            long u = Lorviren.addMagnet(second.magnet, Files.createTempDirectory("b").toString());
            assertTrue(Lorviren.startTorrent(t) && Lorviren.startTorrent(u));
            assertEquals(Lorviren.StatusQueued, Lorviren.torrentStatus(u));
            Lorviren.pause();
            assertTrue(Lorviren.paused());
            assertFalse(Lorviren.torrentActive(t) || Lorviren.torrentActive(u));
            Lorviren.resume();
            assertFalse(Lorviren.paused());
            assertTrue(Lorviren.waitAll());
            assertEquals(Lorviren.StatusSeeding, Lorviren.torrentStatus(u));
            assertTrue(Lorviren.torrentInfo(t).getDateCompleted() <= Lorviren.torrentInfo(u).getDateCompleted());
        } finally {
            Lorviren.setActiveCount(0);
        }
    }
}
