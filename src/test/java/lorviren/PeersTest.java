package lorviren;

import static org.junit.Assert.*;

import java.nio.file.Files;
import org.junit.Test;

public class PeersTest extends SeederTest {
    @Test
    public void namesThePeersAndWhatTheySent() throws Exception {
        long t;
        try (Seeder own = new Seeder()) {
            t = download(own.magnet, Files.createTempDirectory("get"));
            String addr = own.magnet.substring(own.magnet.indexOf("x.pe=") + 5);
            Peer p = Lorviren.torrentPeers(t, 0);
            assertEquals(1, Lorviren.torrentPeersCount(t));
            assertEquals(addr, p.getAddr());
            assertEquals("Magnet", p.getSource());
            assertEquals("lorviren", p.getName());
            assertEquals(Lorviren.torrentPiecesCount(t), p.getPiecesCompleted());
            assertTrue(p.getDownloaded() >= LENGTH);
        }
        Seeder.get(Lorviren.torrentMagnet(t) + "&x.pe=" + Lorviren.listenAddr(), Files.createTempDirectory("other"));
        assertTrue(Lorviren.torrentStats(t).getUploaded() >= LENGTH);

        long pieces = Lorviren.torrentPiecesCount(t);
        assertEquals(16384, Lorviren.torrentPieceLength(t));
        assertEquals((LENGTH + 16383) / 16384, pieces);
        assertEquals(pieces, Lorviren.torrentPiecesCompactCount(t, 1000));
        for (int i = 0; i < pieces; i++) assertEquals(Lorviren.PieceComplete, Lorviren.torrentPiecesCompact(t, i));
    }
}
