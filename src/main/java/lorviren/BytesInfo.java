/*
 * Holds a downloaded and an uploaded byte count in native memory, reached through a reference
 * number; Java keeps only that number, and every getter and setter is a call into native code.
 */
package lorviren;

import go.Seq;

import java.util.Arrays;

public final class BytesInfo implements Seq.Proxy {
    static {
        // Loading this class first loads Lorviren, whose static block sets up Seq and calls _init
        // before any native method here can run.
        Lorviren.touch();
    }

    private final int refnum;

    @Override
    public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }

    BytesInfo(int refnum) {
        this.refnum = refnum;
        Seq.trackGoRef(refnum, this);
    }

    public BytesInfo() {
        this.refnum = __New();
        Seq.trackGoRef(refnum, this);
    }

    private static native int __New();

    public final native long getDownloaded();

    public final native void setDownloaded(long v);

    public final native long getUploaded();

    public final native void setUploaded(long v);

    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof BytesInfo)) {
            return false;
        }
        BytesInfo that = (BytesInfo) o;
        //noinspection PointlessBooleanExpression,RedundantIfStatement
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
        // Both counts are boxed, so two zero counts hash to 31*(31*1+0)+0 = 961; equals compares
        // the same two values, so equal objects hash alike.
        return Arrays.hashCode(new Object[]{getDownloaded(), getUploaded()});
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("BytesInfo").append("{");
        b.append("Downloaded:").append(getDownloaded()).append(",");
        b.append("Uploaded:").append(getUploaded()).append(",");
        return b.append("}").toString();
    }
}
