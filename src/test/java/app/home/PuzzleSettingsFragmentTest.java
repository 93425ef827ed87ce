/*
 * Tests the settings screen's theme, language and font lists and how the home and game screens
 * pick up stored settings. Settings are reached the way a user does, by selecting the toolbar's
 * settings item on MainActivity and building SettingsActivity from the captured intent. Values set
 * on a ListPreference are written to the default preferences; the tests then rebuild or restart
 * the activities and compare the activity instance, its themeName and the game view's fields.
 * Night mode is set globally through AppCompatDelegate, so a test that sets it destroys its screen
 * before the next test changes it.
 */
package app.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceManager;

import app.core.BaseApplication;
import app.core2.BaseApp;
import app.game.GameFragment;
import app.packs.FontEntry;
import app.puzzle.PuzzleProvider;
import app.wordlist.ScrollHighlighter;

import java.time.Duration;

import net.zalneza.wordfit.R;
import net.zalneza.wordgameslib.activities.GameActivity;
import net.zalneza.wordgameslib.activities.MainActivity;
import net.zalneza.wordgameslib.activities.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PuzzleSettingsFragmentTest {
    static void idle() {
        // Advances the main looper by 3 seconds of virtual time so posted and delayed tasks run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @Before
    public void laterStart() {
        // Stored before any activity is built, so MainActivity opens straight on the home screen.
        BaseApp.instance.getSharedPreferences("_prvhlp", Context.MODE_PRIVATE).edit().putInt("consent_version", 1).commit();
        PreferenceManager.getDefaultSharedPreferences(BaseApp.instance).edit().putInt("start_loading_displays", 1).commit();
    }

    static ActivityController<SettingsActivity> openSettings(MainActivity main) {
        // The item is taken from the toolbar's menu and passed to onOptionsItemSelected, as a tap
        // would.
        Menu menu = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
        main.onOptionsItemSelected(menu.findItem(R.id.menu_settings));
        Intent intent = shadowOf(main).getNextStartedActivity();
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup();
        idle();
        return settings;
    }

    static ListPreference list(SettingsActivity settings, int key) {
        PuzzleSettingsFragment fragment = (PuzzleSettingsFragment) settings.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // Preference keys are string resources, so the key is resolved through the activity.
        return fragment.findPreference(settings.getString(key));
    }

    /** A new theme recreates the settings screen and the home screen with it; a new language gives the home screen that language's packs. */
    @Test
    public void themeAndLanguageFromSettingsScreen() {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        ActivityController<SettingsActivity> settings = openSettings(home.get());
        // Home is paused and stopped as it would be behind the settings screen.
        home.pause().stop();

        SettingsActivity before = settings.get();
        assertEquals("Settings", before.getSupportActionBar().getTitle().toString());
        ListPreference theme = list(before, R.string._pref_key_app_theme_name);
        // Every theme but the hidden "pumpkin", stored under its registry name.
        assertEquals(11, theme.getEntryValues().length);
        assertEquals("Pink", theme.getEntries()[5].toString());
        theme.setValue("pink");
        idle();
        // A new activity instance shows the theme change recreated the settings screen.
        assertNotSame(before, settings.get());
        assertEquals("pink", settings.get().themeName);

        ListPreference language = list(settings.get(), R.string._pref_key_language);
        assertEquals("_default", language.getEntryValues()[0]);
        assertEquals(9, language.getEntryValues().length);
        // Only stored here; home reads it when it comes back.
        language.setValue("fr");

        MainActivity oldHome = home.get();
        // Restarting home as when returning from settings makes it recreate with the new theme and
        // language.
        home.restart().resume();
        idle();
        assertNotSame(oldHome, home.get());
        assertEquals("pink", home.get().themeName);
        MainFragment main = (MainFragment) home.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertEquals("fr", main.language);
    }

    /** The font list holds the registry keys in registry order, and the stored key is the font the puzzle draws with; letters, zoom, timer and word list follow their settings. */
    @Test
    public void puzzleReadsStoredSettings() {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        ListPreference font = list(openSettings(home.get()).get(), R.string._pref_key_puzzle_font);
        // Entry values are the registry keys in registry order; some keep mixed case and are
        // compared as they stand.
        assertArrayEquals(new CharSequence[] {"default_regular", "roboto_bold", "quicksand_bold", "alegreyasans_medium", "crimson_semibold", "Nawabiat", "Stay_Writer"}, font.getEntryValues());
        assertEquals("Quicksand (Bold)", font.getEntries()[2].toString());
        font.setValue("quicksand_bold");
        // The other settings are written directly, as the game reads them from the default
        // preferences.
        PreferenceManager.getDefaultSharedPreferences(BaseApp.instance).edit()
                .putBoolean("large_letters", true).putBoolean("allow_zoom", false)
                .putBoolean("show_timer", false).putString("word_list_layout", "vertical").commit();

        // The game is built straight from a provider for the first level_1 puzzle, with no home
        // screen tap.
        Intent intent = new Intent(BaseApp.instance, GameActivity.class).putExtra("wgl.pp", new PuzzleProvider("en", "level_1", 0));
        GameActivity game = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
        idle();
        GameFragment fragment = (GameFragment) game.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        FontEntry chosen = (FontEntry) ((BaseApplication) BaseApp.instance).fonts.byKey.get("quicksand_bold");
        // Same instance: the puzzle view uses the font registry's entry itself.
        assertSame(chosen, fragment.puzzleView.wfFontConfig);
        assertTrue(fragment.puzzleView.useLargeLetters);
        assertFalse(fragment.puzzleView.allowZoom);
        // With show_timer false the subtitle is empty.
        assertEquals("", game.getSupportActionBar().getSubtitle().toString());
        // "vertical" shows as orientation 1 on the word list adapter.
        assertEquals(1, ((ScrollHighlighter) fragment.wordListView.adapter).orientation);
    }

    /** Dark mode, as BaseApp sets it at start from a stored "dark", gives the home screen a dark background. */
    @Test
    public void darkModeShowsDarkScreens() {
        // Set globally before the activity is built, so the first layout already uses night
        // resources.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = controller.get();
        ColorDrawable window = (ColorDrawable) home.getWindow().getDecorView().getBackground();
        // The red channel serves as a brightness check: below 0x80 counts as dark, at or above as
        // light.
        assertTrue(Color.red(window.getColor()) < 0x80);

        idle();
        MainFragment main = (MainFragment) home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        View card = main.cardsContainer.getChildAt(0);
        // Opening the card makes its rows and their backgrounds readable.
        card.findViewById(R.id.clickable_header_panel).performClick();
        ColorDrawable rows = (ColorDrawable) card.findViewById(R.id.items_container).getBackground();
        assertTrue(Color.red(rows.getColor()) >= 0x80);
        assertTrue(Color.red(main.packViewsById.get("level_1").solvedPart2.getCurrentTextColor()) < 0x80);
        // AppCompat keeps live screens; the next test's start sets night mode off and would recreate this one.
        controller.destroy();
    }

    /** The Night theme without dark mode keeps the home texts dark on its light background. */
    @Test
    public void nightThemeKeepsHomeTextsReadable() {
        PreferenceManager.getDefaultSharedPreferences(BaseApp.instance).edit().putString("app_theme_name", "night").commit();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        TypedValue text = new TypedValue();
        // The text colour comes from the activity's theme attribute, which resolves to a colour
        // state list resource.
        home.getTheme().resolveAttribute(android.R.attr.textColorPrimary, text, true);
        assertTrue(Color.red(home.getColorStateList(text.resourceId).getDefaultColor()) < 0x80);
    }

    /** A stored theme name the registry no longer has falls back to the first theme, and resuming does not recreate the screen; an unreadable one is only reported. */
    @Test
    public void unknownThemeFallsBackToDefault() {
        // A theme name the registry does not have.
        PreferenceManager.getDefaultSharedPreferences(BaseApp.instance).edit().putString("app_theme_name", "halloween").commit();
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        // The fallback is the first registry theme, "light".
        assertEquals("light", home.get().themeName);
        MainActivity first = home.get();
        home.pause().resume();
        idle();
        // Same instance after resume: the fallback does not count as a theme change.
        assertSame(first, home.get());
        // A stored value that is no theme name is reported on start and on resume, and the screen opens.
        PreferenceManager.getDefaultSharedPreferences(BaseApp.instance).edit().putInt("app_theme_name", 1).commit();
        // The stored value is now an int under the string key; the screen must still open.
        assertFalse(Robolectric.buildActivity(MainActivity.class).setup().get().isFinishing());
    }
}
