package observer;

/**
 * Told each new value of what it listens to.
 */
public interface Listener<T> {
	void onChanged(T value);
}
