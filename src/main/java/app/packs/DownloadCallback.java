/*
 * Receives the OkHttp result of one pack download started by PackDownloadManager.downloadPack. On
 * a successful response with a body, it streams the bytes into the manager's pack file, then
 * records the downloaded version in prefs under remver_<name>_<packKey>, then posts a success
 * CallbackRunnable to the main handler. An HTTP error, a missing body or an I/O error while saving
 * posts a failure instead. Both callbacks clear the manager's busy flag first, so that another
 * download can be started.
 */
package app.packs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import app.common.GameUtils;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class DownloadCallback implements Callback {
    public final DownloadListener listener;
    public final String packKey;
    public final PackDownloadManager manager;
    public final String language;
    public final int version;

    public DownloadCallback(PackDownloadManager manager, DownloadListener listener, String language, String packKey, int version) {
        this.manager = manager;
        this.listener = listener;
        this.language = language;
        this.packKey = packKey;
        this.version = version;
    }

    @Override
    public final void onFailure(Call call, IOException e) {
        // busy is cleared here on the network thread, before the listener runs on the main thread,
        // so a listener may start the next download from its callback.
        manager.busy = false;
        manager.mainHandler.post(new CallbackRunnable(this.listener, this.language, this.packKey, 0));
    }


    @Override
    public final void onResponse(Call call, Response response) throws IOException {
        manager.busy = false;

        // A non-2xx response is reported as a failure, and nothing is
        // written.
        if (!response.isSuccessful()) {
            manager.mainHandler.post(new CallbackRunnable(this.listener, this.language, this.packKey, 0));
            return;
        }

        ResponseBody body = response.body();

        if (body == null) {
            manager.mainHandler.post(new CallbackRunnable(listener, language, packKey, 0));
        } else {
            InputStream byteStream = body.byteStream();

            try {
                File file = manager.getPackFile(language, packKey);
                // mkdir creates only one directory level, the name folder inside packsDir, which
                // getDir already created.
                file.getParentFile().mkdir();
                FileOutputStream targetFile = new FileOutputStream(file);
                try {
                    // Copies in 8 KB chunks until read returns -1. On error, both streams are
                    // closed; an I/O error is reported as a failure, any other error propagates.
                    byte[] buffer = new byte[8192];
                    int read = byteStream.read(buffer);
                    while (read >= 0) {
                        targetFile.write(buffer, 0, read);
                        read = byteStream.read(buffer);
                    }
                } catch (Throwable th) {
                    GameUtils.closeFinally(targetFile, th);
                    throw th;
                }
                GameUtils.closeFinally(targetFile, null);
            } catch (IOException e) {
                // An IOException from opening or writing the file ends up here. The body stream is
                // closed and a failure is posted, so no version is recorded for a partial file.
                GameUtils.closeFinally(byteStream, e);
                manager.mainHandler.post(new CallbackRunnable(listener, language, packKey, 0));
                return;
            } catch (Throwable th) {
                GameUtils.closeFinally(byteStream, th);
                throw th;
            }
            GameUtils.closeFinally(byteStream, null);

            // The version is stored only after the whole file is written, so isPackUpToDate sees a
            // matching version only for a complete file. The key is built with getNameOrDefault,
            // which matches the key that isPackUpToDate reads.
            manager.prefs.edit().putInt(GameUtils.format("remver_%s_%s", ((LevelConfig) manager.packsByKey.get(packKey)).getNameOrDefault(language), packKey), version).apply();

            manager.mainHandler.post(new CallbackRunnable(listener, language, packKey, 1));
        }
    }

}
