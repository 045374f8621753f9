package math;

public final class Interpolation {
	private Interpolation() {}

	/** base moved by the given fraction of the distance from {@code from} to {@code to}. */
	public static double interpolate(double to, double from, double fraction, double base) {
		return base + (to - from) * fraction;
	}
}
