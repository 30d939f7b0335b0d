package lorviren;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Random;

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
        var cmd = new java.util.ArrayList<>(java.util.List.of(System.getProperty("java.home") + "/bin/java",
                "-Djava.library.path=" + System.getProperty("java.library.path"), "-Dbind=127.0.0.1:0",
                "-cp", "target/classes"));
        cmd.addAll(java.util.List.of(javaOptions));
        cmd.addAll(java.util.List.of("Example", "seed", dir.toString()));
        process = new ProcessBuilder(cmd).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        magnet = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
    }

    byte[] torrentFile() throws Exception {
        return Files.readAllBytes(Path.of(dir + ".torrent"));
    }

    @Override
    public void close() {
        process.destroyForcibly();
    }
}
