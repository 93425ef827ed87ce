package app.util

import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.Log
import android.view.View
import androidx.activity.result.j_2
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.datastore.core.CorruptionException
import androidx.viewpager.widget.ViewPager
import com.google.android.gms.internal.measurement.w4_2
import com.google.android.gms.internal.play_billing.n0_2
import com.google.android.gms.internal.play_billing.x2_2
import com.google.android.material.tabs.TabLayout
import com.google.firebase.analytics.connector.internal.AnalyticsConnectorRegistrar
import com.google.firebase.components.ComponentRegistrar
import app.anim.LerpUtils
import app.card.RoundRectDrawable
import app.card.RoundRectMath
import app.cardview.CardBackgroundController
import app.common.GameUtils
import app.components.ComponentSpec
import app.components.InstanceFactory
import app.components.RegistrarProcessor
import app.core.BaseApplication
import app.core.BaseGameState
import app.core2.BaseApp
import app.datastore.CorruptionHandler
import app.datastore.DataUpdater
import app.datastore.MigrationBlock
import app.home.PackItemState
import app.installations.FirebaseInstallationsClient
import app.installations.InstallationsApi
import app.installations.TokenResult
import app.io.Serializer
import app.lookup.ComponentLookup
import app.model.AppPreferences
import app.model.GameSettings
import app.model.PackRepository
import app.model.ProgressStore
import app.model.PuzzleProgress
import app.platform.FirebaseContainer
import app.registry.NamedFactory
import app.session.SessionConfig
import app.sessions.FirebaseService
import app.sessions.InstallationInfo
import app.settings.FeatureFlags
import app.settings.SettingsParser
import app.settings.SettingsResult
import app.store.StoreLauncher
import app.support.EnumOrdinals
import app.tabs.IndicatorBoundsUpdater
import app.tabs.TabItemView
import app.text.TextJoin
import app.ui.StoreOption
import app.wordsearch.PuzzleCodec
import java.io.IOException
import java.util.Locale
import net.zalneza.wordfit.R
import org.json.JSONException
import org.json.JSONObject

