/*
 * A Signature whose constructor always passes kind code 2 with its arguments.
 */
package signatures;

/**
 * Сигнатура с кодом вида 2.
 */
public final class ClassSignature extends Signature {
    public ClassSignature(String name, String descriptor, containers.Container container) {
        super(name, descriptor, container, 2);
    }
}
