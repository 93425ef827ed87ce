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

/**
 * OkHttp callback for one pack download. It writes the body to the pack file and then records the
 * downloaded version.
 */
public final class DownloadCallback implements Callback {
    public final DownloadListener listener;
    public final String packKey;
    public final PackDownloadManager manager;
    public final String language;
    public final int version;

    public DownloadCallback(PackDownloadManager packDownloadManager, DownloadListener downloadListener, String str, String str2, int i) {
        this.manager = packDownloadManager;
        this.listener = downloadListener;
        this.language = str;
        this.packKey = str2;
        this.version = i;
    }

    @Override
    public final void onFailure(Call call, IOException iOException) {
        PackDownloadManager packDownloadManager = this.manager;
        // Cleared first, so the manager can accept another download whatever the outcome of this
        // one.
        packDownloadManager.busy = false;
        packDownloadManager.mainHandler.post(new CallbackRunnable(this.listener, this.language, this.packKey, 0));
    }


    @Override
    public final void onResponse(Call call, Response response) throws IOException {
        PackDownloadManager packDownloadManager = this.manager;
        packDownloadManager.busy = false;

        // A non-2xx response is reported as a failure, and nothing is
        // written.
        if (!response.isSuccessful()) {
            packDownloadManager.mainHandler.post(new CallbackRunnable(this.listener, this.language, this.packKey, 0));
            return;
        }

        ResponseBody body = response.body();
        String str = this.packKey;
        String str2 = this.language;
        DownloadListener listener = this.listener;

        // A missing body is reported as a plain failure.
        if (body == null) {
            packDownloadManager.mainHandler.post(new CallbackRunnable(listener, str2, str, 0));
        } else {
            InputStream byteStream = body.byteStream();

            try {
                File file = packDownloadManager.getPackFile(str2, str);
                // Creates only the language folder; getDir creates packsDir.
                file.getParentFile().mkdir();
                FileOutputStream targetFile = new FileOutputStream(file);
                try {
                    // Copies in 8 KB chunks until read returns -1. On error, both streams are
                    // closed; an I/O error is reported as a failure, any other error propagates.
                    byte[] bArr = new byte[8192];
                    int read = byteStream.read(bArr);
                    while (read >= 0) {
                        targetFile.write(bArr, 0, read);
                        read = byteStream.read(bArr);
                    }
                } catch (Throwable th) {
                    GameUtils.closeFinally(targetFile, th);
                    throw th;
                }
                GameUtils.closeFinally(targetFile, null);
            } catch (IOException e) {
                GameUtils.closeFinally(byteStream, e);
                packDownloadManager.mainHandler.post(new CallbackRunnable(listener, str2, str, 0));
                return;
            } catch (Throwable th) {
                GameUtils.closeFinally(byteStream, th);
                throw th;
            }
            GameUtils.closeFinally(byteStream, null);

            // Stored only after the copy completes. isPackUpToDate compares against this
            // remver_<name>_<key> value.
            packDownloadManager.prefs.edit().putInt(GameUtils.format("remver_%s_%s", ((LevelConfig) packDownloadManager.packsByKey.get(str)).getNameOrDefault(str2), str), version).apply();

            // Success is posted only after the version has been saved.
            packDownloadManager.mainHandler.post(new CallbackRunnable(listener, str2, str, 1));
        }
    }

}
