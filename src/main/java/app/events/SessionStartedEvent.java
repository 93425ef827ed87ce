package app.events;

/** Posted on the event bus when a new session starts. */
public final class SessionStartedEvent {
}
