/*
 * Represents one torrent file entry with a check flag, a path, a length and a completed byte
 * count, all stored natively behind a reference number. The package-private constructor wraps a
 * refnum that already exists, while the public constructor asks native code for a new object
 * through __New. Both register the wrapper with Seq under that refnum, and every accessor reads or
 * writes the native value directly.
 */
package lorviren;

import go.Seq;

import java.util.Arrays;

public final class File implements Seq.Proxy {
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
     * Package-private: wraps an existing refnum instead of allocating a new native object.
     */
    File(int refnum) {
        this.refnum = refnum;
        Seq.trackGoRef(refnum, this);
    }

    public File() {
        this.refnum = __New();
        Seq.trackGoRef(refnum, this);
    }

    private static native int __New();

    public final native boolean getCheck();

    public final native void setCheck(boolean v);

    public final native String getPath();

    public final native void setPath(String v);

    public final native long getLength();

    public final native void setLength(long v);

    public final native long getBytesCompleted();

    public final native void setBytesCompleted(long v);

    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof File)) {
            return false;
        }
        File that = (File) o;
        //noinspection PointlessBooleanExpression,RedundantIfStatement
        if (this.getCheck() != that.getCheck()) {
            return false;
        }
        // Path may be null on either side: two null paths match, a null against a non-null path
        // does not, and otherwise String.equals decides.
        if (this.getPath() == null) {
            if (that.getPath() != null) {
                return false;
            }
        } else if (!this.getPath().equals(that.getPath())) {
            return false;
        }
        //noinspection RedundantIfStatement
        if (this.getLength() != that.getLength()) {
            return false;
        }
        //noinspection RedundantIfStatement
        if (this.getBytesCompleted() != that.getBytesCompleted()) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{getCheck(), getPath(), getLength(), getBytesCompleted()});
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("File").append("{");
        b.append("Check:").append(getCheck()).append(",");
        b.append("Path:").append(getPath()).append(",");
        b.append("Length:").append(getLength()).append(",");
        // Every field is followed by a comma, so the output ends with ",}", for example
        // File{Check:true,Path:a,Length:10,BytesCompleted:4,}.
        b.append("BytesCompleted:").append(getBytesCompleted()).append(",");
        return b.append("}").toString();
    }
}
