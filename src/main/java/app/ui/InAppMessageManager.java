/*
 * Builds a list of StoreConfig messages from the "inapp_messages" remote config JSON. Each
 * top-level key is one message id, and optional fields take defaults. The list is rebuilt when the
 * object is constructed and again on every ConfigChangedEvent. Each rebuild starts from an empty
 * list, and any parse failure is reported and ends that rebuild early. A view count and last view
 * date are read from the "iamhelper" preferences at construction.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.TimeZone;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.core2.CrashReporter;
import app.events.ConfigChangedEvent;
import app.services.ServiceLocator;
import kotlin.jvm.internal.Intrinsics;
import remoteconfig.ConfigSource;

public final class InAppMessageManager {
    public final ConfigSource config;
    /**
     * Holds the StoreConfig entries from the latest reload; after a failed reload it keeps only
     * the messages parsed before the failing one.
     */
    public final ArrayList messages;
    /**
     * Parses startDateUTC and endDateUTC values written as yyyy-MM-dd HH:mm with US digits.
     */
    public final SimpleDateFormat dateFormat;
    public final SharedPreferences prefs;
    /**
     * Starts from the stored view_count, defaulting to 0; lastViewDate below likewise defaults to
     * 0 when last_view_date is absent.
     */
    public int viewCount;
    public long lastViewDate;

    public InAppMessageManager(Context context, ConfigSource config) {
        this.config = config;
        messages = new ArrayList();

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        // Without this the device's default zone would be used, and the UTC start and end times
        // would shift by the local offset.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        this.dateFormat = format;

        this.prefs = context.getSharedPreferences("iamhelper", Context.MODE_PRIVATE);
        this.viewCount = prefs.getInt("view_count", 0);
        this.lastViewDate = prefs.getLong("last_view_date", 0L);
        // Nothing here unregisters this instance, so it keeps receiving ConfigChangedEvent for as
        // long as the bus holds it.
        ServiceLocator.getEventBus().register(this);
        // Fills messages right away, so it is usable before any config change event arrives.
        reload();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEvent(ConfigChangedEvent event) {
        // The subscription mode delivers this on the main thread, so each rebuild after a config
        // change runs there.
        reload();
    }

    public final void reload() {
        // Clearing first means a missing or empty config leaves no messages, not stale ones.
        messages.clear();
        try {
            String json = config.getString("inapp_messages");
            if (json.length() > 0) {
                JSONObject messagesJson = new JSONObject(json);
                Iterator<String> keys = messagesJson.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // getJSONObject throws when a value is not an object, and that abandons all
                    // remaining keys through the catch below.
                    JSONObject messageJson = messagesJson.getJSONObject(key);
                    // apiVersion defaults to 1 and debugOnly to false when absent.
                    int apiVersion = messageJson.optInt("apiVersion", 1);
                    boolean debugOnly = messageJson.optBoolean("debugOnly", false);
                    LocalizedText title = parseText(messageJson.optJSONObject("title"));
                    LocalizedText body = parseText(messageJson.optJSONObject("body"));
                    String startDateStr = messageJson.optString("startDateUTC");
                    Date startDate = null;
                    // optString returns an empty string for a missing key, so an absent date stays
                    // null, while a malformed one throws a ParseException and ends the reload.
                    if (startDateStr.length() != 0) {
                        startDate = dateFormat.parse(startDateStr);
                    }
                    String endDateStr = messageJson.optString("endDateUTC");
                    Date endDate = null;
                    if (endDateStr.length() != 0) {
                        endDate = dateFormat.parse(endDateStr);
                    }
                    JSONArray languagesArray = messageJson.optJSONArray("languages");
                    String[] languages = null;
                    if (languagesArray != null) {
                        int len = languagesArray.length();
                        languages = new String[len];
                        for (int i = 0; i < len; i++) {
                            // The cast throws for any non-string entry, which ends the reload.
                            languages[i] = (String) languagesArray.get(i);
                        }
                    }
                    int minDisplayInterval = messageJson.optInt("minDisplayInterval", 0);
                    // maxViewCount defaults to 1, minDisplayInterval to 0 and cancelable to true.
                    int maxViewCount = messageJson.optInt("maxViewCount", 1);
                    boolean cancelable = messageJson.optBoolean("cancelable", true);
                    JSONArray platformsArray = messageJson.optJSONArray("platforms");
                    ArrayList platforms = null;
                    // An absent or empty array leaves platforms null. Names matching no StoreType
                    // value are dropped, so ["x"] with no match gives an empty list rather than
                    // null.
                    if (platformsArray != null && platformsArray.length() != 0) {
                        platforms = new ArrayList();
                        int len = platformsArray.length();
                        for (int i = 0; i < len; i++) {
                            Object platform = platformsArray.get(i);
                            StoreType type = null;
                            for (StoreType storeType : StoreType.values()) {
                                if (Intrinsics.areEqual(storeType.value, platform)) {
                                    type = storeType;
                                    break;
                                }
                            }
                            if (type != null) {
                                platforms.add(type);
                            }
                        }
                    }
                    JSONArray actions = messageJson.optJSONArray("actions");
                    // A missing array becomes empty, and parseActions then supplies its single
                    // default option.
                    if (actions == null) {
                        actions = new JSONArray();
                    }
                    ArrayList options = parseActions(actions);
                    MessageImage image = parseImage(messageJson.optJSONObject("image"));
                    messages.add(new StoreConfig(key, apiVersion, debugOnly, title, body, startDate, endDate, languages, maxViewCount, minDisplayInterval, options, cancelable, platforms, image));
                }
            }
        } catch (Exception exception) {
            // Any exception, such as a bad date or an unknown image source, stops parsing the
            // remaining messages and is reported instead of thrown.
            CrashReporter.report(exception);
        }
        messages.size();
    }

    /**
     * Returns null for a missing object. A non-empty stringResId wins and the other keys are
     * ignored. Otherwise every key maps to its string, so {"en":"Hi","de":"Hallo"} gives a
     * two-entry map.
     */
    public static LocalizedText parseText(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return null;
        }
        String stringResId = jsonObject.optString("stringResId");
        if (stringResId.length() > 0) {
            return new LocalizedText(null, stringResId);
        }
        HashMap values = new HashMap();
        Iterator<String> it = jsonObject.keys();
        while (it.hasNext()) {
            String key = it.next();
            values.put(key, jsonObject.getString(key));
        }
        return new LocalizedText(values, null);
    }

    /**
     * Returns null for a missing object. "source" and "path" are required, and width and height
     * default to 0. A source that matches no ResourceLocation value throws NoSuchElementException.
     */
    public static MessageImage parseImage(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return null;
        }
        for (ResourceLocation location : ResourceLocation.values()) {
            if (Intrinsics.areEqual(location.value, jsonObject.getString("source"))) {
                String path = jsonObject.getString("path");
                int width = jsonObject.optInt("width", 0);
                int height = jsonObject.optInt("height", 0);
                MessageImage image = new MessageImage();
                image.location = location;
                image.path = path;
                image.width = width;
                image.height = height;
                return image;
            }
        }
        throw new NoSuchElementException("Array contains no element matching the predicate.");
    }

    /**
     * Each element must be a JSON object with a required "text" object. Its "type" must equal the
     * value of one MessageActionType, and "target" defaults to "".
     */
    public static ArrayList parseActions(JSONArray jsonArray) throws JSONException {
        ArrayList messageOptions = new ArrayList();

        int length = jsonArray.length();
        int index = 0;
        actions:
        while (index < length) {
            // The cast throws when an element is not a JSON object, and a missing "type" makes
            // getString throw.
            JSONObject actionObj = (JSONObject) jsonArray.get(index);
            for (MessageActionType type : MessageActionType.values()) {
                // kind is one-based, so the first MessageActionType gives 1.
                int kind = type.ordinal() + 1;
                if (Intrinsics.areEqual(type.value, actionObj.getString("type"))) {
                    LocalizedText text = parseText(actionObj.getJSONObject("text"));
                    if (text == null) {
                        text = new LocalizedText(null, null);
                    }
                    String target = actionObj.optString("target", "");
                    messageOptions.add(new StoreOption(kind, target, text));
                    index++;
                    // Moves on to the next JSON element; reaching the throw below means no action
                    // type matched this element's type.
                    continue actions;
                }
            }
            throw new NoSuchElementException("Array contains no element matching the predicate.");
        }

        // An empty input yields one option of kind 1, with an empty target and blank text.
        if (messageOptions.isEmpty()) {
            messageOptions.add(new StoreOption(1, "", new LocalizedText(null, null)));
        }
        return messageOptions;
    }
}
