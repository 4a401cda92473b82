package callable;

/**
 * Разрешает ссылку в вызываемый объект.
 */
public interface CallableResolver {
    /**
     * Single abstract method, so an implementation can be written as a lambda.
     */
    ResolvedCallable resolve(kotlin.jvm.internal.CallableReference reference);
}
