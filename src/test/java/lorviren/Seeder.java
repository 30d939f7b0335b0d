package lorviren;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import static org.junit.Assert.assertEquals;

// The example's `seed` on a new folder of two files, in a second JVM.
class Seeder implements AutoCloseable {
    final Path dir;
    final Process process;
    final String magnet;

    Seeder(String... javaOptions) throws Exception {
        dir = Files.createTempDirectory("seed").resolve("data");
        Files.createDirectories(dir);
        byte[] a = new byte[18 * 16384]; // whole pieces: b.txt shares none with a.bin
        new Random(1).nextBytes(a);
        Files.write(dir.resolve("a.bin"), a);
        Files.writeString(dir.resolve("b.txt"), (dir + "b".repeat(70_000)).substring(0, 70_000)); // each seeder its own
        process = example(javaOptions, "seed", dir.toString()).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        magnet = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
    }

    static ProcessBuilder example(String[] javaOptions, String... args) {
        var cmd = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java",
                "-Djava.library.path=" + System.getProperty("java.library.path"), "-Dbind=127.0.0.1:0",
                "-cp", "target/classes"));
        cmd.addAll(List.of(javaOptions));
        cmd.add("Example");
        cmd.addAll(List.of(args));
        return new ProcessBuilder(cmd);
    }

    // The example's `get` of a magnet into root, in a second JVM, until it completes.
    static void get(String magnet, Path root) throws Exception {
        assertEquals(0, example(new String[0], "get", magnet, root.toString()).inheritIO().start().waitFor());
    }

    byte[] torrentFile() throws Exception {
        return Files.readAllBytes(Path.of(dir + ".torrent"));
    }

    @Override
    public void close() {
        process.destroyForcibly();
    }
}
