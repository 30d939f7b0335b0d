/*
 * Holds twelve fields of torrent state in a native object addressed by a refnum: a version, a name
 * and a root, byte counters, added and completed values, downloading and seeding times, and
 * comment, creator and created-on values. Every accessor is a native call. equals, hashCode and
 * toString read all twelve fields through those accessors in one fixed order, so they reflect the
 * native values at the moment of the call.
 */
package lorviren;

import go.Seq;

import java.util.Arrays;

public final class TorrentState implements Seq.Proxy {
    static {
        // Triggers Lorviren's static initializer, so Seq and the native package are ready before
        // __New or any accessor runs.
        Lorviren.touch();
    }

    private final int refnum;

    /**
     * Raises the Seq reference count and returns the same refnum, which Seq uses to identify this
     * object when it is handed to native code.
     */
    @Override
    public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }

    TorrentState(int refnum) {
        this.refnum = refnum;
        Seq.trackGoRef(refnum, this);
    }

    /**
     * Allocates a new native object, whose fields start at whatever native code sets for a fresh
     * value, then registers it with Seq.
     */
    public TorrentState() {
        this.refnum = __New();
        Seq.trackGoRef(refnum, this);
    }

    private static native int __New();

    public final native long getVersion();

    public final native void setVersion(long v);

    public final native String getName();

    public final native void setName(String v);

    public final native String getRoot();

    public final native void setRoot(String v);

    public final native long getDownloaded();

    public final native void setDownloaded(long v);

    public final native long getUploaded();

    public final native void setUploaded(long v);

    public final native long getAddedDate();

    public final native void setAddedDate(long v);

    public final native long getCompletedDate();

    public final native void setCompletedDate(long v);

    public final native long getDownloadingTime();

    public final native void setDownloadingTime(long v);

    public final native long getSeedingTime();

    public final native void setSeedingTime(long v);

    public final native String getComment();

    public final native void setComment(String v);

    public final native String getCreator();

    public final native void setCreator(String v);

    public final native long getCreatedOn();

    public final native void setCreatedOn(long v);

    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof TorrentState)) {
            return false;
        }
        TorrentState that = (TorrentState) o;
        //noinspection PointlessBooleanExpression,RedundantIfStatement
        if (this.getVersion() != that.getVersion()) {
            return false;
        }
        // Name and Root follow the null-handling pattern: both null counts as equal, exactly one
        // null as unequal.
        if (this.getName() == null) {
            if (that.getName() != null) {
                return false;
            }
        } else if (!this.getName().equals(that.getName())) {
            return false;
        }
        if (this.getRoot() == null) {
            if (that.getRoot() != null) {
                return false;
            }
        } else if (!this.getRoot().equals(that.getRoot())) {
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
        //noinspection RedundantIfStatement
        if (this.getAddedDate() != that.getAddedDate()) {
            return false;
        }
        //noinspection RedundantIfStatement
        if (this.getCompletedDate() != that.getCompletedDate()) {
            return false;
        }
        //noinspection RedundantIfStatement
        if (this.getDownloadingTime() != that.getDownloadingTime()) {
            return false;
        }
        //noinspection RedundantIfStatement
        if (this.getSeedingTime() != that.getSeedingTime()) {
            return false;
        }
        // Comment and Creator repeat the null-handling string check, then CreatedOn closes the
        // comparison.
        if (this.getComment() == null) {
            if (that.getComment() != null) {
                return false;
            }
        } else if (!this.getComment().equals(that.getComment())) {
            return false;
        }
        if (this.getCreator() == null) {
            if (that.getCreator() != null) {
                return false;
            }
        } else if (!this.getCreator().equals(that.getCreator())) {
            return false;
        }
        //noinspection RedundantIfStatement
        if (this.getCreatedOn() != that.getCreatedOn()) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Uses the same twelve values as equals, so equal states hash alike; null strings
        // contribute 0 rather than throwing.
        return Arrays.hashCode(new Object[]{getVersion(), getName(), getRoot(), getDownloaded(), getUploaded(), getAddedDate(), getCompletedDate(), getDownloadingTime(), getSeedingTime(), getComment(), getCreator(), getCreatedOn()});
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("TorrentState").append("{");
        b.append("Version:").append(getVersion()).append(",");
        b.append("Name:").append(getName()).append(",");
        b.append("Root:").append(getRoot()).append(",");
        b.append("Downloaded:").append(getDownloaded()).append(",");
        b.append("Uploaded:").append(getUploaded()).append(",");
        b.append("AddedDate:").append(getAddedDate()).append(",");
        b.append("CompletedDate:").append(getCompletedDate()).append(",");
        b.append("DownloadingTime:").append(getDownloadingTime()).append(",");
        b.append("SeedingTime:").append(getSeedingTime()).append(",");
        b.append("Comment:").append(getComment()).append(",");
        b.append("Creator:").append(getCreator()).append(",");
        b.append("CreatedOn:").append(getCreatedOn()).append(",");
        // The closing brace follows a trailing comma, e.g. "...,CreatedOn:0,}".
        return b.append("}").toString();
    }
}
