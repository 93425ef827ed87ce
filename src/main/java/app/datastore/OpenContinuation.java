/*
 * Keeps the store and the FileInputStream of DataStoreImpl.readFromFile across suspension.
 * invokeSuspend stores the resumed result, sets the sign bit of label and re-enters readFromFile
 * with itself.
 */
package app.datastore;

import java.io.FileInputStream;

public final class OpenContinuation extends x7.c_2 {
    public DataStoreImpl store;
    public FileInputStream stream;
    public Object result;
    public int label;
    public final DataStoreImpl owner;

    public OpenContinuation(DataStoreImpl dataStoreImpl, v7.e_2 continuation) {
        super(continuation);
        this.owner = dataStoreImpl;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.readFromFile(this);
    }
}
