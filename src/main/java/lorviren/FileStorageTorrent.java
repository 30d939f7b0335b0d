package lorviren;

// FileStorageTorrent allows torrent files to be accessed on custom storage.
public interface FileStorageTorrent {
    void createZeroLengthFile(String hash, String path) throws Exception;

    byte[] readFileAt(String hash, String path, long off, long size) throws Exception;

    long writeFileAt(String hash, String path, byte[] buf, long off) throws Exception;
}
