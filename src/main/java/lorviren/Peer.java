/*
 * Describes one peer: a name, an address, a source, an encryption flag and three long counters,
 * each stored in native memory behind a refnum. The wrapper has no Java fields apart from the
 * refnum. Two Peer objects over different native objects are therefore equal when every field read
 * back matches, and equal wrappers yield equal hashes.
 */
package lorviren;

import go.Seq;

import java.util.Arrays;

public final class Peer implements Seq.Proxy {
    static {
        Lorviren.touch();
    }

    private final int refnum;

    @Override
    public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }

    /**
     * Wraps an existing refnum without allocating, registering this wrapper with Seq under that
     * number.
     */
    Peer(int refnum) {
        this.refnum = refnum;
        Seq.trackGoRef(refnum, this);
    }

    /**
     * Allocates a fresh native object through __New and registers it, so every field starts at
     * whatever native code gives a new object.
     */
    public Peer() {
        this.refnum = __New();
        Seq.trackGoRef(refnum, this);
    }

    private static native int __New();

    public final native String getName();

    public final native void setName(String v);

    public final native String getAddr();

    public final native void setAddr(String v);

    public final native String getSource();

    public final native void setSource(String v);

    public final native boolean getSupportsEncryption();

    public final native void setSupportsEncryption(boolean v);

    public final native long getPiecesCompleted();

    public final native void setPiecesCompleted(long v);

    public final native long getDownloaded();

    public final native void setDownloaded(long v);

    public final native long getUploaded();

    public final native void setUploaded(long v);

    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof Peer)) {
            return false;
        }
        Peer that = (Peer) o;
        // Three string checks that handle null run first; a null on only one side ends equality at
        // once and skips the later native reads.
        if (this.getName() == null) {
            if (that.getName() != null) {
                return false;
            }
        } else if (!this.getName().equals(that.getName())) {
            return false;
        }
        if (this.getAddr() == null) {
            if (that.getAddr() != null) {
                return false;
            }
        } else if (!this.getAddr().equals(that.getAddr())) {
            return false;
        }
        if (this.getSource() == null) {
            if (that.getSource() != null) {
                return false;
            }
        } else if (!this.getSource().equals(that.getSource())) {
            return false;
        }
        //noinspection PointlessBooleanExpression,RedundantIfStatement
        if (this.getSupportsEncryption() != that.getSupportsEncryption()) {
            return false;
        }
        //noinspection RedundantIfStatement
        if (this.getPiecesCompleted() != that.getPiecesCompleted()) {
            return false;
        }
        //noinspection RedundantIfStatement
        if (this.getDownloaded() != that.getDownloaded()) {
            return false;
        }
        //noinspection RedundantIfStatement
        if (this.getUploaded() != that.getUploaded()) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Hashes seven fields in declaration order; reordering them would change the hash values
        // but not equality.
        return Arrays.hashCode(new Object[]{getName(), getAddr(), getSource(), getSupportsEncryption(), getPiecesCompleted(), getDownloaded(), getUploaded()});
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("Peer").append("{");
        b.append("Name:").append(getName()).append(",");
        b.append("Addr:").append(getAddr()).append(",");
        b.append("Source:").append(getSource()).append(",");
        b.append("SupportsEncryption:").append(getSupportsEncryption()).append(",");
        b.append("PiecesCompleted:").append(getPiecesCompleted()).append(",");
        b.append("Downloaded:").append(getDownloaded()).append(",");
        b.append("Uploaded:").append(getUploaded()).append(",");
        // Ends with ",}" because each field appends a trailing comma, e.g.
        // Peer{Name:x,...,Uploaded:0,}.
        return b.append("}").toString();
    }
}
