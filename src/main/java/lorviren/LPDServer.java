package lorviren;

import go.Seq;

import java.util.Arrays;

public final class LPDServer implements Seq.Proxy {
    static {
        Lorviren.touch();
    }

    private final Seq.Ref ref;

    @Override
    public final int incRefnum() {
        Seq.incGoRef(ref.refnum);
        return ref.refnum;
    }

    LPDServer(Seq.Ref ref) {
        this.ref = ref;
    }

    public LPDServer() {
        this.ref = __New();
    }

    private static native Seq.Ref __New();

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
        return Arrays.hashCode(new Object[]{});
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("LPDServer").append("{");
        return b.append("}").toString();
    }
}
