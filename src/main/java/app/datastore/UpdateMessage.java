/*
 * Bundles an update request: the transform, an ack handle, the State seen when the message was
 * built, and a context.
 */
package app.datastore;

public final class UpdateMessage extends Message {
    public final c8.p_2 transform;
    public final l8.n_2 ack;
    public final State currentState;
    public final v7.j_2 continuation;

    public UpdateMessage(c8.p_2 transform, l8.o_2 ack, State state, v7.j_2 continuation) {
        this.transform = transform;
        // The ack is stored as l8.n_2 but built from an l8.o_2, which CancelHandler relies on when
        // it casts the ack back.
        this.ack = ack;
        this.currentState = state;
        this.continuation = continuation;
    }
}
