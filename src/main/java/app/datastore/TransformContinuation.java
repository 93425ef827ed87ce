/*
 * Holds the store, value, file and result for DataStoreImpl.transform. invokeSuspend records the
 * result, sets the sign bit of label and calls transform with itself first, then two nulls.
 */
package app.datastore;

public final class TransformContinuation extends x7.c_2 {
    public DataStoreImpl store;
    public Object value;
    public Object file;
    public Object result;
    public int label;
    public final DataStoreImpl owner;

    public TransformContinuation(DataStoreImpl dataStoreImpl, v7.e_2 continuation) {
        super(continuation);
        this.owner = dataStoreImpl;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.transform(this, null, null);
    }
}
