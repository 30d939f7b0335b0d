// Stand-in for the Android class that gobind's go/Seq.java names in setContext; unused on a desktop JVM.
package android.content;

public class Context {}
