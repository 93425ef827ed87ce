/*
 * Keeps the store, the file and the resumed result for DataStoreImpl.migrate. invokeSuspend
 * records the result, sets the sign bit of label and calls migrate again with itself.
 */
package app.datastore;

public final class MigrateContinuation extends x7.c_2 {
    public Object store;
    public Object file;
    public Object result;
    public int label;
    public final DataStoreImpl owner;

    public MigrateContinuation(DataStoreImpl dataStoreImpl, v7.e_2 continuation) {
        super(continuation);
        this.owner = dataStoreImpl;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.migrate(this);
    }
}
