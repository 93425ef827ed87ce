/*
 * Marker interface for binder-backed adapter creators; it declares no methods beyond IInterface.
 */
package app.ads.mediation;

import android.os.IInterface;

public interface AdapterCreator extends IInterface {
}
