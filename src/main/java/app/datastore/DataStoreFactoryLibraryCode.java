/*
 * Produces a value by kind through b(): kinds 0 and 1 both call createFile, kinds 2 and 3 build
 * objects from source, and any other kind returns null. createFile registers the file's absolute
 * path for kind 0 and checks the file name's extension for every other kind, and throws
 * IllegalStateException when either check fails.
 */
package app.datastore;

import androidx.lifecycle.c1_2;
import androidx.lifecycle.r0_2;

import java.io.File;
import java.util.Set;

/**
 * Carried library code moved unchanged out of DataStoreFactory: the DataStore file lambdas (kinds
 * 0 and 1), the savedStateHandlesVM lazy (kind 2) and the Firebase Sessions SettingsCache lazy
 * (kind 3). Nothing in the app creates these kinds; this file stays out of the build.
 */
public final class DataStoreFactoryLibraryCode {
    public final int kind;
    public final Object source;

    /**
     * The kind comes first here; source is cast per kind, so a wrong type fails at its cast.
     */
    public DataStoreFactoryLibraryCode(int i, Object obj) {
        this.kind = i;
        this.source = obj;
    }

    public final File createFile() {
        switch (this.kind) {
            case 0:
                File file = (File) ((DataStoreImpl) this.source).produceFile.b();
                String absolutePath = file.getAbsolutePath();
                // The check and the add run under activeFilesLock, the lock WrappedHandler uses
                // when removing the path, so only one caller can register a given path.
                synchronized (DataStoreImpl.activeFilesLock) {
                    // activeFiles is shared by every instance, so the check covers all stores in
                    // the process.
                    Set set = DataStoreImpl.activeFiles;
                    // A second store on the same absolute path fails at once instead of sharing
                    // the file.
                    if (!set.contains(absolutePath)) {
                        set.add(absolutePath);
                    } else {
                        throw new IllegalStateException(("There are multiple DataStores active for the same file: " + file + ". You should either maintain your DataStore as a singleton or confirm that there is no two DataStore's active on the same file (by confirming that the scope is cancelled).").toString());
                    }
                }
                // Nothing here removes the path, so a later create on the same file keeps failing
                // until the path is removed.
                return file;
            default:
                File file2 = (File) ((c8.a_2) this.source).b();
                String name = file2.getName();
                int lastIndex = j8.i_2.e0(name);
                // The extension is the text after the last '.': "settings.preferences_pb" gives
                // "preferences_pb"; a name without a dot has an empty extension and is rejected.
                int dotIndex = name.lastIndexOf(46, lastIndex);
                String extension = "";
                if (dotIndex != -1) {
                    // dotIndex + 1 skips the dot itself, so a name that ends in '.' leaves an
                    // empty extension.
                    extension = name.substring(dotIndex + 1, name.length());
                }
                if (l7.a_2.e(extension, "preferences_pb")) {
                    return file2;
                }
                throw new IllegalStateException(("File extension for file: " + file2 + " does not match required extension for Preferences file: preferences_pb").toString());
        }
    }

    /**
     * Kinds 0 and 1 make the same createFile call, and its own switch then tells them apart; kinds
     * above 3 give null.
     */
    public final Object b() {
        int kind = this.kind;
        Object source = this.source;
        switch (kind) {
            case 0:
                return createFile();
            case 1:
                return createFile();
            case 2:
                return r0_2.d((c1_2) source);
            case 3:
                return new i7.q_2((DataUpdater) source);
            default:
                return null;
        }
    }
}
