/*
 * A Signature whose constructor always passes kind code 3 upward.
 */
package signatures;

/**
 * Сигнатура с кодом вида 3.
 */
public final class MethodSignature extends Signature {
    public MethodSignature(String name, String desc, containers.Container container) {
        super(name, desc, container, 3);
    }
}
