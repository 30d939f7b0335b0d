/*
 * Wraps a native object with no exposed fields or methods. Java can only create it, pass it along
 * through its refnum and keep it registered with Seq.
 */
package lorviren;

import go.Seq;

import java.util.Arrays;

public final class LPDServer implements Seq.Proxy {
    static {
        Lorviren.touch();
    }

    private final int refnum;

    @Override
    public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }

    LPDServer(int refnum) {
        this.refnum = refnum;
        Seq.trackGoRef(refnum, this);
    }

    public LPDServer() {
        this.refnum = __New();
        Seq.trackGoRef(refnum, this);
    }

    private static native int __New();

    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof LPDServer)) {
            return false;
        }
        LPDServer that = (LPDServer) o;

        return true;
    }

    @Override
    public int hashCode() {
        // Arrays.hashCode of an empty array is 1, consistent with equals treating every LPDServer
        // as equal to every other.
        return Arrays.hashCode(new Object[]{});
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("LPDServer").append("{");
        return b.append("}").toString();
    }
}
