/*
 * Tests per-file control of downloads from the shared seeder. The tests leave a file unchecked,
 * rename a file and the torrent, serve the result to a second JVM, and recheck after corrupting
 * data. They also route all storage through a caller-supplied FileStorageTorrent. SeederTest
 * supplies the fixture, with a fresh loopback client for each test.
 */
package lorviren;

import static org.junit.Assert.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.junit.Test;

public class FilesTest extends SeederTest {
    @Test
    public void downloadsOnlyCheckedFiles() throws Exception {
        Path root = Files.createTempDirectory("get");
        long t = Lorviren.addMagnet(seeder.magnet, root.toString());
        // File entries exist only once metadata arrives over the magnet, so the test polls for
        // both before unchecking b.txt at index 1.
        await(() -> Lorviren.torrentFilesCount(t) == 2);
        Lorviren.torrentFilesCheck(t, 1, false);
        assertTrue(Lorviren.startTorrent(t) && Lorviren.waitAll() && Lorviren.pendingCompleted(t));
        assertFalse(Lorviren.torrentFiles(t, 1).getCheck());
        assertTrue(Files.exists(root.resolve("data/a.bin")));
        assertFalse(Files.exists(root.resolve("data/b.txt")));
        // Packed into five entries, the start of the piece map reads complete (a.bin), and the
        // end, where b.txt follows a.bin, reads unpended.
        assertEquals(5, Lorviren.torrentPiecesCompactCount(t, 5));
        assertEquals(Lorviren.PieceComplete, Lorviren.torrentPiecesCompact(t, 0));
        assertEquals(Lorviren.PieceUnpended, Lorviren.torrentPiecesCompact(t, 4));
    }

    @Test
    public void namesPeersAndPiecesThenRenamesAndChecksFiles() throws Exception {
        Path root = Files.createTempDirectory("get"), other = Files.createTempDirectory("other");
        long t;
        // The private Seeder is this client's only peer, so peer 0 is it; once that Seeder closes,
        // this client is the sole source for the later get.
        try (Seeder own = new Seeder()) {
            t = download(own.magnet, root);
            Peer p = Lorviren.torrentPeers(t, 0);
            assertEquals(1, Lorviren.torrentPeersCount(t));
            assertTrue(own.magnet.endsWith("x.pe=" + p.getAddr()));
            assertEquals("Magnet,lorviren", p.getSource() + "," + p.getName());
            assertTrue(p.getDownloaded() >= LENGTH && p.getPiecesCompleted() == Lorviren.torrentPiecesCount(t));
        }
        long pieces = Lorviren.torrentPiecesCount(t);
        // LENGTH 364912 rounds up to 23 × 16384 = 376832, which pieces times piece length must
        // equal.
        assertEquals((LENGTH + 16383) / 16384 * 16384, pieces * Lorviren.torrentPieceLength(t));
        // Asking for 1000 entries, more than there are pieces, yields one entry per piece, each
        // complete.
        assertEquals(pieces, Lorviren.torrentPiecesCompactCount(t, 1000));
        for (int i = 0; i < pieces; i++) assertEquals(Lorviren.PieceComplete, Lorviren.torrentPiecesCompact(t, i));

        // Renaming file 0 to data/sub/a2.bin and then the torrent to renamed gives
        // renamed/sub/a2.bin, since the torrent name is the first path segment.
        assertTrue(Lorviren.torrentFileRename(t, 0, "data/sub/a2.bin") && Lorviren.torrentRename(t, "renamed"));
        assertEquals("renamed/sub/a2.bin", Lorviren.torrentFiles(t, 0).getPath());
        get(t, other);
        // The get in a second JVM downloads from this client alone, so this client's upload must
        // reach LENGTH.
        assertTrue(Lorviren.torrentStats(t).getUploaded() >= LENGTH);
        Path a = root.resolve("renamed/sub/a2.bin");
        byte[] data = Files.readAllBytes(a);
        assertArrayEquals(data, Files.readAllBytes(other.resolve("data/a.bin")));

        // One flipped bit at offset 5 × 16384 = 81920 should cost exactly 16384 completed bytes on
        // recheck.
        data[5 * 16384] ^= 1;
        Files.write(a, data);
        // The torrent is stopped before checkTorrent, which reports Checking at once and ends
        // Paused.
        Lorviren.stopTorrent(t);
        Lorviren.checkTorrent(t);
        assertEquals(Lorviren.StatusChecking, Lorviren.torrentStatus(t));
        await(() -> Lorviren.torrentStatus(t) == Lorviren.StatusPaused);
        assertEquals(LENGTH - 16384, Lorviren.torrentBytesCompleted(t));
    }

    @Test
    public void storesThroughTheCallersStorage() throws Exception {
        Map<String, byte[]> files = new ConcurrentHashMap<>();
        // Keeps each file as a byte array in the map, keyed by torrent-relative path such as
        // data/a.bin; the hash argument is ignored, and full makes every write throw.
        class MapStorage implements FileStorageTorrent {
            boolean full;

            public void createZeroLengthFile(String hash, String path) {
                files.put(path, new byte[0]);
            }

            /**
             * Clamps both bounds to the array length, so reads past the end come back short or
             * empty. For example, length 10, off 8 and size 5 return bytes 8 and 9.
             */
            public byte[] readFileAt(String hash, String path, long off, long size) {
                byte[] f = files.getOrDefault(path, new byte[0]);
                return Arrays.copyOfRange(f, (int) Math.min(off, f.length), (int) Math.min(off + size, f.length));
            }

            /**
             * Grows the array to off + buf.length, zero-filling any gap, then copies buf in and
             * reports its full length. Being synchronized keeps concurrent read-copy-put steps
             * from losing each other's writes.
             */
            public synchronized long writeFileAt(String hash, String path, byte[] buf, long off) throws Exception {
                if (full) throw new java.io.IOException("disk full");
                byte[] f = files.getOrDefault(path, new byte[0]);
                f = Arrays.copyOf(f, Math.max(f.length, (int) off + buf.length));
                System.arraycopy(buf, 0, f, (int) off, buf.length);
                files.put(path, f);
                return buf.length;
            }
        }
        Path root = Files.createTempDirectory("get");
        try {
            Lorviren.torrentStorageSet(new MapStorage());
            Lorviren.removeTorrent(download(seeder.magnet, root));
            assertArrayEquals(Files.readAllBytes(seeder.dir.resolve("a.bin")), files.get("data/a.bin"));
            assertArrayEquals(Files.readAllBytes(seeder.dir.resolve("b.txt")), files.get("data/b.txt"));
            // Nothing lands in root, showing that all data went through the map.
            assertEquals(0, root.toFile().list().length);

            MapStorage full = new MapStorage();
            full.full = true;
            Lorviren.torrentStorageSet(full);
            assertTrue(Lorviren.startTorrent(Lorviren.addMagnet(seeder.magnet, root.toString())));
            // The IOException text from the full storage is expected to surface in Lorviren.error.
            await(() -> Lorviren.error().contains("disk full"));
        } finally {
            // The storage is reset to null even on failure, so later tests do not run with a map
            // storage.
            Lorviren.torrentStorageSet(null);
        }
    }
}
