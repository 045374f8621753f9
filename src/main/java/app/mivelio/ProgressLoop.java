package app.mivelio;

/**
 * The body of MiveLioManager's progress polling thread.
 */
public class ProgressLoop implements Runnable {
	private final MiveLioManager manager;

	public ProgressLoop(MiveLioManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		MiveLioManager.runProgressLoop(manager);
	}
}
