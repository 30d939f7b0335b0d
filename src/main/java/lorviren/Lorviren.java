/*
 * Static entry point to native torrent code: global settings, adding and removing torrents, and
 * per-torrent queries all go through native static methods. Torrents are addressed by a long
 * passed as torrentPointer, while structured results come back as the proxy classes File, Peer,
 * StatsTorrent, InfoTorrent, BytesInfo and Tracker. The other proxy classes touch this class from
 * their static blocks, so its initializer runs before any of their native calls.
 */
package lorviren;

import go.Seq;

public abstract class Lorviren {
    /**
     * Status codes run 0 to 4. The piece codes below reuse 0 to 4 and add 5, so an int on its own
     * does not say which set it belongs to.
     */
    public static final int StatusPaused = 0;
    public static final int StatusDownloading = 1;
    public static final int StatusSeeding = 2;
    public static final int StatusChecking = 3;
    public static final int StatusQueued = 4;
    public static final int PieceEmpty = 0;
    public static final int PieceComplete = 1;
    public static final int PieceChecking = 2;
    public static final int PiecePartial = 3;
    public static final int PieceWriting = 4;
    public static final int PieceUnpended = 5;

    static {
        Seq.touch();
        _init();
    }

    /**
     * A private constructor on an abstract class means no instances exist, only the static API.
     */
    private Lorviren() {
    }

    /**
     * Does nothing itself; calling it triggers class initialization and with it the static block
     * above.
     */
    public static void touch() {
    }

    private static native void _init();

    public static native void setActiveCount(long v);

    public static native long getActiveCount();

    public static native void setBindAddr(String v);

    public static native String getBindAddr();

    public static native void setQueueTimeout(long v);

    public static native long getQueueTimeout();

    public static native void setRefreshPort(long v);

    public static native long getRefreshPort();

    public static native void setSocketsPerTorrent(long v);

    public static native long getSocketsPerTorrent();

    /**
     * Each add or load call returns a long, the same type the torrentPointer parameters below
     * take.
     */
    public static native long addMagnet(String uri, String root);

    public static native long addTorrent(String shahash);

    public static native long addTorrentFromBytes(String data, byte[] buf);

    public static native long addTorrentFromURL(String url, String root);

    public static native void checkTorrent(long torrentPointer);

    public static native void close();

    public static native void closeMetaInfo();

    public static native long count();

    public static native boolean create();

    public static native long createMetaInfo(String root);

    public static native byte[] createTorrentFile(String shahash);

    public static native byte[] createTorrentFileFromMetaInfo();

    public static native long createTorrentFromMetaInfo();

    public static native boolean downloadMetadata(long torrentPointer);

    public static native String error();

    public static native byte[] getTorrent(long torrentPointer);

    public static native boolean hashMetaInfo(long torrentPointer);

    public static native String listenAddr();

    public static native long loadTorrent(String root, byte[] buf);

    public static native boolean metaTorrent(long torrentPointer);

    public static native void pause();

    public static native boolean paused();

    public static native boolean pendingCompleted(long torrentPointer);

    public static native String port(long port);

    public static native boolean portCheck();

    public static native long portCount();

    public static native void removeTorrent(long torrentPointer);

    public static native void resume();

    public static native byte[] saveTorrent(long torrentPointer);

    public static native void setClientVersion(String version);

    public static native void setDefaultAnnouncesList(String announches);

    public static native void setDownloadRate(long rate);

    public static native void setUploadRate(long rate);

    public static native boolean startTorrent(long torrentPointer);

    /**
     * The returned BytesInfo reads its counts natively on each getter call.
     */
    public static native BytesInfo stats();

    public static native void stopTorrent(long torrentPointer);

    public static native boolean torrentActive(long torrentPointer);

    public static native long torrentBytesCompleted(long torrentPointer);

    public static native long torrentBytesLength(long torrentPointer);

    public static native boolean torrentFileRename(long torrentPointer, long file, String path);

    /**
     * File, Peer and Tracker lookups take an index alongside the torrent, and torrentFilesCount,
     * torrentPeersCount and torrentTrackersCount return long totals for those lookups.
     */
    public static native File torrentFiles(long torrentPointer, long index);

    public static native void torrentFilesCheck(long torrentPointer, long index, boolean bool);

    public static native long torrentFilesCount(long torrentPointer);

    public static native String torrentHash(long torrentPointer);

    public static native InfoTorrent torrentInfo(long torrentPointer);

    public static native String torrentMagnet(long torrentPointer);

    public static native String torrentName(long torrentPointer);

    public static native Peer torrentPeers(long torrentPointer, long peer);

    public static native long torrentPeersCount(long torrentPointer);

    public static native long torrentPendingBytesCompleted(long torrentPointer);

    public static native long torrentPendingBytesLength(long torrentPointer);

    public static native long torrentPieceLength(long torrentPointer);

    public static native int torrentPiecesCompact(long torrentPointer, long index);

    public static native long torrentPiecesCompactCount(long torrentPointer, long index);

    public static native long torrentPiecesCount(long torrentPointer);

    public static native boolean torrentRename(long torrentPointer, String name);

    public static native void torrentSetName(long torrentPointer, String name);

    public static native StatsTorrent torrentStats(long torrentPointer);

    public static native int torrentStatus(long torrentPointer);

    public static native void torrentStorageSet(FileStorageTorrent fs);

    public static native void torrentTrackerAdd(long torrentPointer, String uri);

    public static native void torrentTrackerRemove(long torrentPointer, String uri);

    public static native Tracker torrentTrackers(long torrentPointer, long index);

    public static native long torrentTrackersCount(long torrentPointer);

    public static native boolean waitAll();

    /**
     * Proxy for a FileStorageTorrent whose implementation lives on the native side, with each
     * interface call forwarded through the refnum. Because the class is private and its only
     * constructor takes a refnum, instances exist only for refnums that already exist.
     */
    private static final class proxyFileStorageTorrent implements Seq.Proxy, FileStorageTorrent {
        private final int refnum;

        @Override
        public final int incRefnum() {
            Seq.incGoRef(refnum, this);
            return refnum;
        }

        proxyFileStorageTorrent(int refnum) {
            this.refnum = refnum;
            Seq.trackGoRef(refnum, this);
        }

        /**
         * The three storage operations address data by hash and path. Reads take an offset and a
         * size and return bytes; writes take bytes and an offset and return a long. Any of them
         * may throw a checked Exception from native code.
         */
        @Override
        public native void createZeroLengthFile(String hash, String path) throws Exception;

        @Override
        public native byte[] readFileAt(String hash, String path, long off, long size) throws Exception;

        @Override
        public native long writeFileAt(String hash, String path, byte[] buf, long off) throws Exception;
    }
}
