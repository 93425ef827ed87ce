package app.ui;

/**
 * One message button: its action kind (MessageActionType ordinal + 1), the action's target and the
 * button text.
 */
public final class StoreOption {
    public final int kind;
    public final String target;
    public final LocalizedText label;

    public StoreOption(int kind, String target, LocalizedText label) {
        this.kind = kind;
        this.target = target;
        this.label = label;
    }
}
