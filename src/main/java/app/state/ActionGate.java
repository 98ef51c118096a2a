package app.state;

/** An interface to check readiness */
public interface ActionGate {
    /**
     * Implementations report readiness, and callers decide what to do when it is false.
     */
    boolean isReady();
}