class AppHelper() : SettingsParser, RegistrarProcessor, IndicatorBoundsUpdater, CardBackgroundController,
    Serializer, CorruptionHandler, InstanceFactory {

    constructor(pager: ViewPager) : this()

    override fun resolveString(pattern: String, value: String): String? = null

    override fun onCorruption(ex: CorruptionException): Any? {
        // Rethrows, so corruption reaches the caller instead of being replaced by a default.
        throw ex
    }

    // Wraps the factory of every named component.
    @Suppress("UNCHECKED_CAST")
    override fun processRegistrar(registrar: ComponentRegistrar): List<*> {
        val list = ArrayList<ComponentSpec>()
        for (component in registrar.components as List<ComponentSpec>) {
            var spec = component
            val name = spec.name
            // Unnamed components pass through unchanged, and the order is preserved.
            if (name != null) {
                val factory = NamedFactory(1, spec, name)
                spec = ComponentSpec(name, spec.providedInterfaces, spec.dependencies, spec.instantiation,
                    spec.type, factory, spec.publishedEvents)
            }
            list.add(spec)
        }
        return list
    }

    override fun registerConnector(container: ComponentLookup): Any? {
        return AnalyticsConnectorRegistrar.`_lambda$getComponents$0`(container)
    }

    @Throws(IOException::class)
    fun readEntries(entry: String, password: String): ArrayList<Any?> {
        // use closes the stream even when decoding throws.
        return packRepository.openStream(entry, password).use { stream ->
            val codec = PuzzleCodec()
            val reader = j_2(stream)
            n0_2.w(reader)
            val output = ArrayList<Any?>()
            // The entry count comes first, and one puzzle is decoded per entry.
            val count = reader.b(16).toInt()
            reader.d(count * 24)
            for (index in 0 until count) {
                while (reader.s > 1) {
                    reader.c()
                }
                output.add(codec.readPuzzle(reader, false))
            }
            output
        }
    }

    @Throws(IOException::class)
    fun readPackData(position: Int, entry: String, password: String, isSolved: Boolean): BaseGameState? {
        return packRepository.openStream(entry, password).use { stream ->
            PuzzleCodec().decode(stream, position, isSolved)
        }
    }

    fun applyCardRadius(holder: w4_2, cornerRadius: Float) {
        val d2 = holder.s as RoundRectDrawable
        val useCompatPadding = (holder.t as CardView).useCompatPadding
        val preventCornerOverlap = (holder.t as CardView).preventCornerOverlap

        // Bounds are rebuilt and the drawable is invalidated only when one of the three inputs
        // changed, which avoids redundant redraws.
        if (cornerRadius != d2.cornerRadius ||
            d2.useCompatPadding != useCompatPadding ||
            d2.preventCornerOverlap != preventCornerOverlap) {
            d2.cornerRadius = cornerRadius
            d2.useCompatPadding = useCompatPadding
            d2.preventCornerOverlap = preventCornerOverlap
            d2.updateBounds(null)
            d2.invalidateSelf()
        }

        // Without compat padding, the card gets no extra padding.
        if (!(holder.t as CardView).useCompatPadding) {
            holder.q(0, 0, 0, 0)
        } else {
            val d = holder.s as RoundRectDrawable
            val r: Float = d.cornerRadius
            val s: Float = d.shadowSize
            val px_h: Float = RoundRectMath.horizontalPadding(r, s, (holder.t as CardView).preventCornerOverlap)
            val px_v: Float = RoundRectMath.verticalPadding(r, s, (holder.t as CardView).preventCornerOverlap)
            // Fractional padding is rounded up to whole pixels, for example 4.2 to 5, so the
            // applied padding is never below the computed value.
            val h = Math.ceil(px_h.toDouble()).toInt()
            val v = Math.ceil(px_v.toDouble()).toInt()
            holder.q(h, v, h, v)
        }
    }

    fun setIndicatorBounds(
        tabLayout: TabLayout,
        start: View?,
        end: View?,
        t: Float,
        indicator: Drawable
    ) {
        // A null tab yields an empty RectF, so that side moves toward zero.
        val startBounds: RectF = getTabBounds(tabLayout, start)
        val endBounds: RectF = getTabBounds(tabLayout, end)

        // Only the horizontal edges follow t between the start and end tab bounds. Top and bottom
        // keep the indicator's current values.
        val left: Int = LerpUtils.lerp(t, startBounds.left.toInt(), endBounds.left.toInt())
        val top: Int = indicator.bounds.top
        val right: Int = LerpUtils.lerp(t, startBounds.right.toInt(), endBounds.right.toInt())
        val bottom: Int = indicator.bounds.bottom
        indicator.setBounds(left, top, right, bottom)
    }

    suspend fun fetchInstallationId(client: InstallationsApi): InstallationInfo {
        // Each failure is logged and replaced by an empty string, so a token failure does not stop
        // the id request and an InstallationInfo is always returned.
        val authToken = try {
            (GameUtils.await((client as FirebaseInstallationsClient).requestToken()) as TokenResult).token
        } catch (ex: Exception) {
            Log.w("InstallationId", "Error getting authentication token.", ex)
            ""
        }

        val installationId = try {
            GameUtils.await((client as FirebaseInstallationsClient).requestId()) as String
        } catch (ex: Exception) {
            Log.w("InstallationId", "Error getting Firebase installation id .", ex)
            ""
        }
        return InstallationInfo(installationId, authToken)
    }

    /**
     * Parse the Settings JSON; the "features" block is required.
     *
     * Expected:
     * {
     *   "settings_version": 0,
     *   "cache_duration": 3600,              // Optional: seconds to cache settings (defaults to 3600)
     *   "expires_at": <epoch ms>,            // Optional: absolute expiry; otherwise now + cache_duration
     *   "on_demand_upload_rate_per_minute": 10.0, // Optional: defaults to 10.0
     *   "on_demand_backoff_base": 1.2,       // Optional: defaults to 1.2
     *   "on_demand_backoff_step_duration_seconds": 60, // Optional: defaults to 60
     *   "features": { "collect_reports": true, "collect_anrs": false, "collect_build_ids": false },
     *   "session": { "max_custom_exception_events": 8 } // Optional: defaults to 8
     * }
     */
    @Throws(JSONException::class)
    override fun parseSettings(ah: AppHelper, obj: JSONObject): SettingsResult {
        obj.optInt("settings_version", 0)
        val cacheSeconds = obj.optInt("cache_duration", 3600)
        val uploadRate = obj.optDouble("on_demand_upload_rate_per_minute", 10.0)
        val backoffBase = obj.optDouble("on_demand_backoff_base", 1.2)
        val backoffStep = obj.optInt("on_demand_backoff_step_duration_seconds", 60)
        val session = if (obj.has("session")) {
            SessionConfig(maxCustomExceptionEvents = obj.getJSONObject("session")
                .optInt("max_custom_exception_events", 8))
        } else {
            // With no "session" block the limit falls back to 8.
            SessionConfig(maxCustomExceptionEvents = JSONObject().optInt("max_custom_exception_events", 8))
        }
        // getJSONObject throws JSONException when "features" is missing or not an object, so the
        // whole parse fails, unlike the optional keys above.
        val features = obj.getJSONObject("features")

        val flags = FeatureFlags(
            collectReports = features.optBoolean("collect_reports", true),
            collectAnrs = features.optBoolean("collect_anrs", false),
            collectBuildIds = features.optBoolean("collect_build_ids", false)
        )
        // cacheSeconds is multiplied by 1000L so the product is a Long and cannot overflow Int.
        // The default 3600 gives now + 3,600,000 ms. An "expires_at" that is not a number yields
        // 0.
        val expiresAt = if (obj.has("expires_at")) obj.optLong("expires_at") else
            System.currentTimeMillis() + (cacheSeconds * 1000L)

        return SettingsResult(expiresAt, session, flags, uploadRate, backoffBase, backoffStep)
    }

    companion object {
        @JvmField
        var instance: AppHelper? = null

        @JvmStatic
        fun formatDuration(context: Context, durationMs: Int): String {
            // Zero or negative durations show "-".
            if (durationMs <= 0) return "-"
            // Integer division drops sub-second parts. 3,725,000 ms gives 3725 s, 62 min and 1 h,
            // which is formatted as 1, 2 and 5. Values from 1 to 999 ms show 0 seconds.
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
                context.getString(R.string.puzzles_solved_required_to_unlock, item.status, pack.requiredSolved)
            } else {
                context.getString(R.string.puzzle_count, pack.puzzleCount)
            }
        }

        // Joins the two parts with a colon.
        @JvmStatic
        fun joinWithColon(m: String, s: String): String =
            TextJoin.join(m, ":", s)

        @JvmStatic
        fun readStatsFromCursor(cursor: Cursor, includeData: Boolean): PuzzleProgress {
            val stats = PuzzleProgress()
            // getColumnIndex returns -1 for a missing column, so the query must select every
            // column read here.
            stats.level = cursor.getInt(cursor.getColumnIndex("l"))
            stats.progress = cursor.getFloat(cursor.getColumnIndex("p"))
            stats.elapsedTime = cursor.getInt(cursor.getColumnIndex("t"))
            stats.solved = cursor.getInt(cursor.getColumnIndex("s"))
            stats.total = cursor.getInt(cursor.getColumnIndex("tp"))
            stats.pieces = cursor.getInt(cursor.getColumnIndex("pv"))
            // The "d" blob is read only when includeData is set, so queries without that column
            // must pass false.
            if (includeData) {
                stats.data = cursor.getBlob(cursor.getColumnIndex("d"))
            }
            return stats
        }

        // Runs the update, then every collected cleanup step; the first failure is rethrown
        // with the later ones suppressed.
        @JvmStatic
        suspend fun invokeHandlers(helper: AppHelper, owner: List<*>, api: DataUpdater) {
            val resolve = mutableListOf<suspend () -> Unit>()
            // The update collects cleanup steps into resolve, and they run only after update
            // returns, in the order added. If update itself throws, none of them run.
            api.update(MigrationBlock(owner, resolve, null))
            var accumulator: Throwable? = null
            for (f in resolve) {
                try {
                    f()
                } catch (t: Throwable) {
                    // Keeps the first failure as the one thrown and attaches each later failure to
                    // it as suppressed, so no cleanup error is lost and every step still runs.
                    accumulator = accumulator?.also { it.addSuppressed(t) } ?: t
                }
            }
            if (accumulator != null) throw accumulator
        }

        // Content bounds of a tab when the indicator does not span the whole tab.
        @JvmStatic
        fun getTabBounds(tabLayout: TabLayout, tab: View?): RectF {
            if (tab == null) return RectF()

            if (!tabLayout.L && tab is TabItemView) {
                val tab2 = tab as TabItemView
                val contentWidth = tab2.getContentWidth()
                val contentHeight = tab2.getContentHeight()
                val minWidth =
                    x2_2.i(tab2.getContext(), 24)
                        .toInt()
                // The content width is never narrower than minWidth.
                val width = if (contentWidth < minWidth) minWidth else contentWidth
                // Centre of the tab. With left 100, right 300 and width 80, the horizontal span is
                // 160 to 240.
                val left = (tab.getLeft() + tab.getRight()) / 2
                val top = (tab.getTop() + tab.getBottom()) / 2
                val xOffset = width / 2
                val yOffset = contentHeight / 2

                return RectF((left - xOffset).toFloat(), (top - yOffset).toFloat(),
                    (left + xOffset).toFloat(), (left / 2 + top).toFloat()
                )
            }

            // Otherwise the tab's full bounds are used.
            return RectF(tab.getLeft().toFloat(), tab.top.toFloat(), tab.right.toFloat(), tab.bottom.toFloat())
        }

        @JvmStatic
        fun resolveLocale(target: String): String {
            // Fall back to "en" if the target language is not supported.
            var base2 = if (packRepository.isSupported(target)) target else "en"
            val country = (BaseApp.instance as BaseApplication).resources.configuration.locale.country

            val matchList = packRepository.languages
                .filter { info -> info.code.startsWith(base2) }
            // If no listed code starts with the base, the result is "en".
            if (matchList.isEmpty()) return "en"

            // The country is upper-cased to match the code suffix, and a null country becomes
            // empty.
            val lowerC = country?.uppercase(Locale.ROOT) ?: ""
            var match = matchList[0]
            // An exact "base-COUNTRY" code wins at once. Otherwise the plain base code is
            // preferred over the first prefix match. For base "pt" and country "BR" the order is
            // "pt-BR", then "pt", then the first code starting with "pt".
            for (l in matchList) {
                if (l.code == base2 + "-" + lowerC) {
                    return l.code
                } else if (l.code == base2) {
                    match = l
                }
            }
            return match.code
        }

        @JvmStatic
        val currentLanguage: String
            get() {
                val prefs: AppPreferences = getPrefs()
                val key = prefs.context.getString(AppPreferences.LANGUAGE_KEY)
                var language = prefs.preferences.getString(key, "_default")
                    ?: "_default"
                // Any stored value that is not supported falls back to the device locale's
                // language.
                if (!packRepository.isSupported(language)) {
                    language = (BaseApp.instance as BaseApplication).resources.configuration.locale.language
                }
                return resolveLocale(language)
            }

        @JvmStatic
        fun getPrefs(): GameSettings =
            (BaseApp.instance as BaseApplication).statistics

        @JvmStatic
        val firebaseService: FirebaseService
            get() = FirebaseContainer.instance()[FirebaseService::class.java] as FirebaseService

        /**
         * Synchronized so that concurrent first calls share one instance.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(): AppHelper {
            instance = instance ?: AppHelper()
            return instance!!
        }

        @JvmStatic
        val packRepository: PackRepository
            get() = (BaseApp.instance as BaseApplication).textStyles

        @JvmStatic
        val progressStore: ProgressStore
            get() = (BaseApp.instance as BaseApplication).packSource

        @JvmStatic
        val listener: Serializer
            get() = (BaseApp.instance as BaseApplication).settings

        @JvmStatic
        fun openAction(activity: AppCompatActivity, h: StoreOption) {
            // Ordinal 1 opens the store with the label, and ordinal 2 opens the label as a URI.
            // Other ordinals do nothing.
            when (EnumOrdinals.ordinal(h.kind)) {
                1 -> StoreLauncher.launch(activity, h.label, null)
                2 -> activity.startActivity(
                    Intent(Intent.ACTION_VIEW, Uri.parse(h.label))
                )
            }
        }
    }
}
