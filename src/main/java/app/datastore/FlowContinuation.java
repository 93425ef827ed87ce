/*
 * Holds the file, the iterator in progress and the resumed result of AppHelper.invokeHandlers
 * across suspension. invokeSuspend stores the result, sets the sign bit of label and calls
 * invokeHandlers again with owner and itself.
 */
package app.datastore;

import java.io.Serializable;
import java.util.Iterator;

public final class FlowContinuation extends x7.c_2 {
    public Serializable file;
    public Iterator iterator;
    public Object result;
    public int label;
    public final app.util.AppHelper owner;

    public FlowContinuation(app.util.AppHelper appHelper, v7.e_2 continuation) {
        super(continuation);
        this.owner = appHelper;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return app.util.AppHelper.invokeHandlers(this.owner, null, null, this);
    }
}
