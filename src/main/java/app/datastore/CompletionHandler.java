package app.datastore;

import android.os.BaseBundle;
import android.os.Bundle;

import app.functions.Function1;

import kotlin.Unit;
import kotlin.jvm.internal.Lambda;

/**
 * kind selects the behavior, and the types of app, source and campaign depend on it; each switch
 * case casts them.
 */
public final class CompletionHandler extends Lambda implements Function1 {
    public final int kind;
    public final Object app;
    public final Object source;
    public final Object campaign;

    public CompletionHandler(Object app, Object source, Object campaign, int kind) {
        super(1);
        this.kind = kind;
        this.app = app;
        this.source = source;
        this.campaign = campaign;
    }

    /**
     * Fills a Bundle with app, source and campaign from the three fields.
     */
    @Override
    public final Object invoke(Object arg) {
        switch (this.kind) {
            default:
                BaseBundle bundle = (Bundle) arg;
                bundle.putString("app", (String) this.app);
                bundle.putString("source", (String) this.source);
                bundle.putString("campaign", (String) this.campaign);
                break;
        }
        return Unit.INSTANCE;
    }
}
