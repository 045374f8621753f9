package listener;

/**
 * Told each value that a ListenerList hands on.
 */
public interface Listener<T> {
	void onChanged(T value);
}
