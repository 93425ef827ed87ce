/*
 * Receives the outcome of a pack download, identified by its pack key.
 */
package app.packs;

public interface DownloadListener {
    public void onSuccess(String packKey);
    public void onFailure(String packKey);

}
