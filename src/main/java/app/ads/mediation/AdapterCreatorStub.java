/*
 * Binder stub that registers itself under the adapter creator interface descriptor.
 */
package app.ads.mediation;

public final class AdapterCreatorStub extends BinderBase {
    public AdapterCreatorStub() {
        super("com.google.android.gms.ads.internal.mediation.client.IAdapterCreator");
    }
}
