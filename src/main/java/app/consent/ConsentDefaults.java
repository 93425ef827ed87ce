package app.consent;

import kotlin.jvm.internal.Reflection;

public abstract class ConsentDefaults {

    static {
        DEFAULT_STATE = 0;
        // Loading this class also looks up the Kotlin class of CombinedConsentStep.
        Reflection.getOrCreateKotlinClass(CombinedConsentStep.class);
    }
    public static final int DEFAULT_STATE;
}
