package app.events;

/** Posted on the event bus when the remote configuration has been updated. */
public final class ConfigChangedEvent {
}
