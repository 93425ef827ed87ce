package app.home;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;

import java.util.Arrays;
import java.util.List;

import net.zalneza.wordfit.R;

import app.common.GameUtils;
import app.core.BaseApplication;
import app.core2.BaseApp;
import app.model.FontEntry;
import app.model.FontEntryComparator;
import app.model.FontRegistry;
import app.model.GameSettings;
import app.model.Language;
import app.settings.SettingsAdapter;
import app.settings.SettingsFragmentBase;
import app.settings.SettingsManager;
import app.strings.StringHelper;
import app.themes.ThemeEntry;
import app.util.AppHelper;
import app.util2.CollectionUtils;

/**
 * Settings screen that fills the language, font and theme lists at runtime and recreates the
 * activity when the theme preference changes.
 */
public final class PuzzleSettingsFragment extends SettingsFragmentBase implements SharedPreferences.OnSharedPreferenceChangeListener {
    
    public String themePrefKey;
    
    @Override
    public void onCreatePreferences( String rootKey ) {
        String key;
        SettingsManager settingsManager = this.manager;
        // The manager is set by super.onCreate, so calling this earlier fails fast.
        if( settingsManager == null )
            throw new RuntimeException( "This should be called after super.onCreate." );
        PreferenceScreen preferenceScreen = settingsManager.createScreen( requireContext() );
        Preference preference = preferenceScreen;
        // A non-null rootKey must name a nested PreferenceScreen, or IllegalArgumentException is
        // thrown.
        if( rootKey != null ) {
            Preference rootPreference = preferenceScreen.x( rootKey );
            if( !(rootPreference instanceof PreferenceScreen) ) {
                throw new IllegalArgumentException( StringHelper.concat( "Preference object with key ", rootKey, " is not a PreferenceScreen" ) );
            }
            preference = rootPreference;
        }
        PreferenceScreen rootScreen = (PreferenceScreen) preference;
        SettingsManager currentManager = this.manager;
        PreferenceGroup preferenceGroup = currentManager.screen;
        // The screen is swapped only when it differs from the current one.
        if( rootScreen != preferenceGroup ) {
            if( preferenceGroup != null )
                preferenceGroup.m();
            currentManager.screen = rootScreen;
            if( rootScreen != null ) {
                this.hasScreen = true;
                if( this.ready ) {
                    Handler handler = this.handler;
                    // The hasMessages check keeps at most one message 1 queued.
                    if( !handler.hasMessages( 1 ) )
                        handler.obtainMessage( 1 ).sendToTarget();
                }
            }
        }
        key = getString( R.string._pref_key_app_theme_name );
        // Stored so onSharedPreferenceChanged can recognise a theme change.
        this.themePrefKey = key;

        GameSettings languageSettings = AppHelper.getPrefs();
        String languageKey = languageSettings.context.getString( GameSettings.PREF_LANGUAGE );
        SettingsManager languageManager = this.manager;
        PreferenceGroup languageGroup;
        Preference languagePreference;
        // If the manager, its screen or the preference is missing, the list is left unfilled.
        if( languageManager != null && (languageGroup = languageManager.screen) != null ) {
            languagePreference = languageGroup.x( languageKey );
        } else {
            languagePreference = null;
        }
        ListPreference listPreference = (ListPreference) languagePreference;
        if( listPreference != null ) {
            Language[] languages = AppHelper.getPackRepository().languages;
            // One extra slot holds "same as device" at index 0 with value "_default"; three
            // languages give four entries.
            String[] entries = new String[languages.length + 1];
            String[] entryValues = new String[languages.length + 1];
            int i = 0;
            entries[0] = getString( R.string.same_as_device );
            entryValues[0] = "_default";

            for( Language language : languages )
            {
                // Pre-increment puts the first language at index 1, after the default entry.
                entries[++i] = requireContext().getString( language.nameRes );
                entryValues[i] = language.code;
            }
            // Entries and values pair by index, so both arrays must keep the same order and
            // length.
            listPreference.z((CharSequence[]) entries);
            listPreference.k0 = (CharSequence[]) entryValues;
        }

        GameSettings fontSettings = AppHelper.getPrefs();
        String fontKey = fontSettings.context.getString( GameSettings.PREF_FONT );
        SettingsManager fontManager = this.manager;
        PreferenceGroup fontGroup;
        Preference fontPreference;
        if( fontManager != null && (fontGroup = fontManager.screen) != null ) {
            fontPreference = fontGroup.x( fontKey );
        } else {
            fontPreference = null;
        }
        ListPreference listPreference2 = (ListPreference) fontPreference;
        if( listPreference2 != null )
        {
            // Retrieve available fonts from the registry, sorted with FontEntryComparator
            FontRegistry fontRegistry = ((BaseApplication) BaseApp.instance).fonts;
            // Sorting fixes the display order; the stored value is the font's file name, not its
            // display name.
            List sortedFontEntries = CollectionUtils.sortedWith( (Iterable) fontRegistry.entries.values(), new FontEntryComparator() );

            // Prepare arrays for entry names (displayed in UI) and entry values
            String[] entryNames = new String[ sortedFontEntries.size() ];
            String[] entryValues = new String[ sortedFontEntries.size() ];

            int i = 0;
            // Loop through each FontEntry to populate entryNames and entryValues
            for( FontEntry fontEntry : (List<FontEntry>) sortedFontEntries )
            {
                entryNames[i] = fontEntry.displayName;
                entryValues[i] = fontEntry.fileName;
                i++;
            }

            // Set the arrays to the ListPreference
            listPreference2.z((CharSequence[]) entryNames);
            listPreference2.k0 = (CharSequence[]) entryValues;
        }

        GameSettings themeSettings = AppHelper.getPrefs();
        String themeKey = themeSettings.context.getString( GameSettings.PREF_THEME );
        SettingsManager themeManager = this.manager;
        PreferenceGroup themeGroup;
        Preference themePreference;
        if( themeManager != null && (themeGroup = themeManager.screen) != null ) {
            themePreference = themeGroup.x( themeKey );
        } else {
            themePreference = null;
        }
        ListPreference listPreference3 = (ListPreference) themePreference;
        if( listPreference3 != null )
        {
            // Only themes that are not hidden are offered
            ThemeEntry[] themes = (ThemeEntry[]) ((BaseApplication) BaseApp.instance).themes.s;
            // Hidden themes are never offered, and the array indexes below refer to this filtered
            // list.
            ThemeEntry[] filteredThemes = Arrays.stream( themes ).filter( theme -> !theme.hidden ).toArray( ThemeEntry[]::new );
            String[] entries = new String[ filteredThemes.length ];
            String[] entryValues = new String[ filteredThemes.length ];

            for( int i = 0; i < entries.length; ++i )
            {
                entries[i] = requireContext().getString( filteredThemes[i].nameRes );
                entryValues[i] = filteredThemes[i].key;
            }
            listPreference3.z((CharSequence[]) entries);
            listPreference3.k0 = (CharSequence[]) entryValues;
            // The preference is only shown when there is more than one theme to choose from
            boolean entriesAvailable = entryValues.length > 1;
            // Visibility is written only when it actually changes.
            if( listPreference3.M == !entriesAvailable ) {
                listPreference3.M = entriesAvailable;
                SettingsAdapter settingsAdapter = listPreference3.W;
                if( settingsAdapter != null ) {
                    Handler adapterHandler = settingsAdapter.handler;
                    androidx.activity.j_2 refreshTask = settingsAdapter.refreshTask;
                    // The pending refresh is removed before posting, so at most one refresh is
                    // queued.
                    adapterHandler.removeCallbacks( refreshTask );
                    adapterHandler.post( refreshTask );
                }
            }
        }
    }
    
    @Override
    public void onSharedPreferenceChanged( SharedPreferences sharedPreferences, String changedKey ) {
        // Only the theme key triggers recreate, so the new theme is applied to the whole screen.
        if( GameUtils.safeEquals( changedKey, this.themePrefKey ) ) {
            Activity activity = getActivity();
            if( activity != null )
                activity.recreate();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered in onStart and unregistered in onStop, so the listener only runs while the
        // screen is started.
        SettingsManager settingsManager = this.manager.screen.s;
        settingsManager.getSharedPreferences().registerOnSharedPreferenceChangeListener( this );
    }

    @Override
    public void onStop() {
        super.onStop();
        SettingsManager settingsManager = this.manager.screen.s;
        settingsManager.getSharedPreferences().unregisterOnSharedPreferenceChangeListener( this );
    }
}
