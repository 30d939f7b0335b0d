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
        await(() -> Lorviren.metaTorrent(t));
        assertEquals(2, Lorviren.torrentFilesCount(t));
        Lorviren.torrentFilesCheck(t, 1, false);
        assertTrue(Lorviren.startTorrent(t));
        assertTrue(Lorviren.waitAll());
        assertTrue(Lorviren.pendingCompleted(t));
        assertEquals(18 * 16384, Lorviren.torrentPendingBytesCompleted(t));
        File b = Lorviren.torrentFiles(t, 1);
        assertEquals("data/b.txt", b.getPath());
        assertFalse(b.getCheck());
        assertTrue(Files.exists(root.resolve("data/a.bin")));
        assertFalse(Files.exists(root.resolve("data/b.txt")));
        assertEquals(5, Lorviren.torrentPiecesCompactCount(t, 5));
        assertEquals(Lorviren.PieceComplete, Lorviren.torrentPiecesCompact(t, 0));
        assertEquals(Lorviren.PieceUnpended, Lorviren.torrentPiecesCompact(t, 4));
    }

    @Test
    public void renamesFilesThenChecksThem() throws Exception {
        Path root = Files.createTempDirectory("get");
        long t;
        try (Seeder own = new Seeder()) {
            t = download(own.magnet, root);
        }
        assertTrue(Lorviren.torrentFileRename(t, 0, "data/sub/a2.bin"));
        assertTrue(Lorviren.torrentRename(t, "renamed"));
        assertEquals("renamed/sub/a2.bin", Lorviren.torrentFiles(t, 0).getPath());
        Path a = root.resolve("renamed/sub/a2.bin");
        assertTrue(Files.exists(a) && Files.exists(root.resolve("renamed/b.txt")));

        Path other = Files.createTempDirectory("other");
        String magnet = Lorviren.torrentMagnet(t) + "&x.pe=" + Lorviren.listenAddr();
        Seeder.get(magnet, other);
        assertArrayEquals(Files.readAllBytes(a), Files.readAllBytes(other.resolve("data/a.bin")));

        byte[] data = Files.readAllBytes(a);
        data[5 * 16384 + 7] ^= 1;
        Files.write(a, data);
        Lorviren.stopTorrent(t);
        Lorviren.checkTorrent(t);
        assertEquals(Lorviren.StatusChecking, Lorviren.torrentStatus(t));
        await(() -> Lorviren.torrentStatus(t) == Lorviren.StatusPaused);
        assertEquals(LENGTH - 16384, Lorviren.torrentBytesCompleted(t));
    }

    static class MapStorage implements FileStorageTorrent {
        final Map<String, byte[]> files = new ConcurrentHashMap<>();

        public void createZeroLengthFile(String hash, String path) {
            files.put(path, new byte[0]);
        }

        public byte[] readFileAt(String hash, String path, long off, long size) {
            byte[] f = files.getOrDefault(path, new byte[0]);
            return Arrays.copyOfRange(f, (int) Math.min(off, f.length), (int) Math.min(off + size, f.length));
        }

        public synchronized long writeFileAt(String hash, String path, byte[] buf, long off) throws Exception {
            byte[] f = files.getOrDefault(path, new byte[0]);
            f = Arrays.copyOf(f, Math.max(f.length, (int) off + buf.length));
            System.arraycopy(buf, 0, f, (int) off, buf.length);
            files.put(path, f);
            return buf.length;
        }
    }

    @Test
    public void storesThroughTheCallersStorage() throws Exception {
        MapStorage map = new MapStorage();
        Path root = Files.createTempDirectory("get");
        try {
            Lorviren.torrentStorageSet(map);
            long t = download(root);
            assertArrayEquals(Files.readAllBytes(seeder.dir.resolve("a.bin")), map.files.get("data/a.bin"));
            assertArrayEquals(Files.readAllBytes(seeder.dir.resolve("b.txt")), map.files.get("data/b.txt"));
            assertEquals(0, root.toFile().list().length);
            Lorviren.removeTorrent(t);

            Lorviren.torrentStorageSet(new MapStorage() {
                public synchronized long writeFileAt(String hash, String path, byte[] buf, long off) throws Exception {
                    throw new java.io.IOException("disk full");
                }
            });
            long u = Lorviren.addMagnet(seeder.magnet, root.toString());
            assertTrue(Lorviren.startTorrent(u));
            await(() -> Lorviren.error().contains("disk full"));
        } finally {
            Lorviren.torrentStorageSet(null);
        }
    }
}
