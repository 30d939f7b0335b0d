/*
 * Carries torrent metadata in a native object addressed by a refnum: creator and comment strings
 * plus three long fields. Reads and writes go straight to native accessors. As a result, equals,
 * hashCode and toString each re-read the current native values rather than any Java copy.
 */
package lorviren;

import go.Seq;

import java.util.Arrays;

public final class InfoTorrent implements Seq.Proxy {
    static {
        Lorviren.touch();
    }

    private final int refnum;

    /**
     * Raises the Seq reference count for this wrapper and returns the refnum, which Seq uses to
     * identify the object when it is passed to native code.
     */
    @Override
    public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }

    InfoTorrent(int refnum) {
        this.refnum = refnum;
        Seq.trackGoRef(refnum, this);
    }

    public InfoTorrent() {
        this.refnum = __New();
        Seq.trackGoRef(refnum, this);
    }

    private static native int __New();

    public final native java.lang.String getCreator();

    public final native void setCreator(java.lang.String v);

    public final native long getCreateOn();

    public final native void setCreateOn(long v);

    public final native java.lang.String getComment();

    public final native void setComment(java.lang.String v);

    public final native long getDateAdded();

    public final native void setDateAdded(long v);

    public final native long getDateCompleted();

    public final native void setDateCompleted(long v);

    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof InfoTorrent)) {
            return false;
        }
        InfoTorrent that = (InfoTorrent) o;
        // Strings are compared with nulls handled: both null is a match, exactly one null is a
        // mismatch, otherwise String.equals decides.
        if (this.getCreator() == null) {
            if (that.getCreator() != null) {
                return false;
            }
        } else if (!this.getCreator().equals(that.getCreator())) {
            return false;
        }
        //noinspection RedundantIfStatement
        if (this.getCreateOn() != that.getCreateOn()) {
            return false;
        }
        if (this.getComment() == null) {
            if (that.getComment() != null) {
                return false;
            }
        } else if (!this.getComment().equals(that.getComment())) {
            return false;
        }
        //noinspection RedundantIfStatement
        if (this.getDateAdded() != that.getDateAdded()) {
            return false;
        }
        //noinspection RedundantIfStatement
        if (this.getDateCompleted() != that.getDateCompleted()) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Mixes strings that may be null with boxed longs; Arrays.hashCode hashes a null element
        // as 0, so a null creator or comment does not throw.
        return Arrays.hashCode(new Object[]{getCreator(), getCreateOn(), getComment(), getDateAdded(), getDateCompleted()});
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("InfoTorrent").append("{");
        b.append("Creator:").append(getCreator()).append(",");
        b.append("CreateOn:").append(getCreateOn()).append(",");
        b.append("Comment:").append(getComment()).append(",");
        b.append("DateAdded:").append(getDateAdded()).append(",");
        b.append("DateCompleted:").append(getDateCompleted()).append(",");
        return b.append("}").toString();
    }
}
