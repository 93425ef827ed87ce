package app.events;

/** Posted on the event bus when the combined consent step switches its active child. */
public final class ConsentSourceEvent {
}
