/*
 * Holds either a resource name or a language-to-text map for one in-app message text, and picks a
 * single string each time resolve is called.
 */
package app.ui;

import android.content.Context;

import java.util.Collections;
import java.util.Map;

/**
 * A text of an in-app message: either a string resource named resName, or one text per language
 * code in values.
 */
public final class LocalizedText {
    public final Map values;
    public final String resName;

    public LocalizedText(Map values, String resName) {
        // A null map becomes an empty one, so resolve can call get without checking for null.
        this.values = values != null ? values : Collections.emptyMap();
        this.resName = resName;
    }

    /**
     * The named string resource if there is one; otherwise the text for language, then the
     * English text, then "".
     */
    public final String resolve(Context context, String language) {
        if (this.resName != null) {
            // getIdentifier returns 0 for an unknown name, and getString(0) throws
            // Resources.NotFoundException, so resName must name a string that exists.
            return context.getString(context.getResources().getIdentifier(this.resName, "string", context.getPackageName()));
        }
        Object text = this.values.get(language);
        if (text == null) {
            text = this.values.get("en");
        }
        // Example: with values {en=Hi, fr=Salut}, language fr gives Salut and language de falls
        // back to Hi.
        return text != null ? (String) text : "";
    }
}
