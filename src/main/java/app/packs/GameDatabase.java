/*
 * SQLite helper that stores one Games row per puzzle level. saveGame first looks the row up
 * through getGame, then updates it when found and inserts it otherwise, so callers need not know
 * whether a row exists. getSolvedStats aggregates the rows with a positive s, and deleteGame
 * removes one row. The schema is created in onCreate. It gains the pv column on upgrade from
 * version 7 or older and is rebuilt empty on downgrade.
 */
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
 * SQLite store of puzzle progress. Rows in Games are keyed by the joined language/pack key value k
 * together with level l.
 */
public final class GameDatabase extends SQLiteOpenHelper {

    public static final int VERSION;

    public final void deleteGame(PuzzleProgress progress) {
        SQLiteDatabase db = this.getWritableDatabase();
        // The level is passed as text. SQLite applies the INTEGER affinity of column l to the
        // comparison, so "5" matches 5.
        db.delete("Games", "k = ? AND l = ?", new String[]{AppHelper.joinWithColon(progress.language,progress.packKey), "" + progress.level});
    }

    public final SolvedStats getSolvedStats(String language, String packKey) {
        SQLiteDatabase db = this.getReadableDatabase();
        SolvedStats stats = null;
        // An aggregate without GROUP BY always returns one row, so stats is built even when
        // nothing is solved. For example, two rows with s 30 and 45 give solvedCount 2 and
        // totalTime 75.
        Cursor cursor  = db.rawQuery("SELECT COUNT(1), SUM(s) FROM Games WHERE k = ? AND s > 0", new String[]{AppHelper.joinWithColon(language,packKey)});

        try {
            if (cursor.moveToFirst()) {
                stats = new SolvedStats();
                stats.solvedCount = cursor.getInt(0);
                stats.totalTime = cursor.getInt(1);
            }
        } catch (Throwable th) {
            GameUtils.closeFinally(cursor, th);
            throw th;
        }
        GameUtils.closeFinally(cursor, null);

        return stats;
    }

    public final PuzzleProgress getGame(int level, String language, String packKey) {
        SQLiteDatabase db = this.getReadableDatabase();
        String[] columns = new String[]{"l", "p", "t", "s", "tp", "d", "pv"};
        PuzzleProgress progress = null;
        Cursor cursor = db.query("Games", columns, "k = ? AND l = ?", new String[]{AppHelper.joinWithColon(language,packKey), "" + level}, null, null, null);

        try {
            if (cursor.moveToFirst()) {
                // Returns null when no row exists. language and packKey are filled from the
                // arguments because k is not read.
                progress = AppHelper.readStatsFromCursor(cursor,true);
                progress.language = language;
                progress.packKey = packKey;
            }
        } catch (Throwable th) {
            GameUtils.closeFinally(cursor, th);
            throw th;
        }
        GameUtils.closeFinally(cursor, null);

        return progress;

    }

    public final void saveGame(PuzzleProgress progress) {

        String key = AppHelper.joinWithColon(progress.language, progress.packKey);
        ContentValues values = new ContentValues();
        values.put("k",key);
        values.put("l",progress.level);
        values.put("t",progress.time);
        values.put("tp",progress.timePlayed);
        values.put("p",progress.progress);
        values.put("pv",progress.puzzleVersion);
        int score = progress.score;
        // s is put only when positive. A new row then gets the column default 0, and an update
        // with score 0 keeps the stored score.
        if (score > 0) {
            values.put("s", score);
        }

        values.put("d", progress.data) ;
        
        // The lookup uses the same joined key and level as the update filter, so update and insert
        // target the same row identity.
        if (this.getGame(progress.level,progress.language, progress.packKey) != null) {
            this.getWritableDatabase().update("Games", values, "k = ? AND l = ?", new String[]{key, String.valueOf(progress.level)});
        } else {
            this.getWritableDatabase().insert( "Games", null, values);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE Games (id INTEGER PRIMARY KEY AUTOINCREMENT,k TEXT NOT NULL,l INTEGER NOT NULL,p NUMBER NOT NULL DEFAULT 0,t INTEGER NOT NULL DEFAULT 0,s INTEGER NOT NULL DEFAULT 0,tp INTEGER NOT NULL DEFAULT 0,pv INTEGER NOT NULL DEFAULT 1,d BLOB)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only databases from version 7 or older get pv added. A failure, such as the column
        // already existing, is reported instead of aborting the upgrade.
        if (7 >= oldVersion) {
            try {
                db.execSQL("ALTER TABLE Games ADD COLUMN pv INTEGER NOT NULL DEFAULT 1");
            } catch (Exception exception) {
                CrashReporter.report(exception);
            }
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A downgrade discards all saved progress and recreates the table with the current schema.
        db.execSQL("DROP TABLE IF EXISTS Games");
        db.execSQL("CREATE TABLE Games (id INTEGER PRIMARY KEY AUTOINCREMENT,k TEXT NOT NULL,l INTEGER NOT NULL,p NUMBER NOT NULL DEFAULT 0,t INTEGER NOT NULL DEFAULT 0,s INTEGER NOT NULL DEFAULT 0,tp INTEGER NOT NULL DEFAULT 0,pv INTEGER NOT NULL DEFAULT 1,d BLOB)");
    }

    public GameDatabase(Context context, String name, SQLiteDatabase.CursorFactory cursorFactory, int version) {
        super(context, name, cursorFactory, version);
    }

    static {
        VERSION = 0;
    }

}
