package app.packs;

/**
 * Told the pack key once a pack download succeeds or fails.
 */
public interface DownloadListener {
    public void onSuccess(String pack);
    public void onFailure(String pack);

}
