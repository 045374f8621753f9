package syncing;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class TaskExecutors {
	/** One background thread, so the sync's background steps run in order. */
	public static final Executor BACKGROUND = Executors.newSingleThreadExecutor();
}
