/*
 * State variant carrying a Throwable, which the constructor stores without a null check.
 */
package app.datastore;

public final class FailureState extends State {
    public final Throwable failure;

    public FailureState(Throwable th) {
        this.failure = th;
    }
}
