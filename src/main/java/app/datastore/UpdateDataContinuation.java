/*
 * Carries the mutex, store, scope and result of DataStoreImpl.handleUpdate across suspension.
 * invokeSuspend saves the result, sets the sign bit of label and re-enters the static handleUpdate
 * with owner, null and itself.
 */
package app.datastore;

public final class UpdateDataContinuation extends x7.c_2 {
    public Object mutex;
    public DataStoreImpl store;
    public l8.n_2 scope;
    public Object result;
    public int label;
    public final DataStoreImpl owner;

    public UpdateDataContinuation(DataStoreImpl dataStoreImpl, v7.e_2 continuation) {
        super(continuation);
        this.owner = dataStoreImpl;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return DataStoreImpl.handleUpdate(this.owner, null, this);
    }
}
