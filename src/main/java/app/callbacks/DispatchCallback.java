/*
 * Routes several unrelated callbacks through one class: the constructor stores a kind number and
 * two untyped operands, and each callback method casts them to the types its branch expects. Task
 * continuations record a config fetch outcome, start a fetch, or handle an HTTP connection task
 * with retry and backoff bookkeeping. execute() either deletes stored events or logs dropped ones.
 * onEvent forwards to two listeners, onNativeAdLoaded hands the ad to a function, and
 * storePurchase saves purchased product ids. A kind paired with operands of the wrong types fails
 * with ClassCastException at the cast.
 */
package app.callbacks;

import android.content.SharedPreferences;

import fetch.FetchHandler;
import fetch.FetchMetadata;
import fetch.PackViewHolder;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.internal.measurement.s5_2;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigFetchThrottledException;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigServerException;

import locator.ServiceLocator;

import events.DroppedEventRecord;
import events.EventUploader;

import storage.EventStore;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.core2.BaseApp;
import app.core2.CrashReporter;

import billing.BillingManager;
import billing.ProductEntry;

import app.functions.Function1;

import listeners.EventListener;
import listeners.ListenerEvent;

import metrics.DropReason;

import prefs.PreferenceBatch;

import sync.GuardedAction;

import updates.PurchasesChangedTask;

/** Shared callback whose behaviour is selected by {@link #kind}. */
public final class DispatchCallback implements GuardedAction, EventListener, Continuation, NativeAd.OnNativeAdLoadedListener {
    /**
     * Kind 1 selects event deletion in execute(), kinds 4 and 5 select fetch handling in then(),
     * and any other value falls to the default branch of each switch.
     */
    public final int kind;
    /**
     * The types these operands must have depend on both kind and which interface method is called.
     */
    public final Object first;
    public final Object second;

    public DispatchCallback(Object first, int kind, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    /**
     * For a successful task, stores status -1 and the given date's epoch millis in one editor
     * apply, inside the metadata lock. A failed task with no exception changes nothing. A
     * throttling exception goes to onFetchThrottled and any other exception to onFetchFailed.
     */
    private final void recordFetchResult(Task task) {
        FetchHandler fetchHandler = (FetchHandler) this.first;
        Date date = (Date) this.second;
        int[] intervals = FetchHandler.BACKOFF_INTERVALS;
        fetchHandler.getClass();
        if (task.isSuccessful()) {
            FetchMetadata fetchMetadata = fetchHandler.metadata;
            synchronized (fetchMetadata.lock) {
                fetchMetadata.preferences.edit().putInt("last_fetch_status", -1).putLong("last_fetch_time_in_millis", date.getTime()).apply();
            }
            return;
        }
        Exception exception = task.getException();
        if (exception == null) {
            return;
        }
        if (exception instanceof FirebaseRemoteConfigFetchThrottledException) {
            fetchHandler.metadata.onFetchThrottled();
            return;
        }
        fetchHandler.metadata.onFetchFailed();
    }

    /**
     * Queues one ProductEntry per product id in the purchase, commits the batch once, then posts
     * PurchasesChangedTask to the main handler so that task runs on the main thread after the
     * commit call.
     */
    public final void storePurchase() {
        BillingManager billingManager = (BillingManager) this.first;
        Purchase purchase = (Purchase) this.second;
        s5_2 purchaseStore = billingManager.purchaseStore;
        purchaseStore.getClass();
        PreferenceBatch batch = new PreferenceBatch();
        batch.store = purchaseStore;
        batch.editor = ((SharedPreferences) purchaseStore.s).edit();
        batch.items = new ArrayList();
        Iterator it = purchase.a().iterator();
        while (it.hasNext()) {
            String productId = (String) it.next();
            String suffix = null;
            int length = billingManager.settings.productPrefix.length();
            // Only the prefix length is used, not its text: with a 4-character prefix, "pro_coins"
            // yields "coins", while "pro_" yields a null suffix.
            if (productId.length() > length) {
                suffix = productId.substring(length);
            }
            ((List) batch.items).add(new ProductEntry((s5_2) batch.store, suffix, batch, 1));
        }
        batch.commit();
        BaseApp baseApp = BaseApp.instance;
        ServiceLocator.getMainHandler().post(new PurchasesChangedTask());
    }

    /**
     * Delivery order is first, then second; an exception from the first listener stops delivery to
     * the second.
     */
    @Override
    public final void onEvent(ListenerEvent event) {
        ((EventListener) this.first).onEvent(event);
        ((EventListener) this.second).onEvent(event);
    }

    @Override
    public final Object execute() {
        // Every branch returns null; any kind other than 1 treats second as a map from string keys
        // to integer values.
        switch (this.kind) {
            case 1:
                EventUploader eventUploader = (EventUploader) this.first;
                Iterable iterable = (Iterable) this.second;
                EventStore eventStore = (EventStore) eventUploader.eventStore;
                eventStore.getClass();
                // An empty id collection skips the statement, so an empty IN list is never
                // compiled.
                if (iterable.iterator().hasNext()) {
                    eventStore.getDatabase().compileStatement("DELETE FROM events WHERE _id in " + EventStore.toIdList(iterable)).execute();
                    break;
                }
                break;
            default:
                EventUploader uploader = (EventUploader) this.first;
                Map map = (Map) this.second;
                uploader.getClass();
                // Each entry becomes one dropped-event record, with the entry's value as the
                // integer and its key as the string, all with the same drop reason.
                for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                    ((EventStore) uploader.healthStore).recordDroppedEvent(new DroppedEventRecord(((Integer) entry.getValue()).intValue(), (String) entry.getKey(), DropReason.INVALID_PAYLOD));
                }
                break;
        }
        return null;
    }

