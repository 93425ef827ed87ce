package app.events;

/** Posted on the event bus when purchases or prices change, so the store list is rebuilt. */
public final class StoreChangedEvent {
}
