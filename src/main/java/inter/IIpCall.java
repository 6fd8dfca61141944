package inter;

/**
 * Go interface of the tunnel library, bound through go.Seq: called back with an IP address the
 * tunnel met, and a flag about it.
 */
public interface IIpCall {
  public void ipCallFunc(byte flag, String str);
}
