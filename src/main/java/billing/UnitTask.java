package billing;

import app.functions.Supplier;
import app.runtime.BaseLambda;
import app.types.UnitValue;

/**
 * Supplier that always returns UnitValue.INSTANCE and does nothing else.
 */
public final class UnitTask extends BaseLambda implements Supplier {
    public static final UnitTask INSTANCE = new UnitTask(0);

    public UnitTask(int arity) {
        super(arity);
    }

    @Override // app.functions.Supplier
    public final Object get() {
        return UnitValue.INSTANCE;
    }
}
