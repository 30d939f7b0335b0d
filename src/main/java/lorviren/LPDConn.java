/*
 * Wraps a native object that exposes no readable fields; apart from reference tracking, its only
 * behavior is close(), which runs natively.
 */
package lorviren;

import go.Seq;

import java.util.Arrays;

public final class LPDConn implements Seq.Proxy {
    static {
        Lorviren.touch();
    }

    private final int refnum;

    @Override
    public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }

    LPDConn(int refnum) {
        this.refnum = refnum;
        Seq.trackGoRef(refnum, this);
    }

    public LPDConn() {
        this.refnum = __New();
        Seq.trackGoRef(refnum, this);
    }

    private static native int __New();

    public native void close();

    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof LPDConn)) {
            return false;
        }
        LPDConn that = (LPDConn) o;

        // No fields are compared, so any two LPDConn instances are equal. To match, hashCode
        // hashes an empty array and is always 1.
        return true;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{});
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("LPDConn").append("{");
        return b.append("}").toString();
    }
}
