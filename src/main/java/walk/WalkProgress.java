package walk;

/** Counts the files walked against a total and hands each update to its listener. */
public class WalkProgress {
	public interface Listener {
		void onProgress(long current, long total, boolean finished);
	}

	private final Listener listener;
	private long total;
	private long current;

	public WalkProgress(Listener listener) {
		this.listener = listener;
	}

	public void setTotal(long total) {
		this.total = total;
	}

	public void increment(long count) {
		current += count;
	}

	public void update() {
		listener.onProgress(current, total, false);
	}

	public void finish() {
		listener.onProgress(current, total, true);
	}
}
