package containers;

/**
 * What a signature belongs to (a class or a package). Nothing in the app asks it anything.
 */
public interface Container {
}
