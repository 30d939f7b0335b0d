package lorviren;

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.Test;

public class TrackersTest extends SeederTest {
    @Test
    public void findsTheSeederThroughTheTracker() throws Exception {
        String url = "http://127.0.0.1:6969/announce";
        Process tracker = new ProcessBuilder("node", "--input-type=module", "-e", "import Server from 'bittorrent-tracker/server';"
                + "new Server({udp: false, ws: false}).listen(6969, '127.0.0.1', () => console.log('up'))")
                .directory(new java.io.File("target/tracker")).start();
        try (Seeder own = new Seeder("-Dannounce=" + url)) {
            // Reading "up" waits until the tracker is listening before any announce matters.
            assertEquals("up", new BufferedReader(new InputStreamReader(tracker.getInputStream())).readLine());
            long t = Lorviren.addTorrentFromBytes(Files.createTempDirectory("get").toString(),
                    Files.readAllBytes(Path.of(own.dir + ".torrent")));
            assertTrue(Lorviren.startTorrent(t) && Lorviren.waitAll());
            // Two seeders are the Seeder's process and this client once its download completes.
            await(() -> Lorviren.torrentTrackers(t, 0).getSeeders() >= 2);
            Tracker row = Lorviren.torrentTrackers(t, 0);
            // The address must match, with an empty error string.
            assertEquals(url + ",", row.getAddr() + "," + row.getError());
            assertTrue(row.getPeers() >= 1 && row.getNextAnnounce() > row.getLastAnnounce() && row.getLastAnnounce() > 0);

            // Nothing listens on port 1, so this tracker is expected to record an error.
            Lorviren.torrentTrackerAdd(t, "http://127.0.0.1:1/announce");
            await(() -> !Lorviren.torrentTrackers(t, 1).getError().isEmpty());
            Lorviren.torrentTrackerRemove(t, url);
            assertEquals(1, Lorviren.torrentTrackersCount(t));
        } finally {
            // The node process is stopped even when an assertion fails.
            tracker.destroy();
        }
    }
}
