/*
 * Shared fixture for the client tests. A Seeder writes two files and runs Example's seed mode in a
 * child JVM, reading its first output line as the magnet. One Seeder serves each test class, and
 * each test creates a client on a loopback ephemeral port and closes it afterwards. Helpers launch
 * Example's get against this client, poll a condition for up to about 30 s, and take a magnet to
 * completion.
 */
package lorviren;

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;

// A client on loopback beside the example's `seed` in a second JVM.
public abstract class SeederTest {
    /**
     * 18 × 16384 bytes of a.bin plus 70,000 of b.txt, which is 364912 bytes.
     */
    static final long LENGTH = 18 * 16384 + 70_000;
    static Seeder seeder;

    // Seeds a new folder "data": a.bin of whole pieces, so that b.txt shares none, and b.txt, its own in each.
    static class Seeder implements AutoCloseable {
        final Path dir;
        final Process process;
        final String magnet;

        Seeder(String... options) throws Exception {
            // The folder is named data inside a new temp dir; that name becomes the torrent name,
            // and Example writes the .torrent at dir + ".torrent".
            dir = Files.createDirectories(Files.createTempDirectory("seed").resolve("data"));
            byte[] a = new byte[18 * 16384];
            // Seed 1 gives the same bytes on every run.
            new Random(1).nextBytes(a);
            Files.write(dir.resolve("a.bin"), a);
            // Starting with the folder path makes b.txt, and so the torrent, differ for each
            // Seeder before the text is cut to 70,000 bytes.
            Files.writeString(dir.resolve("b.txt"), (dir + "b".repeat(70_000)).substring(0, 70_000));
            process = example(options, "seed", dir.toString()).start();
            // Blocks until Example prints its magnet, which it does only after startTorrent
            // succeeds.
            magnet = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
        }

        public void close() {
            process.destroyForcibly();
        }
    }

    /**
     * Runs Example from target/classes, with the native library from target/lib, on a loopback
     * ephemeral port. The options go before the class name, so they act as JVM flags such as -D
     * properties.
     */
    static ProcessBuilder example(String[] options, String... args) {
        List<String> cmd = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java",
                "-Djava.library.path=target/lib", "-Dbind=127.0.0.1:0", "-cp", "target/classes"));
        cmd.addAll(List.of(options));
        cmd.add("Example");
        cmd.addAll(List.of(args));
        return new ProcessBuilder(cmd).redirectError(ProcessBuilder.Redirect.INHERIT);
    }

    // The example's `get` of torrent t from this client alone, in a second JVM.
    static void get(long t, Path root) throws Exception {
        String magnet = Lorviren.torrentMagnet(t) + "&x.pe=" + Lorviren.listenAddr();
        // Exit status 0 means the child's get reached Seeding; on failure, Example's fail exits
        // with 1.
        assertEquals(0, example(new String[0], "get", magnet, root.toString()).inheritIO().start().waitFor());
    }

    @BeforeClass
    public static void seed() throws Exception {
        seeder = new Seeder();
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

    static void await(BooleanSupplier done) throws InterruptedException {
        // Polls every 100 ms up to 300 times, then checks once more, so a success on the last poll
        // still passes.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) Thread.sleep(100);
        assertTrue(done.getAsBoolean());
    }

    static long download(String magnet, Path root) throws Exception {
        long t = Lorviren.addMagnet(magnet, root.toString());
        // A magnet torrent starts Paused; it turns Downloading after metadata and start, and the
        // helper returns only once waitAll succeeds.
        assertEquals(Lorviren.StatusPaused, Lorviren.torrentStatus(t));
        assertTrue(Lorviren.downloadMetadata(t) && Lorviren.startTorrent(t));
        assertEquals(Lorviren.StatusDownloading, Lorviren.torrentStatus(t));
        assertTrue(Lorviren.waitAll());
        return t;
    }
}
