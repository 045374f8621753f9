package tracetag;

/** Trace tag of the engine's host services. */
public final class ServiceTraceTag {
    private ServiceTraceTag() {
    }
}
