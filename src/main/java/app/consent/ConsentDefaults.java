package app.consent;

import meta.PackSection;

public abstract class ConsentDefaults {

    static {
        DEFAULT_STATE = 0;
        // Loading this class also passes CombinedConsentStep to PackSection.of.
        PackSection.of(CombinedConsentStep.class);
    }
    public static final int DEFAULT_STATE;
}
