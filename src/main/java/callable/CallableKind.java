/*
 * Four kinds: a function, a property, a property getter or setter.
 */
package callable;

/**
 * Тип callable.
 */
public enum CallableKind {
    FUNCTION,
    PROPERTY,
    PROPERTY_GETTER,
    PROPERTY_SETTER
}
