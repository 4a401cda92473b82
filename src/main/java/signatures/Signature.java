package signatures;

/**
 * A member's signature: name, descriptor, the container it belongs to and its kind code
 * (2 for a class, 3 for a method).
 */
public abstract class Signature {
    public final String name;
    public final String descriptor;
    public final containers.Container container;
    public final int kind;

    protected Signature(String name, String descriptor, containers.Container container, int kind) {
        this.name = name;
        this.descriptor = descriptor;
        this.container = container;
        this.kind = kind;
    }
}
