/*
 * Keeps the store, file, mutex, owner and result of InitApi.updateData across suspension.
 * invokeSuspend saves the resumed value in state, sets the sign bit of label and re-enters
 * updateData with null and itself.
 */
package app.datastore;

public final class ReadDataContinuation extends x7.c_2 {
    public Object store;
    public Object file;
    public Object result;
    public d8.r_2 mutex;
    public DataStoreImpl owner;
    public Object state;
    public int label;
    public final InitApi source;

    public ReadDataContinuation(InitApi initApi, v7.e_2 continuation) {
        super(continuation);
        this.source = initApi;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.state = obj;
        this.label |= Integer.MIN_VALUE;
        return this.source.updateData(null, this);
    }
}
