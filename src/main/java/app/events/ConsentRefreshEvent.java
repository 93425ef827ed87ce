package app.events;

/** Asks a shown consent dialog to rebuild its message. */
public final class ConsentRefreshEvent {
}
