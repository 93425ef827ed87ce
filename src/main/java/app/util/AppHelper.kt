/*
 * Gathers helpers that reach the running application's pack store, settings and progress database
 * through BaseApp.instance, plus two instance methods that decode puzzles from a pack stream. Pack
 * bytes flow from packRepository.openPackStream into PuzzleCodec, either for every puzzle in a
 * pack or for one position. Language selection chains currentLanguage into resolveLocale, which
 * matches a language against the pack manifest and the device country. The other helpers format
 * durations and progress text, map cursor rows to PuzzleProgress, and launch store or view
 * actions.
 */
package app.util

import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import app.core.BaseApplication
import app.grid.BaseGameState
import app.core2.BaseApp
import app.home.PackItemState
import app.packs.GameDatabase
import app.packs.GameSettings
import app.packs.PackDownloadManager
import app.packs.PuzzleProgress
import app.store.StoreLauncher
import app.ui.StoreOption
import androidx.activity.result.BitReader
import com.google.android.gms.internal.play_billing.TitleBar
import app.wordsearch.PuzzleCodec
import java.io.IOException
import java.util.Locale
import net.zalneza.wordfit.R

class AppHelper() {

    @Throws(IOException::class)
    fun readEntries(language: String, packKey: String): ArrayList<Any?> {
        return packRepository.openPackStream(language, packKey).use { stream ->
            val codec = PuzzleCodec()
            val reader = BitReader(stream)
            TitleBar.readVersion(reader)
            val output = ArrayList<Any?>()
            // The count is a 16-bit value, and skip then receives count * 24; for example, 3
            // puzzles give skip(72).
            val count = reader.readBits(16).toInt()
            reader.skip(count * 24)
            for (index in 0 until count) {
                // Before each puzzle, single bits are discarded while mask stays above 1, so every
                // readPuzzle call starts with mask at 1 or less.
                while (reader.mask > 1) {
                    reader.readBit()
                }
                output.add(codec.readPuzzle(reader, false))
            }
            output
        }
    }

    @Throws(IOException::class)
    fun readPackData(position: Int, language: String, packKey: String, indexWords: Boolean): BaseGameState? {
        return packRepository.openPackStream(language, packKey).use { stream ->
            PuzzleCodec().decode(stream, position, indexWords)
        }
    }


    companion object {
        @JvmField
        var instance: AppHelper? = null

        @JvmStatic
        fun formatDuration(context: Context, durationMs: Int): String {
            if (durationMs <= 0) return "-"
            val totalSeconds = durationMs / 1000
            val minutes = totalSeconds / 60
            val hours = minutes / 60
            return when {
                hours > 0 -> context.getString(R.string.time_format_short_hms, hours, minutes % 60, totalSeconds % 60)
                minutes > 0 -> context.getString(R.string.time_format_short_ms, minutes % 60, totalSeconds % 60)
                else -> context.getString(R.string.time_format_short_s, totalSeconds)
            }
        }

        @JvmStatic
        fun formatPuzzleProgress(context: Context, item: PackItemState, showRequirement: Boolean): String {
            val pack = item.pack
            return if (showRequirement) {
                context.getString(R.string.puzzles_solved_required_to_unlock, item.remainingSolves, pack.requiredSolves)
            } else {
                context.getString(R.string.puzzle_count, pack.puzzleCount)
            }
        }

        // Joins the two parts with a colon.
        @JvmStatic
        fun joinWithColon(first: String, second: String): String =
            first + ":" + second

        @JvmStatic
        fun readStatsFromCursor(cursor: Cursor, includeData: Boolean): PuzzleProgress {
            val stats = PuzzleProgress()
            stats.level = cursor.getInt(cursor.getColumnIndex("l"))
            stats.progress = cursor.getFloat(cursor.getColumnIndex("p"))
            stats.time = cursor.getInt(cursor.getColumnIndex("t"))
            stats.score = cursor.getInt(cursor.getColumnIndex("s"))
            stats.timePlayed = cursor.getInt(cursor.getColumnIndex("tp"))
            stats.puzzleVersion = cursor.getInt(cursor.getColumnIndex("pv"))
            if (includeData) {
                stats.data = cursor.getBlob(cursor.getColumnIndex("d"))
            }
            return stats
        }

        @JvmStatic
        fun resolveLocale(target: String): String {
            // Fall back to "en" if the target language is not supported.
            var base = if (packRepository.hasRemoteEntry(target)) target else "en"
            val country = (BaseApp.instance as BaseApplication).resources.configuration.locale.country

            // Manifest codes that start with the base language are candidates, for example "pt"
            // and "pt-BR" for base "pt".
            val matchList = packRepository.manifest
                .filter { info -> info.code.startsWith(base) }
            if (matchList.isEmpty()) return "en"

            val upperCountry = country?.uppercase(Locale.ROOT) ?: ""
            // The order of preference is an exact base-COUNTRY code, returned at once, then the
            // bare base code, then the first candidate. With country "br", "pt-BR" wins.
            var match = matchList[0]
            for (entry in matchList) {
                if (entry.code == base + "-" + upperCountry) {
                    return entry.code
                } else if (entry.code == base) {
                    match = entry
                }
            }
            return match.code
        }

        @JvmStatic
        val currentLanguage: String
            get() {
                // The stored language is read under the key named by GameSettings.languageKey,
                // with "_default" if it is absent. When the pack store has no remote entry for
                // that value, the device language is used instead, and the result is then passed
                // through resolveLocale.
                val prefs: GameSettings = getPrefs()
                val key = prefs.context.getString(GameSettings.languageKey)
                var language = prefs.prefs.getString(key, "_default")
                    ?: "_default"
                if (!packRepository.hasRemoteEntry(language)) {
                    language = (BaseApp.instance as BaseApplication).resources.configuration.locale.language
                }
                return resolveLocale(language)
            }

        @JvmStatic
        fun getPrefs(): GameSettings =
            (BaseApp.instance as BaseApplication).statistics

        @JvmStatic
        @Synchronized
        fun getInstance(): AppHelper {
            instance = instance ?: AppHelper()
            return instance!!
        }

        @JvmStatic
        val packRepository: PackDownloadManager
            get() = (BaseApp.instance as BaseApplication).packDownloadManager

        @JvmStatic
        val progressStore: GameDatabase
            get() = (BaseApp.instance as BaseApplication).progressDatabase

        @JvmStatic
        val appHelper: AppHelper
            get() = (BaseApp.instance as BaseApplication).appHelper

        @JvmStatic
        fun openAction(activity: AppCompatActivity, option: StoreOption) {
            // The kind is the action type's ordinal + 1: ordinal 1 opens the store with the
            // target, and ordinal 2 opens the target as a URI. Other ordinals do nothing.
            when (option.kind - 1) {
                1 -> StoreLauncher.launch(activity, option.target, null)
                2 -> activity.startActivity(
                    Intent(Intent.ACTION_VIEW, Uri.parse(option.target))
                )
            }
        }
    }
}
