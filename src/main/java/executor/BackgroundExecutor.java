package executor;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's pool for work that must not run on the main thread; each task gets a thread at once,
 * so a long install does not hold up a launch.
 */
public final class BackgroundExecutor {
	private static final BackgroundExecutor INSTANCE = new BackgroundExecutor();

	private final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
		Thread thread = new Thread(runnable, "background");
		thread.setDaemon(true);
		return thread;
	});

	public static BackgroundExecutor getInstance() {
		return INSTANCE;
	}

	public Executor getExecutor() {
		return executor;
	}
}
