/*
 * Owns the pack catalog and the downloaded pack files. The constructor flattens the groups into
 * allPacks and links every LevelConfig to its group and volume index; only then does it compute
 * keys, because getKey needs that link. A pack whose version is above 0 is remote: downloadPack
 * fetches it into packsDir when isPackUpToDate finds the stored version or the file missing, and
 * openPackStream reads that file. Other packs are read from the app assets. busy allows one
 * download at a time, and DownloadCallback clears it.
 */
package app.packs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import app.common.GameUtils;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public final class PackDownloadManager {
    public final LevelPack[] groups;
    public final LevelConfig[] packs;
    public final Language[] manifest;
    public final Lazy httpClientProvider;
    public final ArrayList allPacks;
    public final SharedPreferences prefs;
    public final File packsDir;
    public final Handler mainHandler;
    public final ArrayList visiblePackKeys;                 // keys of all packs that are not hidden
    public final String projectId;
    public final LinkedHashMap packsByKey;
    public boolean busy;                                      // a download is in progress
    public final Context context;


    /**
     * Returns null for an unknown key.
     */
    public final LevelConfig getPack(String packKey) {
        return (LevelConfig) this.packsByKey.get(packKey);
    }


    public final File getPackFile(String language, String packKey) {
        // Files live at packsDir/<name>/<packKey>.dat, where name is getNameOrDefault(language).
        // An unknown key throws NullPointerException.
        return new File(this.packsDir, ((LevelConfig) this.packsByKey.get(packKey)).getNameOrDefault(language) + "/" + packKey + ".dat");
    }

    /**
     * True when some manifest code starts with language. A null language, or one shorter than
     * 2 characters, gives false.
     */
    public final boolean hasRemoteEntry(String language) {
        boolean found = false;
        if (language == null || language.length() < 2) {
            return false;
        }

        int i = 0;
        int length = this.manifest.length;

        while (true) {
            if (i >= length) {
                break;
            }
            // Matching is by prefix: "en" matches a manifest code "en_US".
            if (this.manifest[i].code.startsWith(language)) {
                found = true;
                break;
            }
            i++;
        }
        return found;
    }

    public final boolean isPackUpToDate(String language, String packKey) {

        int version = ((LevelConfig) this.packsByKey.get(packKey)).getVersion(language);
        // A version of 0 or less means the pack ships in assets and always counts as up to date.
        // Otherwise the stored version must equal it and the file must exist; for example, version
        // 3 with stored 2 gives false.
        if (version > 0) {
            String key = GameUtils.format("remver_%s_%s", ((LevelConfig) this.packsByKey.get(packKey)).getNameOrDefault(language), packKey);
            if (version != this.prefs.getInt(key, 0) || !this.getPackFile(language, packKey).exists()) {
                return false;
            }
        }
        return true;
    }


    public final InputStream openPackStream(String language, final String packKey) {
        try {
            LevelConfig pack = (LevelConfig) this.packsByKey.get(packKey);
            // An unknown key or a version of 0 falls through to the assets path.
            if (pack != null && pack.getVersion(language) > 0) {
                return new FileInputStream(this.getPackFile(language, packKey));
            } else {
                Object[] args = new Object[2];
                args[1] = packKey;

                if (pack != null) {
                    String name = pack.getNameOrDefault(language);
                    // getNameOrDefault returns the language itself when no override exists, so
                    // this replacement changes the path only when titleOverride is set.
                    if (name != null) {
                        language = name;
                    }
                }

                args[0] = language;
                String path = GameUtils.format("packs/%s/%s.dat", args);
                return this.context.getAssets().open(path, AssetManager.ACCESS_UNKNOWN);
            }
        } catch (Throwable throwable) {
            // Checked exceptions such as IOException from opening are rethrown unchanged, even
            // though the method declares none.
            throw sneakyThrow(throwable);
        }
    }

    public final boolean downloadPack(String language, String packKey, DownloadListener listener, boolean skipBusy) {
        // skipBusy lets a caller start a download while another one is running.
        if (!skipBusy && busy) {
            return false;
        } else {
            LevelConfig pack = (LevelConfig) packsByKey.get(packKey);
            String languageName = pack.getNameOrDefault(language);
            // getVersion and isPackUpToDate map the name again. That mapping returns either the
            // override or its input, so the result does not change.
            int packVersion = pack.getVersion(languageName);
            if (packVersion > 0 && !isPackUpToDate(languageName, packKey)) {
                Language manifestEntry = null;

                for (Language entry : manifest) {
                    if (GameUtils.areEqual(entry.code, languageName)) {
                        manifestEntry = entry;
                        break;
                    }
                }

                String suffix = "";
                // The manifest extension is appended to the folder name, and a missing entry or a
                // null extension adds nothing. For example, name "ja" with extension "_v2" gives
                // folder "ja_v2".
                if (manifestEntry != null) {
                    suffix = manifestEntry.extension;
                    suffix = (suffix != null) ? suffix : "";
                }
                String folder = languageName + suffix;
                // The server address can be set with the system property wordfit.packs.url.
                String url = new StringBuilder(System.getProperty("wordfit.packs.url", "https://storage.googleapis.com/" + projectId + ".appspot.com/")).append("packs/").append(folder).append("/").append(packKey).append(".dat").toString();
                Request request = (new Request.Builder()).url(url).build();
                // busy is set before enqueue, and DownloadCallback clears it on either outcome.
                busy = true;
                ((OkHttpClient) httpClientProvider.getValue()).newCall(request).enqueue(new DownloadCallback(this, listener, languageName, packKey, packVersion));
                return true;
            } else {
                // When nothing needs downloading, onSuccess runs directly on the calling thread
                // instead of being posted.
                listener.onSuccess(packKey);
                return true;
            }
        }
    }


    public PackDownloadManager(Context context, SharedPreferences prefs, String projectId, LevelPack[] groups, LevelConfig[] packs, Language[] manifest) {
        this.context = context;
        this.prefs = prefs;
        this.projectId = projectId;
        this.groups = groups;
        this.packs = packs;
        this.manifest = manifest;

        // Build flattened list of all packs
        ArrayList all = new ArrayList();
        for (LevelPack group : groups) {
            LevelConfig[] groupPacks = group.packs;
            CollectionsKt.addAll(all, groupPacks.length == 0 ? CollectionsKt.emptyList() : ArraysKt.asList(groupPacks));
        }
        allPacks = all;

        // The client is built on the first download, not at construction.
        httpClientProvider = LazyKt.lazy(HttpClientFactory.instance);
        // getDir creates the private rmpacks directory if needed, so later only the per-name
        // subfolders are made.
        packsDir = this.context.getDir("rmpacks", Context.MODE_PRIVATE);
        mainHandler = new Handler(Looper.getMainLooper());


        // link every pack to its group and its position inside it
        for (LevelPack group : this.groups) {
            int count = group.packs.length;
            for (int volumeIndex = 0; volumeIndex < count; volumeIndex++) {
                LevelConfig pack = group.packs[volumeIndex];
                pack.group = group;
                pack.volumeIndex = volumeIndex;
            }
        }

        // keys of all packs that are not hidden
        ArrayList visiblePacks = new ArrayList();
        for (Object pack : this.allPacks) {
            if (!((LevelConfig) pack).isHidden) {
                visiblePacks.add(pack);
            }
        }

        ArrayList packKeyList = new ArrayList(CollectionsKt.collectionSizeOrDefault(visiblePacks, 10));
        for (Object element : visiblePacks) {
            LevelConfig pack = (LevelConfig) element;

            packKeyList.add(pack.getKey());
        }

        this.visiblePackKeys = packKeyList;



        int capacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(this.allPacks, 10));
        // LinkedHashMap keeps the allPacks order. A duplicate key keeps the last pack, at the
        // position of the first one.
        LinkedHashMap byKey = new LinkedHashMap(capacity < 16 ? 16 : capacity);

        for (Object element : this.allPacks) {
            LevelConfig pack = (LevelConfig) element;
            byKey.put(pack.getKey(), element);
        }

        this.packsByKey = byKey;
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets the throw compile without a throws clause. The RuntimeException
        // return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
