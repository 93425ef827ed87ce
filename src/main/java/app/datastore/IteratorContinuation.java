/*
 * Carries the store, value, file, flow and iterator of DataStoreImpl.readAndInit across
 * suspension. invokeSuspend keeps the resumed value in state rather than result, then sets the
 * sign bit of label and re-enters readAndInit with itself.
 */
package app.datastore;

import java.io.Serializable;
import java.util.Iterator;

public final class IteratorContinuation extends x7.c_2 {
    public DataStoreImpl store;
    public Object value;
    public Serializable file;
    public Object result;
    public InitApi flow;
    public Iterator iterator;
    public Object state;
    public int label;
    public final DataStoreImpl owner;

    public IteratorContinuation(DataStoreImpl dataStoreImpl, v7.e_2 continuation) {
        super(continuation);
        this.owner = dataStoreImpl;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.state = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.readAndInit(this);
    }
}
