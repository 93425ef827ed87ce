/*
 * Ad settings with no content rating and test mode off by default.
 */
package ads;

public final class AdConfig {
    public final String contentRating;
    public final boolean testMode;

    public AdConfig() {
        this.contentRating = null;
        this.testMode = false;
    }
}
