/*
 * Contract pairing a transform-driven update with an accessor that returns the data.
 */
package app.datastore;

public interface DataUpdater {
    Object update(c8.p_2 transform, v7.e_2 continuation);

    o8.b_2 getData();
}
