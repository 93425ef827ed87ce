/*
 * Holds one shared AppHelper in static scope, created when the class loads.
 */
package app.datastore;

public abstract class DataStoreHolder {
    public static final app.util.AppHelper scope = new app.util.AppHelper();
}
