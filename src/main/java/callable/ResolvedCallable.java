package callable;

/**
 * The callable a reference resolves to.
 */
public interface ResolvedCallable {
}
