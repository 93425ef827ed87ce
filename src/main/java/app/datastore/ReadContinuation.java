/*
 * State holder for DataStoreImpl.read. invokeSuspend puts the resumed value in state, sets the
 * sign bit of label and calls read with itself.
 */
package app.datastore;

public final class ReadContinuation extends x7.c_2 {
    public DataStoreImpl store;
    public Object state;
    public int label;
    public final DataStoreImpl owner;

    public ReadContinuation(DataStoreImpl dataStoreImpl, v7.e_2 continuation) {
        super(continuation);
        this.owner = dataStoreImpl;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.state = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.read(this);
    }
}
