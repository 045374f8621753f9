package listener;

import observer.Listener;

import java.util.ArrayList;
import java.util.List;

/**
 * Listeners kept in priority order (higher first, equal ones in the order added); safe to use from
 * any thread.
 */
public class ListenerList<T> {
	private final List<Listener<T>> listeners = new ArrayList<>();
	private final List<Integer> priorities = new ArrayList<>();

	public synchronized void addListener(Listener<T> listener, int priority) {
		int i = 0;
		while (i < priorities.size() && priorities.get(i) >= priority) {
			i++;
		}
		listeners.add(i, listener);
		priorities.add(i, priority);
	}

	public void notifyListeners(T value) {
		List<Listener<T>> copy;
		synchronized (this) {
			copy = new ArrayList<>(listeners);
		}
		for (Listener<T> listener : copy) {
			listener.onChanged(value);
		}
	}
}
