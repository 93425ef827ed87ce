package app.events;

/** Posted when queued banners may be shown again. */
public final class BannerReadyEvent {
}
