/*
 * Exposes a Go native library to Java as static calls that start and stop a tunnel and read the
 * version, getDesctrion, getUpLoad and getDownLoad values. The static block loads the library and
 * runs its setup before any call, and touch only triggers that step. The nested proxies wrap
 * Go-side callback objects by reference number.
 */
package inter;

import go.Seq;

public abstract class Inter {
  static {
    Seq.touch(); // for loading the native library
    _init();
  }

  private static native void _init();
  
  private Inter() {} // uninstantiable
  
  // calling touch forces this class, and so the package, to be initialized
  public static void touch() {
  }
  
  public static native long getDownLoad();
  
  public static native String getVersion();
  
  public static native String getDesctrion();
  
  public static native long getUpLoad();
  
  public static native void stopTun();
  
  public static native long startTun(String setting, IProtected protectfd, IIpCall ip, IDomainCall domain);
  
  private static final class proxyIDomainCall implements Seq.Proxy, IDomainCall {
    private final int refnum;
    
    @Override public final int incRefnum() {
          Seq.incGoRef(refnum, this);
          return refnum;
        }
    
    /**
     * Registers this wrapper with Seq under its number; incRefnum adds a reference each time the
     * object is handed back to Go.
     */
    proxyIDomainCall(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }
    
    public native void domCallFunc(String str);
  }
  private static final class proxyIIpCall implements Seq.Proxy, IIpCall {
    private final int refnum;
    
    @Override public final int incRefnum() {
          Seq.incGoRef(refnum, this);
          return refnum;
        }
    
    proxyIIpCall(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }
    
    public native void ipCallFunc(byte flag, String str);
  }
  private static final class proxyIProtected implements Seq.Proxy, IProtected {
    private final int refnum;
    
    @Override public final int incRefnum() {
          Seq.incGoRef(refnum, this);
          return refnum;
        }
    
    proxyIProtected(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }
    
    public native boolean protect(long fd);
  }
}
