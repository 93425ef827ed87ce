package app.events;

/** Posted on the event bus after the privacy status was fetched and saved. */
public final class PrivacyUpdatedEvent {
}
