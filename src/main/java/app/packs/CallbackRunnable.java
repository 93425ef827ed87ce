/*
 * Delivers a download result to a DownloadListener when run. Kind 0 calls onFailure with the pack
 * key and any other kind calls onSuccess. DownloadCallback posts these to the main-thread handler.
 */
package app.packs;

public final class CallbackRunnable implements Runnable {
    public final DownloadListener listener;
    public final String packKey;
    public final int kind; // 0 = failure, 1 = success

    public CallbackRunnable(DownloadListener listener, String language, String packKey, int kind) {
        this.listener = listener;
        this.packKey = packKey;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                this.listener.onFailure(this.packKey);
                return;
            // Any kind other than 0 counts as success, not only 1.
            default:
                this.listener.onSuccess(this.packKey);
                return;
        }
    }
}
