package app.packs;

import android.content.Context;
import android.content.SharedPreferences;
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

/**
 * Downloads and opens level pack files. Packs with a positive version are read from app storage,
 * and all others from bundled assets.
 */
public final class PackDownloadManager {
    public final LevelPack[] groups;
    public final LevelConfig[] packs;
    public final Language[] manifest;
    public final Lazy httpClientProvider;
    public final ArrayList allPacks;
    public final SharedPreferences prefs;
    public final File packsDir;
    public final Handler mainHandler;
    public final ArrayList notDownloadedKeys;                 // keys of all packs that are not hidden
    public final String projectId;
    public final LinkedHashMap packsByKey;
    public boolean busy;                                      // a download is in progress
    public final Context context;


    /**
     * Returns null for an unknown key.
     */
    public final LevelConfig getPack(String str) {
        return (LevelConfig) this.packsByKey.get(str);
    }


    /**
     * The layout is <packsDir>/<language or override>/<key>.dat. The key must be registered, or
     * this throws.
     */
    public final File getPackFile(String str, String str2) {
        return new File(this.packsDir, ((LevelConfig) this.packsByKey.get(str2)).getNameOrDefault(str) + "/" + str2 + ".dat");
    }

    /**
     * True when some manifest packName starts with str. A null str, or one shorter than 2
     * characters, gives false.
     */
    public final boolean hasRemoteEntry(String str) {
        boolean z = false;
        if (str == null || str.length() < 2) {
            return false;
        }

        Language[] languageArr = this.manifest;
        int i = 0;
        int length = languageArr.length;

        while (true) {
            if (i >= length) {
                break;
            }
            if (languageArr[i].packName.startsWith(str)) {
                z = true;
                break;
            }
            i++;
        }
        return z;
    }

    /**
     * Packs whose version is 0 or less count as current. Otherwise the stored remver value must
     * equal the version and the file must exist.
     */
    public final boolean isPackUpToDate(String str, String str2) {

        int version = ((LevelConfig) this.packsByKey.get(str2)).getVersion(str);
        if (version > 0) {
            String key = GameUtils.format("remver_%s_%s", ((LevelConfig) this.packsByKey.get(str2)).getNameOrDefault(str), str2);
            if (version != this.prefs.getInt(key, 0) || !this.getPackFile(str, str2).exists()) {
                return false;
            }
        }
        return true;
    }


    /**
     * Downloaded packs come from packsDir. Unknown keys and unversioned packs open assets at
     * packs/<name>/<key>.dat.
     */
    public final InputStream openPackStream(String str, final String str2) {
        try {
            LevelConfig fd = (LevelConfig) this.packsByKey.get(str2);
            if (fd != null && fd.getVersion(str) > 0) {
                return new FileInputStream(this.getPackFile(str, str2));
            } else {
                Object[] args = new Object[2];
                args[1] = str2;

                if (fd != null) {
                    String name = fd.getNameOrDefault(str);
                    if (name != null) {
                        str = name;
                    }
                }

                args[0] = str;
                String path = GameUtils.format("packs/%s/%s.dat", args);
                Context context = this.context;
                return context.getAssets().open(path, 0);
            }
        } catch (Throwable throwable) {
            // Checked exceptions such as IOException are rethrown without being wrapped.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Returns false only when a download is busy and skipBusy is false. Packs that are current or
     * unversioned report success at once, on the calling thread.
     */
    public final boolean downloadPack(String language, String packKey, DownloadListener listener, boolean skipBusy) {
        if (!skipBusy && busy) {
            return false;
        } else {
            LevelConfig pack = (LevelConfig) packsByKey.get(packKey);
            String languageName = pack.getNameOrDefault(language);
            int packVesrion = pack.getVersion(languageName);
            if (packVesrion > 0 && !isPackUpToDate(languageName, packKey)) {
                Language langVesrion = null;

                // The manifest entry must match the name exactly to supply a folder suffix; with
                // no match there is no suffix.
                for (Language lid : manifest) {
                    String langStr = languageName;
                    String packName = lid.packName;
                    if (GameUtils.areEqual(packName, langStr)) {
                        langVesrion = lid;
                        break;
                    }
                }

                String datname = "";
                if (langVesrion != null) {
                    datname = langVesrion.extension;
                    datname = (datname != null) ? datname : "";
                }
                String folder = languageName + datname;
                // The server address can be set with the system property wordfit.packs.url.
                String url = new StringBuilder(System.getProperty("wordfit.packs.url", "https://storage.googleapis.com/" + projectId + ".appspot.com/")).append("packs/").append(folder).append("/").append(packKey).append(".dat").toString();
                Request request = (new Request.Builder()).url(url).build();
                // Set before enqueueing. DownloadCallback clears it on both failure and response.
                busy = true;
                ((OkHttpClient) (httpClientProvider.getValue())).newCall(request).enqueue(new DownloadCallback(this, listener, languageName, packKey, packVesrion));
                return true;
            } else {
                listener.onSuccess(packKey);
                return true;
            }
        }
    }


    /**
     * Only packs reached through groups are flattened, linked and indexed by key.
     */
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

        HttpClientFactory factory = HttpClientFactory.instance;
        httpClientProvider = LazyKt.lazy(factory);
        packsDir = this.context.getDir("rmpacks", Context.MODE_PRIVATE);
        mainHandler = new Handler(Looper.getMainLooper());


        // link every pack to its group and its position inside it
        for (LevelPack group : this.groups) {
            int j = group.packs.length;
            for (int k = 0; k < j; k++) {
                LevelConfig pack = group.packs[k];
                if (k > 0) {
                    LevelConfig previous = group.packs[k - 1];
                }
                pack.group = group;
                // Must be assigned before getKey runs below, because default keys include the
                // group and the volume index.
                pack.volumeIndex = k;
            }
        }

        // keys of all packs that are not hidden
        ArrayList allPacksList = this.allPacks;
        ArrayList visiblePacks = new ArrayList();
        for (Object obj : allPacksList) {
            if (!((LevelConfig) obj).isHidden) {
                visiblePacks.add(obj);
            }
        }

        ArrayList packKeyList = new ArrayList(CollectionsKt.collectionSizeOrDefault(visiblePacks, 10));
        for (Object obj : visiblePacks) {
            LevelConfig pack = (LevelConfig) obj;

            LevelConfig fd2 = (LevelConfig) pack;
            String key = fd2.getKey();
            packKeyList.add(key);
        }

        this.notDownloadedKeys = packKeyList;



        Iterable packsToIndex = this.allPacks;
        int capacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(packsToIndex, 10));
        // Capacity never goes below 16. A duplicate key keeps the last pack but the first one's
        // position.
        LinkedHashMap byKey = new LinkedHashMap(capacity < 16 ? 16 : capacity);

        for (Object element : packsToIndex) {
            LevelConfig it = (LevelConfig) element;
            byKey.put(it.getKey(), element);
        }

        this.packsByKey = byKey;
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast erases to Throwable, so the original exception escapes. The return
        // type only lets callers write throw.
        throw (T) thrown;
    }
}
