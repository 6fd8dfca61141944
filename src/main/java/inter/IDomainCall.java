package inter;

/**
 * Go interface of the tunnel library, bound through go.Seq: called back with a domain name the
 * tunnel resolved.
 */
public interface IDomainCall {
  public void domCallFunc(String str);
}
