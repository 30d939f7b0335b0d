/*
 * Runs a command-line client in one of two modes chosen by args[0]. In seed mode, it hashes the
 * path in args[1], writes a .torrent beside it, starts seeding and prints a magnet carrying its
 * listen address, then sleeps. Any other mode adds args[1] into folder args[2] and prints progress
 * each second until seeding. The bind and announce system properties are applied before create,
 * and any failing step ends in fail.
 */
import java.nio.file.Files;
import java.nio.file.Path;
import lorviren.Lorviren;

// Seeds a file or folder, or downloads a torrent: see README.md.
public class Example {
    public static void main(String[] args) throws Exception {
        Lorviren.setBindAddr(System.getProperty("bind", ""));
        Lorviren.setDefaultAnnouncesList(System.getProperty("announce", ""));
        if (!Lorviren.create()) fail();
        if (args[0].equals("seed")) {
            long n = Lorviren.createMetaInfo(args[1]);
            if (n < 0) fail();
            // createMetaInfo gives a step count, negative on error; every step 0 to n-1 is hashed
            // before the torrent file and torrent are built from the meta info.
            for (long i = 0; i < n; i++) if (!Lorviren.hashMetaInfo(i)) fail();
            Files.write(Path.of(args[1] + ".torrent"), Lorviren.createTorrentFileFromMetaInfo());
            long t = Lorviren.createTorrentFromMetaInfo();
            // The meta info is closed only after both the file bytes and the torrent handle have
            // been made from it.
            Lorviren.closeMetaInfo();
            if (t < 0 || !Lorviren.startTorrent(t)) fail();
            // The x.pe parameter adds this client's address, so a downloader can reach it without
            // a tracker; SeederTest reads this first output line as the magnet.
            System.out.println(Lorviren.torrentMagnet(t) + "&x.pe=" + Lorviren.listenAddr());
            // Sleeping forever keeps the process seeding until it is killed.
            Thread.sleep(Long.MAX_VALUE);
        }
        String src = args[1];
        // A magnet: prefix, an http prefix (which also matches https), or otherwise a local
        // .torrent path whose bytes are read.
        long t = src.startsWith("magnet:") ? Lorviren.addMagnet(src, args[2])
                : src.startsWith("http") ? Lorviren.addTorrentFromURL(src, args[2])
                : Lorviren.addTorrentFromBytes(args[2], Files.readAllBytes(Path.of(src)));
        // Metadata is fetched before start; a negative handle or either false result goes to fail.
        if (t < 0 || !Lorviren.downloadMetadata(t) || !Lorviren.startTorrent(t)) fail();
        while (Lorviren.torrentStatus(t) != Lorviren.StatusSeeding) {
            System.out.println(Lorviren.torrentName(t) + ": " + Lorviren.torrentBytesCompleted(t) + " of " + Lorviren.torrentBytesLength(t));
            Thread.sleep(1000);
        }
        System.out.println(Lorviren.torrentName(t) + ": complete");
        Lorviren.close();
        System.exit(0);
    }

    /**
     * Prints the client's last error and exits with status 1.
     */
    static void fail() {
        System.err.println(Lorviren.error());
        System.exit(1);
    }
}
