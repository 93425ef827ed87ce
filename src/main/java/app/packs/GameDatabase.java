package app.packs;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.common.GameUtils;
import app.core2.CrashReporter;
import app.util.AppHelper;

/**
 * SQLite store of puzzle progress. Rows in Games are keyed by the joined pack/puzzle value k
 * together with level l.
 */
public final class GameDatabase extends SQLiteOpenHelper {

    public static final int VERSION;

    public final void deleteGame(PuzzleProgress lb) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Deletes every row with this joined key and level.
        db.delete("Games", "k = ? AND l = ?", new String[]{AppHelper.joinWithColon(lb.pack,lb.puzzle), "" + lb.level});
    }

    public final SolvedStats getSolvedStats(String str, String str2) {
        SQLiteDatabase db = this.getReadableDatabase();
        SolvedStats stats = null;
        // Counts only scored rows (s > 0). The aggregate always yields one row, and a NULL sum
        // reads as 0.
        Cursor cursor  = db.rawQuery("SELECT COUNT(1), SUM(s) FROM Games WHERE k = ? AND s > 0", new String[]{AppHelper.joinWithColon(str,str2)});

        try {
            if (cursor.moveToFirst()) {
                SolvedStats result = new SolvedStats();
                result.solvedCount = cursor.getInt(0);
                result.totalTime = cursor.getInt(1);
                stats = result;
            }
        } catch (Throwable th) {
            GameUtils.closeFinally(cursor, th);
            throw th;
        }
        GameUtils.closeFinally(cursor, null);

        return stats;
    }

    public final PuzzleProgress getGame(int i, String str, String str2) {
        SQLiteDatabase db = this.getReadableDatabase();
        String[] columns = new String[]{"l", "p", "t", "s", "tp", "d", "pv"};
        PuzzleProgress progress = null;
        Cursor cursor = db.query("Games", columns, "k = ? AND l = ?", new String[]{AppHelper.joinWithColon(str,str2), "" + i}, (String)null, (String)null, (String)null);

        try {
            if (cursor.moveToFirst()) {
                // Returns null when no row exists. pack and puzzle are filled from the arguments
                // because k is not read.
                progress = AppHelper.readStatsFromCursor(cursor,true);
                progress.pack = str;
                progress.puzzle = str2;
            }
        } catch (Throwable th) {
            GameUtils.closeFinally(cursor, th);
            throw th;
        }
        GameUtils.closeFinally(cursor, null);

        return progress;

    }

    public final void saveGame(PuzzleProgress lb) {

        String key = AppHelper.joinWithColon(lb.pack, lb.puzzle);
        ContentValues values = new ContentValues();
        values.put("k",key);
        values.put("l",lb.level);
        values.put("t",lb.time);
        values.put("tp",lb.timePlayed);
        values.put("p",lb.progress);
        values.put("pv",lb.puzzleVersion);
        int score = lb.score;
        // Score is written only when positive. An update with score 0 keeps the stored score, and
        // an insert uses the default 0.
        if (score > 0) {
            values.put("s", (int)score);
        }

        values.put("d", lb.data) ;
        
        // (k, l) has no unique constraint, so this check is what makes an existing game get
        // updated rather than inserted twice.
        if (this.getGame(lb.level,lb.pack, lb.puzzle) != null) {
            this.getWritableDatabase().update("Games", values, "k = ? AND l = ?", new String[]{key, String.valueOf(lb.level)});
        } else {
            this.getWritableDatabase().insert( "Games", null, values);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase sQLiteDatabase) {
        // pv defaults to 1 and must stay in step with the column that onUpgrade adds.
        sQLiteDatabase.execSQL("CREATE TABLE Games (id INTEGER PRIMARY KEY AUTOINCREMENT,k TEXT NOT NULL,l INTEGER NOT NULL,p NUMBER NOT NULL DEFAULT 0,t INTEGER NOT NULL DEFAULT 0,s INTEGER NOT NULL DEFAULT 0,tp INTEGER NOT NULL DEFAULT 0,pv INTEGER NOT NULL DEFAULT 1,d BLOB)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sQLiteDatabase, int i, int i2) {
        // Adds pv to databases from version 7 or older. A failure, for example when the column
        // already exists, is reported and ignored.
        if (7 >= i) {
            try {
                sQLiteDatabase.execSQL("ALTER TABLE Games ADD COLUMN pv INTEGER NOT NULL DEFAULT 1");
            } catch (Exception exception) {
                CrashReporter.report(exception);
            }
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase sQLiteDatabase, int i, int i2) {
        // A downgrade discards all saved progress and recreates the schema.
        sQLiteDatabase.execSQL("DROP TABLE IF EXISTS Games");
        sQLiteDatabase.execSQL("CREATE TABLE Games (id INTEGER PRIMARY KEY AUTOINCREMENT,k TEXT NOT NULL,l INTEGER NOT NULL,p NUMBER NOT NULL DEFAULT 0,t INTEGER NOT NULL DEFAULT 0,s INTEGER NOT NULL DEFAULT 0,tp INTEGER NOT NULL DEFAULT 0,pv INTEGER NOT NULL DEFAULT 1,d BLOB)");
    }

    public GameDatabase(Context context, String str, SQLiteDatabase.CursorFactory cursorFactory, int i) {
        super(context, str, cursorFactory, i);
    }

    static {
        VERSION = 0;
    }

}
