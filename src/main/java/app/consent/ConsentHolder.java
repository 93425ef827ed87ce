/*
 * Static consent state; current is weak, so it does not keep the step alive, and its get() may
 * return null.
 */
package app.consent;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;

/**
 * Shared state of the in-house consent step: the step the consent dialog reports to, and the
 * countries (upper-case ISO 3166 codes) where consent is asked when the country check is on.
 */
public final class ConsentHolder {
    public static WeakReference<VersionConsentStep> current;
    /**
     * A fixed-size list; contains is case-sensitive, so codes must be upper case to match.
     */
    public static final List<String> countries = Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT",
            "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO",
            "GB", "CH");

    private ConsentHolder() {
    }
}
