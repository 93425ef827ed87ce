package app.events;

/** Posted on the event bus when the consent state changes. */
public final class ConsentChangedEvent {
}
