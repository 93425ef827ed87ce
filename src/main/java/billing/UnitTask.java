package billing;

import app.functions.Supplier;
import kotlin.Unit;
import kotlin.jvm.internal.Lambda;

/**
 * Supplier that always returns Unit.INSTANCE and does nothing else.
 */
public final class UnitTask extends Lambda implements Supplier {
    public static final UnitTask INSTANCE = new UnitTask(0);

    public UnitTask(int arity) {
        super(arity);
    }

    @Override // app.functions.Supplier
    public final Object get() {
        return Unit.INSTANCE;
    }
}
