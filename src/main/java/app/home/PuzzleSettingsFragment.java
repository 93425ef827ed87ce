/*
 * Builds the settings screen from the preferences XML and fills three list preferences at run
 * time: app language, puzzle font and app theme. Each list is found by a key string from
 * GameSettings and skipped when the screen or the preference is missing. Between onStart and
 * onStop the fragment listens for shared preference changes, and a change to the key stored in
 * themePrefKey recreates the hosting activity.
 */
package app.home;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import java.util.Arrays;
import java.util.List;

import net.zalneza.wordfit.R;

import app.common.GameUtils;
import app.core.BaseApplication;
import app.core2.BaseApp;
import app.packs.FontEntry;
import app.packs.FontOrderComparator;
import app.packs.FontRegistry;
import app.packs.GameSettings;
import app.packs.Language;
import app.theme.ThemeInfo;
import app.util.AppHelper;

import kotlin.collections.CollectionsKt;

public final class PuzzleSettingsFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {
    
    public String themePrefKey;
    
    @Override
    public void onCreatePreferences( Bundle savedInstanceState, String rootKey ) {
        PreferenceManager settingsManager = getPreferenceManager();
        // A null manager means the base class has not yet created it, and the screen cannot be
        // inflated without it.
        if( settingsManager == null )
            throw new RuntimeException( "This should be called after super.onCreate." );
        PreferenceScreen preferenceScreen = settingsManager.inflateFromResource( requireContext(), R.xml.preferences, null );
        Preference preference = preferenceScreen;
        if( rootKey != null ) {
            Preference rootPreference = preferenceScreen.findPreference( rootKey );
            // instanceof is also false for null, so a rootKey that names no preference throws just
            // as one that names a plain preference does.
            if( !(rootPreference instanceof PreferenceScreen) ) {
                throw new IllegalArgumentException( "Preference object with key " + rootKey + " is not a PreferenceScreen" );
            }
            preference = rootPreference;
        }
        PreferenceScreen rootScreen = (PreferenceScreen) preference;
        setPreferenceScreen( rootScreen );
        // Kept for onSharedPreferenceChanged, which compares each changed key against it.
        this.themePrefKey = getString( R.string._pref_key_app_theme_name );

        GameSettings languageSettings = AppHelper.getPrefs();
        String languageKey = languageSettings.context.getString( GameSettings.languageKey );
        PreferenceManager languageManager = getPreferenceManager();
        PreferenceGroup languageGroup;
        Preference languagePreference;
        // Each lookup reads the manager and its screen again; if either is null the preference
        // counts as absent and that list is left unchanged.
        if( languageManager != null && (languageGroup = languageManager.getPreferenceScreen()) != null ) {
            languagePreference = languageGroup.findPreference( languageKey );
        } else {
            languagePreference = null;
        }
        // The cast assumes the key names a ListPreference; any other preference type throws
        // ClassCastException.
        ListPreference languageList = (ListPreference) languagePreference;
        if( languageList != null ) {
            Language[] languages = AppHelper.getPackRepository().manifest;
            // One extra slot holds the device-default choice: with 3 languages the arrays have 4
            // entries, index 0 for the default and 1 to 3 for the languages.
            String[] entries = new String[languages.length + 1];
            String[] entryValues = new String[languages.length + 1];
            int i = 0;
            entries[0] = getString( R.string.same_as_device );
            entryValues[0] = "_default";

            for( Language language : languages )
            {
                // The pre-increment moves i before each write, so the first language lands at
                // index 1 and each name stays paired with its code.
                entries[++i] = requireContext().getString( language.nameResId );
                entryValues[i] = language.code;
            }
            languageList.setEntries(entries);
            languageList.setEntryValues(entryValues);
        }

        GameSettings fontSettings = AppHelper.getPrefs();
        String fontKey = fontSettings.context.getString( GameSettings.puzzleFontKey );
        PreferenceManager fontManager = getPreferenceManager();
        PreferenceGroup fontGroup;
        Preference fontPreference;
        if( fontManager != null && (fontGroup = fontManager.getPreferenceScreen()) != null ) {
            fontPreference = fontGroup.findPreference( fontKey );
        } else {
            fontPreference = null;
        }
        ListPreference fontList = (ListPreference) fontPreference;
        if( fontList != null )
        {
            // Retrieve available fonts from the registry, sorted with FontEntryComparator
            FontRegistry fontRegistry = ((BaseApplication) BaseApp.instance).fonts;
            // Sorting fixes the display order; the stored value is the font's registry key, which
            // the puzzle screen looks the font up by, not its display name.
            List sortedFontEntries = CollectionsKt.sortedWith( fontRegistry.byKey.values(), new FontOrderComparator() );

            // Prepare arrays for entry names (displayed in UI) and entry values
            String[] entryNames = new String[ sortedFontEntries.size() ];
            String[] entryValues = new String[ sortedFontEntries.size() ];

            int i = 0;
            // Loop through each FontEntry to populate entryNames and entryValues
            for( FontEntry fontEntry : (List<FontEntry>) sortedFontEntries )
            {
                // The display name and the stored value share index i, so the nth label always
                // maps to the nth key.
                entryNames[i] = fontEntry.family;
                entryValues[i] = fontEntry.key;
                i++;
            }

            // Set the arrays to the ListPreference
            fontList.setEntries(entryNames);
            fontList.setEntryValues(entryValues);
        }

        GameSettings themeSettings = AppHelper.getPrefs();
        String themeKey = themeSettings.context.getString( GameSettings.appThemeKey );
        PreferenceManager themeManager = getPreferenceManager();
        PreferenceGroup themeGroup;
        Preference themePreference;
        if( themeManager != null && (themeGroup = themeManager.getPreferenceScreen()) != null ) {
            themePreference = themeGroup.findPreference( themeKey );
        } else {
            themePreference = null;
        }
        ListPreference themeList = (ListPreference) themePreference;
        if( themeList != null )
        {
            // Only themes that are not hidden are offered
            ThemeInfo[] themes = ((BaseApplication) BaseApp.instance).themes.themes;
            // Hidden themes are dropped before the arrays are sized, so indexes into
            // filteredThemes line up with entries and entryValues.
            ThemeInfo[] filteredThemes = Arrays.stream( themes ).filter( theme -> !theme.hidden ).toArray( ThemeInfo[]::new );
            String[] entries = new String[ filteredThemes.length ];
            String[] entryValues = new String[ filteredThemes.length ];

            for( int i = 0; i < entries.length; ++i )
            {
                entries[i] = requireContext().getString( filteredThemes[i].nameRes );
                entryValues[i] = filteredThemes[i].name;
            }
            themeList.setEntries(entries);
            themeList.setEntryValues(entryValues);
            // The preference is only shown when there is more than one theme to choose from
            boolean entriesAvailable = entryValues.length > 1;
            // setVisible runs only when visibility must change: with one theme entriesAvailable is
            // false, so a visible list is hidden, and with two or more a hidden list is shown.
            if( themeList.isVisible() == !entriesAvailable ) {
                themeList.setVisible( entriesAvailable );
            }
        }
    }
    
    @Override
    public void onSharedPreferenceChanged( SharedPreferences sharedPreferences, String changedKey ) {
        // Only the theme key causes a rebuild; other keys changed on this screen are ignored here.
        if( GameUtils.areEqual( changedKey, this.themePrefKey ) ) {
            Activity activity = getActivity();
            // A null activity means the fragment is detached, so there is nothing to recreate.
            if( activity != null )
                activity.recreate();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration here is paired with removal in onStop, so changes are heard only while the
        // fragment is started.
        getPreferenceScreen().getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener( this );
    }

    @Override
    public void onStop() {
        super.onStop();
        getPreferenceScreen().getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener( this );
    }
}
