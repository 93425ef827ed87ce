/*
 * Keeps the store, the target file, two FileOutputStream references and the result of
 * DataStoreImpl.writeFile across suspension. invokeSuspend stores the result, sets the sign bit of
 * label and re-enters writeFile with null and itself.
 */
package app.datastore;

import java.io.File;
import java.io.FileOutputStream;

public final class WriteFileContinuation extends x7.c_2 {
    public DataStoreImpl store;
    public File file;
    public FileOutputStream stream;
    public FileOutputStream outStream;
    public Object result;
    public int label;
    public final DataStoreImpl owner;

    public WriteFileContinuation(DataStoreImpl dataStoreImpl, v7.e_2 continuation) {
        super(continuation);
        this.owner = dataStoreImpl;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.writeFile(null, this);
    }
}
