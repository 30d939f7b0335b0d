package lorviren;

import go.Seq;

import java.util.Arrays;

public final class LPDConn implements Seq.Proxy {
    static {
        Lorviren.touch();
    }

    private final Seq.Ref ref;

    @Override
    public final int incRefnum() {
        Seq.incGoRef(ref.refnum);
        return ref.refnum;
    }

    LPDConn(Seq.Ref ref) {
        this.ref = ref;
    }

    public LPDConn() {
        this.ref = __New();
    }

    private static native Seq.Ref __New();

    public native void close();

    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof LPDConn)) {
            return false;
        }
        LPDConn that = (LPDConn) o;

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
