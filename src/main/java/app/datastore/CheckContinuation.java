/*
 * Keeps the resumed value and label for CheckOperation.check. invokeSuspend records the value,
 * sets the sign bit of label and re-enters check with null and itself.
 */
package app.datastore;

public final class CheckContinuation extends x7.c_2 {
    public Object result;
    public int label;
    public final CheckOperation owner;

    public CheckContinuation(CheckOperation checkOperation, v7.e_2 continuation) {
        super(continuation);
        this.owner = checkOperation;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.check(null, this);
    }
}
