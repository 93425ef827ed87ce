/*
 * Home screen activity. onCreate only sets the layout and window background; the content fragment
 * is placed when onAdBlockChanged runs. That fragment is StatsDialogFragment on a first run with
 * ads enabled and MainFragment otherwise, and onAdsReady later swaps the first for the second and
 * bumps the stored launch count. Each onStart and each closed interstitial reschedule two reminder
 * notifications, and the options menu opens the about, settings, tutorial and purchase actions.
 */
package net.zalneza.wordgameslib.activities;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.ui.AppListItem;

import app.home.SharedBaseApp;
import app.content.StatsDialogFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.services.ServiceLocator;

import app.core2.BaseApp;
import app.game.TimedPuzzleFragment;
import app.util.AppHelper;
import app.home.MainFragment;
import app.prefs.PreferenceProperty;

import billing.BillingManager;

import app.events.PurchaseRequestEvent;

import net.zalneza.commonlib.helpers.AboutActivity;
import net.zalneza.commonlib.notifications.NotificationScheduler;
import net.zalneza.wordfit.R;
import net.zalneza.wordfit.activities.WFTutorialActivity;

public final class MainActivity extends AppActivity {

    /**
     * Set by onAdBlockChanged and read by onAdsReady, so onAdsReady does nothing unless the
     * first-run fragment was chosen.
     */
    public boolean isFirstRun;
    /**
     * The constant fields below are returned by their matching overrides, such as usesConsentFlow
     * and getBannerPlacement.
     */
    public final boolean consentFlow = true;
    public final boolean skipAdGate = true;
    public final boolean requestNotificationPermission = true;
    public final boolean promotions = true;
    public final String bannerPlacement = "BANNER_MAIN_SCREEN";
    public final boolean bannerOnTop = true;

    // Content

    @Override
    public boolean showsHomeAsUp() {
        // No up arrow is shown on the home screen.
        return false;
    }

    @Override
    public boolean showsPromotions() {
        return promotions;
    }

    @Override
    public boolean isBannerOnTop() {
        return bannerOnTop;
    }

    @Override
    public boolean shouldRequestNotificationPermission() {
        return requestNotificationPermission;
    }

    // Lifecycle

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_with_fragment_container);

        getWindow().setBackgroundDrawable
                (new ColorDrawable(getResources().getColor(R.color.card_container_background)));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Every start cancels and reschedules the reminders, so they stay one day and seven days,
        // less 10 minutes each, after the latest onStart.
        scheduleReminders();
        // The menu is built again, so the tutorial item follows a language changed in settings.
        invalidateOptionsMenu();
    }

    @Override
    public boolean shouldSkipAdGate() {
        return skipAdGate;
    }

    @Override
    public void onAdBlockChanged(boolean adsEnabled) {

        // First run means adsEnabled is true and launchCount is still 0. StatsDialogFragment is
        // shown then, and onAdsReady later swaps in MainFragment.
        isFirstRun = adsEnabled && ((Number) AppHelper.getPrefs().appStartLoadingIndicatorDisplays.get()).intValue() < 1;
        // Example: ads enabled with a stored count of 0 gives StatsDialogFragment; a count of 1,
        // or ads disabled, gives MainFragment.
        final SharedBaseApp fragment = isFirstRun ? new StatsDialogFragment() : new MainFragment();
        final FragmentManager fm = getSupportFragmentManager();
        final FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.fragment_container, fragment);
        ft.commit();
    }

    @Override
    public boolean usesConsentFlow() {
        return consentFlow;
    }

    @Override
    public void onAdsReady() {
        if (!isFirstRun) return;

        PreferenceProperty launchCount = AppHelper.getPrefs().appStartLoadingIndicatorDisplays;
        // Raising the count from 0 to 1 means later runs skip the first-run fragment.
        launchCount.set(((Number) launchCount.get()).intValue() + 1);
        final FragmentManager fm = getSupportFragmentManager();
        final FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(R.anim.fade_in, 0, R.anim.fade_in, 0);
        ft.replace(R.id.fragment_container, new MainFragment());
        // commitAllowingStateLoss does not throw if the activity state was already saved; the
        // replacement may then be lost on restore.
        ft.commitAllowingStateLoss();
    }

    @Override
    public String getBannerPlacement() {
        return bannerPlacement;
    }

    @Override
    public void onInterstitialClosed() {
        scheduleReminders();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        final MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.activity_main, menu);

        final String lang = AppHelper.getCurrentLanguage();
        // The tutorial item stays only when TimedPuzzleFragment has a tutorial for the current
        // language.
        if (!TimedPuzzleFragment.tutorialsByLanguage.containsKey(lang))
            menu.removeItem(R.id.menu_tutorial);

        menu.removeItem(R.id.menu_remove_ads);

        return true;
    }

    private void scheduleReminders() {
        // Remove previously scheduled alarms
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancelAll();
        // Each id still tracked by NotificationScheduler loses its notification, its alarm and its
        // stored record before new ones are scheduled.
        for (int id : NotificationScheduler.getScheduledIds(this)) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(id);
            final PendingIntent pendingIntent = NotificationScheduler.getPendingIntent(this, id);
            ((AlarmManager) getSystemService(ALARM_SERVICE)).cancel(pendingIntent);
            NotificationScheduler.forget(this, id);
        }

        // Schedule future alarms
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MINUTE, -10); // 10 minutes before the same time tomorrow
        // Delay in whole seconds: without a daylight saving shift, 24 h minus 10 min gives 86400 -
        // 600 = 85800. It can be one less because the second Calendar is read slightly later.
        int fromNow = (int) ((c.getTimeInMillis() - Calendar.getInstance().getTimeInMillis()) / 1000);
        NotificationScheduler.schedule(this, false, fromNow, 0, 1);

        // c already sits at tomorrow minus 10 minutes, so six more days lands at 7 days minus 10
        // minutes from now, about 604800 - 600 = 604200 seconds.
        c.add(Calendar.DAY_OF_MONTH, 6);
        fromNow = (int) ((c.getTimeInMillis() - Calendar.getInstance().getTimeInMillis()) / 1000);
        NotificationScheduler.schedule(this, false, fromNow, 0, 2);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int id = item.getItemId();
        if (id == R.id.menu_about) {

            List<AppListItem> items = new ArrayList<>();
            final Intent intent = new Intent(this, AboutActivity.class);
            intent.putExtra("icon_resid", R.drawable.ic_launcher);
            if (items.size() > 0 && !ServiceLocator.isAppListHidden()) {
                final Parcelable[] apps = items.toArray(new AppListItem[0]);
                intent.putExtra("apps_arr", apps);
            }
            startActivity(intent);

        } else if (id == R.id.menu_remove_ads) {
            // Posts a purchase request for "remove_ads" on the event bus rather than starting
            // billing here.
            ServiceLocator.getEventBus().post(new PurchaseRequestEvent("remove_ads"));
        } else if (id == R.id.menu_settings) {
            startActivityForResult(new Intent(this, SettingsActivity.class), 101);
        } else if (id == R.id.menu_tutorial) {
            startActivity(new Intent(this, WFTutorialActivity.class));
        } else if (id == R.id.menu_restore_purchases) {
            // Purchases are queried only when purchaseThrottle.tryAcquire(2000) returns true;
            // otherwise the tap is ignored.
            BillingManager billingManager = BaseApp.instance.gdprManager;
            if (billingManager.purchaseThrottle.tryAcquire(2000)) {
                billingManager.queryPurchases();
            }
        } else
            return super.onOptionsItemSelected(item);

        // Each item handled above ends here as consumed; other items go to the superclass.
        return true;
    }

}
