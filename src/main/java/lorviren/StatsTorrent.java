/*
 * Groups four long counters (downloaded, uploaded, downloading and seeding) kept in a native
 * object and reached through getters and setters on its refnum. Equality, hashing and the string
 * form all read those counters live from native code in the same fixed order.
 */
package lorviren;

import go.Seq;

import java.util.Arrays;

public final class StatsTorrent implements Seq.Proxy {
    static {
        // Loading this class first loads Lorviren, whose static block initializes Seq and calls
        // _init.
        Lorviren.touch();
    }

    private final int refnum;

    @Override
    public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }

    StatsTorrent(int refnum) {
        this.refnum = refnum;
        Seq.trackGoRef(refnum, this);
    }

    /**
     * Asks native code for a new object via __New, then tracks it; the package-private constructor
     * above reuses a refnum instead.
     */
    public StatsTorrent() {
        this.refnum = __New();
        Seq.trackGoRef(refnum, this);
    }

    private static native int __New();

    public final native long getDownloaded();

    public final native void setDownloaded(long v);

    public final native long getUploaded();

    public final native void setUploaded(long v);

    public final native long getDownloading();

    public final native void setDownloading(long v);

    public final native long getSeeding();

    public final native void setSeeding(long v);

    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof StatsTorrent)) {
            return false;
        }
        StatsTorrent that = (StatsTorrent) o;
        //noinspection PointlessBooleanExpression,RedundantIfStatement
        if (this.getDownloaded() != that.getDownloaded()) {
            return false;
        }
        //noinspection RedundantIfStatement
        if (this.getUploaded() != that.getUploaded()) {
            return false;
        }
        //noinspection RedundantIfStatement
        if (this.getDownloading() != that.getDownloading()) {
            return false;
        }
        //noinspection RedundantIfStatement
        if (this.getSeeding() != that.getSeeding()) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // With all four counters zero, Arrays.hashCode gives 31^4 = 923521, since each zero Long
        // hashes to 0 and the seed is 1.
        return Arrays.hashCode(new Object[]{getDownloaded(), getUploaded(), getDownloading(), getSeeding()});
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("StatsTorrent").append("{");
        b.append("Downloaded:").append(getDownloaded()).append(",");
        b.append("Uploaded:").append(getUploaded()).append(",");
        b.append("Downloading:").append(getDownloading()).append(",");
        b.append("Seeding:").append(getSeeding()).append(",");
        return b.append("}").toString();
    }
}
