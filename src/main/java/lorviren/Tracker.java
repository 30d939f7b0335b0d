/*
 * Wraps a record held outside the Java heap and reached through an integer refnum, with native
 * getter and setter pairs for two strings and seven long counters. Java keeps no copy of any
 * field. The equals, hashCode and toString methods read every value through the native accessors
 * on each call, so their results follow later native changes. Both constructors register the
 * object with Seq.trackGoRef under its refnum.
 */
package lorviren;

import go.Seq;

import java.util.Arrays;

public final class Tracker implements Seq.Proxy {
     static { Lorviren.touch(); }
    
    /**
     * Integer handle that names this record to the native side; it is fixed for the life of the
     * object.
     */
    private final int refnum;
    
    /**
     * Records one more reference through Seq.incGoRef and returns the same refnum unchanged.
     */
    @Override public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }
    
    /**
     * Wraps a refnum that already exists instead of allocating a new record; package-private, so
     * only code in lorviren can adopt a handle this way.
     */
    Tracker(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }
    
    /**
     * Gets a new record from native __New, then tracks it the same way the wrapping constructor
     * does.
     */
    public Tracker() { this.refnum = __New(); Seq.trackGoRef(refnum, this); }
    
    private static native int __New();
    
    public final native String getAddr();
    public final native void    setAddr(String v);
    
    public final native String getError();
    public final native void    setError(String v);
    
    public final native long getLastAnnounce();
    public final native void setLastAnnounce(long v);
    
    public final native long getNextAnnounce();
    public final native void setNextAnnounce(long v);
    
    public final native long getPeers();
    public final native void setPeers(long v);
    
    public final native long getLastScrape();
    public final native void setLastScrape(long v);
    
    public final native long getSeeders();
    public final native void setSeeders(long v);
    
    public final native long getLeechers();
    public final native void setLeechers(long v);
    
    public final native long getDownloaded();
    public final native void setDownloaded(long v);
    
    /**
     * Compares all nine fields; two null strings count as a match, while null on only one side
     * does not.
     */
    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof Tracker)) {
            return false;
        }
        Tracker that = (Tracker)o;
        String  thisAddr = this.getAddr();
        String  thatAddr = that.getAddr();
        if (thisAddr == null) {
            if (thatAddr !=  null) { return false; }
        } else if (!thisAddr.equals(thatAddr))  { return false; }
        String  thisError = this.getError();
        String  thatError = that.getError();
        if (thisError == null) {
            if (thatError !=  null) { return false; }
        } else if (!thisError.equals(thatError))  { return false; }
        if (this.getLastAnnounce() != that.getLastAnnounce()) { return false; }
        if (this.getNextAnnounce() != that.getNextAnnounce()) { return false; }
        if (this.getPeers() != that.getPeers()) { return false; }
        if (this.getLastScrape() != that.getLastScrape()) { return false; }
        if (this.getSeeders() != that.getSeeders()) { return false; }
        if (this.getLeechers() != that.getLeechers()) { return false; }
        if (this.getDownloaded() != that.getDownloaded()) { return false; }
        return true;
        
    }
    /**
     * Hashes the same nine fields that equals compares, with the longs boxed, so equal trackers
     * get equal hashes; Arrays.hashCode counts a null string as 0.
     */
    @Override public int    hashCode() {
        return Arrays.hashCode(new Object[] {
            this.getAddr(),
            this.getError(),
            this.getLastAnnounce(),
            this.getNextAnnounce(),
            this.getPeers()
            , this.getLastScrape(),
            this.getSeeders(),
            this.getLeechers(),
            this.getDownloaded()
        });
    }
    
    /**
     * Writes every field in declaration order, each followed by a comma, for example
     * Tracker{Addr:x,Error:null,...,Downloaded:0,}.
     */
    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("Tracker").append("{");
        b.append("Addr:").append(this.getAddr()).append(",");
        b.append("Error:").append(this.getError()).append(",");
        b.append("LastAnnounce:").append(this.getLastAnnounce()).append(",");
        b.append("NextAnnounce:").append(this.getNextAnnounce()).append(",");
        b.append("Peers:").append(this.getPeers()).append(",");
        b.append("LastScrape:").append(this.getLastScrape()).append(",");
        b.append("Seeders:").append(this.getSeeders()).append(",");
        b.append("Leechers:").append(this.getLeechers()).append(",");
        b.append("Downloaded:").append(this.getDownloaded()).append(",");
        return b.append("}").toString();        
    }
    
}
