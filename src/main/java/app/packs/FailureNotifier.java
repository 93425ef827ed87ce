package app.packs;

/**
 * Tells the listener on the main thread that a pack download failed. kind 1 carries the
 * IOException, kind 2 the unsuccessful HTTP Response.
 */
public final class FailureNotifier implements Runnable {
    public final DownloadListener listener;
    public final String language;
    public final String packKey;
    public final Object cause;
    public final int kind;

    public FailureNotifier(DownloadListener listener, String language, String packKey, Object cause, int kind) {
        this.listener = listener;
        this.language = language;
        this.packKey = packKey;
        this.cause = cause;
        this.kind = kind;
    }

    @Override
    public final void run() {
        this.listener.onFailure(this.packKey);
    }
}
