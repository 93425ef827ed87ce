package app.datastore;

import android.os.BaseBundle;
import android.os.Bundle;

import app.functions.Function1;

import kotlin.Unit;
import kotlin.jvm.internal.Lambda;

/**
 * kind selects the behavior, and the types of callback, state and extra depend on it; each switch
 * case casts them.
 */
public final class CompletionHandler extends Lambda implements Function1 {
    public final int kind;
    public final Object callback;
    public final Object state;
    public final Object extra;

    public CompletionHandler(Object obj, Object obj2, Object obj3, int i) {
        super(1);
        this.kind = i;
        this.callback = obj;
        this.state = obj2;
        this.extra = obj3;
    }

    /**
     * Fills a Bundle with app, source and campaign from the three fields.
     */
    @Override
    public final Object invoke(Object obj) {
        Unit unit = Unit.INSTANCE;
        switch (this.kind) {
            default:
                BaseBundle baseBundle = (Bundle) obj;
                baseBundle.putString("app", (String) this.callback);
                baseBundle.putString("source", (String) this.state);
                baseBundle.putString("campaign", (String) this.extra);
                break;
        }
        return unit;
    }
}