    @Override
    public final void onNativeAdLoaded(NativeAd nativeAd) {
        // Any exception from the callback is reported rather than thrown back into the ad loader;
        // first is not read here.
        Function1 function1 = (Function1) this.second;
        CrashReporter crashReporter = CrashReporter.INSTANCE;
        try {
            function1.invoke(nativeAd);
        } catch (Exception e) {
            CrashReporter.report(e);
        }
    }

    @Override
    public final Object then(Task task) {
        // Kind 4 returns the incoming task unchanged, so the chain continues with the original
        // result. Kind 5 hands the task and the map in second to fetchIfNeeded with 0L as its
        // first argument. Any other kind treats second as the connection task.
        switch (this.kind) {
            case 4:
                recordFetchResult(task);
                return task;
            case 5:
                return ((FetchHandler) this.first).fetchIfNeeded(0L, task, (Map) this.second);
            default:
                PackViewHolder packViewHolder = (PackViewHolder) this.first;
                Task connectionTask = (Task) this.second;
                int[] backoffSteps = PackViewHolder.BACKOFF_STEPS;
                packViewHolder.getClass();
                HttpURLConnection httpURLConnection = null;
                Integer statusCode = null;
                try {
                    // A failed connection task is rethrown as IOException so it takes the same
                    // cleanup and retry path as a read error.
                    if (!connectionTask.isSuccessful()) {
                        throw new IOException(connectionTask.getException());
                    }
                    packViewHolder.setRequestInProgress(true);
                    httpURLConnection = (HttpURLConnection) connectionTask.getResult();
                    statusCode = Integer.valueOf(httpURLConnection.getResponseCode());
                    // Only a 200 resets the retry budget to 8, clears the backoff and starts
                    // listening; other codes continue past the try block.
                    if (statusCode.intValue() == 200) {
                        synchronized (packViewHolder) {
                            packViewHolder.remainingRetries = 8;
                        }
                        packViewHolder.metadata.setBackoff(0, FetchMetadata.NO_BACKOFF);
                        packViewHolder.openStream(httpURLConnection).listen();
                    }
                } catch (IOException e) {
                    PackViewHolder.closeConnection(httpURLConnection);
                    packViewHolder.setRequestInProgress(false);
                    boolean retryable = false;
                    // A null status code means the failure came before any response and counts as
                    // retryable; a present code is retryable only if isRetryable accepts it.
                    if (statusCode != null && !PackViewHolder.isRetryable(statusCode)) {
                        retryable = false;
                    } else {
                        retryable = true;
                    }
                    if (retryable) {
                        packViewHolder.clock.getClass();
                        packViewHolder.recordFailedAttempt(new Date(System.currentTimeMillis()));
                    }
                    // The retryable test comes first, so a null code never reaches intValue(). A
                    // 200 that failed while opening or listening is retried too, and only a
                    // non-retryable, non-200 code takes the error path.
                    if (retryable || statusCode.intValue() == 200) {
                        packViewHolder.retry();
                        return Tasks.forResult(null);
                    }
                    String message = String.format("Unable to connect to the server. Try again in a few minutes. HTTP status code: %d", statusCode);
                    // For 403 the message is read from the error stream instead; if isRetryable
                    // rejects 404, the message keeps the formatted text ending in "HTTP status
                    // code: 404".
                    if (statusCode.intValue() == 403) {
                        message = PackViewHolder.readErrorMessage(httpURLConnection.getErrorStream());
                    }
                    new FirebaseRemoteConfigServerException(statusCode.intValue(), message, 0);
                    packViewHolder.retryAfterError();
                    return Tasks.forResult(null);
                } catch (Throwable throwable) {
                    PackViewHolder.closeConnection(httpURLConnection);
                    packViewHolder.setRequestInProgress(false);
                    boolean retryable = false;
                    if (statusCode != null && !PackViewHolder.isRetryable(statusCode)) {
                        retryable = false;
                    } else {
                        retryable = true;
                    }
                    if (retryable) {
                        packViewHolder.clock.getClass();
                        packViewHolder.recordFailedAttempt(new Date(System.currentTimeMillis()));
                    }
                    if (!retryable && statusCode.intValue() != 200) {
                        String message = String.format("Unable to connect to the server. Try again in a few minutes. HTTP status code: %d", statusCode);
                        if (statusCode.intValue() == 403) {
                            message = PackViewHolder.readErrorMessage(httpURLConnection.getErrorStream());
                        }
                        new FirebaseRemoteConfigServerException(statusCode.intValue(), message, 0);
                        packViewHolder.retryAfterError();
                    } else {
                        packViewHolder.retry();
                    }
                    throw throwable;
                }
                // Request finished without an exception: close it and decide how to continue.
                PackViewHolder.closeConnection(httpURLConnection);
                packViewHolder.setRequestInProgress(false);
                // statusCode is set here, since this point is reached only after getResponseCode()
                // has returned.
                boolean retryable = PackViewHolder.isRetryable(statusCode);
                if (retryable) {
                    packViewHolder.clock.getClass();
                    packViewHolder.recordFailedAttempt(new Date(System.currentTimeMillis()));
                }
                // As in the catch branches, a 200 that finished listening is handed to retry().
                if (!retryable && statusCode.intValue() != 200) {
                    String message = String.format("Unable to connect to the server. Try again in a few minutes. HTTP status code: %d", statusCode);
                    if (statusCode.intValue() == 403) {
                        message = PackViewHolder.readErrorMessage(httpURLConnection.getErrorStream());
                    }
                    new FirebaseRemoteConfigServerException(statusCode.intValue(), message, 0);
                    packViewHolder.retryAfterError();
                } else {
                    packViewHolder.retry();
                }
                return Tasks.forResult(null);
        }
    }
}
