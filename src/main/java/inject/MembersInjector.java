package inject;

/**
 * Marks a class that writes dependencies into instances of T (through its static inject methods).
 */
public interface MembersInjector<T> {
}
