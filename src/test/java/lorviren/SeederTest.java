package lorviren;

import static org.junit.Assert.*;

import java.nio.file.Path;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;

public abstract class SeederTest {
    static Seeder seeder;
    static final long LENGTH = 18 * 16384 + 70_000;

    @BeforeClass
    public static void seed() throws Exception {
        seeder = new Seeder();
        assertTrue(seeder.magnet, seeder.magnet.startsWith("magnet:?xt=urn:btih:"));
    }

    @AfterClass
    public static void stopSeeding() {
        seeder.close();
    }

    @Before
    public void create() {
        Lorviren.setBindAddr("127.0.0.1:0");
        ClientTest.create();
    }

    @After
    public void close() {
        Lorviren.close();
    }

    static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) Thread.sleep(100);
        assertTrue(done.getAsBoolean());
    }

    static long download(Path root) throws Exception {
        return download(seeder.magnet, root);
    }

    static long download(String magnet, Path root) throws Exception {
        long t = Lorviren.addMagnet(magnet, root.toString());
        assertEquals(Lorviren.StatusPaused, Lorviren.torrentStatus(t));
        assertTrue(Lorviren.downloadMetadata(t));
        assertTrue(Lorviren.startTorrent(t));
        assertEquals(Lorviren.StatusDownloading, Lorviren.torrentStatus(t));
        assertTrue(Lorviren.waitAll());
        return t;
    }

}
