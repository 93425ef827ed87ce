/*
 * Two-argument suspend lambda that answers whether an emitted State is the very object captured as
 * current, provided current is neither an ImmutableValue nor a FailureState. e builds a fresh
 * instance through create, so each call gets its own emitted slot.
 */
package app.datastore;

public final class TransformLambda extends x7.h_2 implements c8.p_2 {
    public Object emitted;
    public final State current;

    public TransformLambda(State state, v7.e_2 continuation) {
        super(2, continuation);
        current = state;
    }

    @Override
    public final v7.e_2 create(Object value, v7.e_2 completion) {
        TransformLambda lambda = new TransformLambda(current, completion);
        lambda.emitted = value;
        return lambda;
    }

    @Override
    public final Object e(Object obj, Object obj2) {
        return ((TransformLambda) create((State) obj, (v7.e_2) obj2)).invokeSuspend(t7.h_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        l7.a_2.V(obj);
        State state = (State) this.emitted;
        State state2 = this.current;
        // The test is reference equality: an equal but distinct State gives false, and a
        // FailureState current gives false whatever is emitted.
        return Boolean.valueOf(!(state2 instanceof ImmutableValue) && !(state2 instanceof FailureState) && state == state2);
    }
}
