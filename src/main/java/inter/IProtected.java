package inter;

/**
 * Go interface of the tunnel library, bound through go.Seq: protect(fd) keeps a socket of the
 * tunnel outside the VPN and says whether that worked.
 */
public interface IProtected {
  public boolean protect(long fd);
}
