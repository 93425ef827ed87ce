/*
 * Shared state for the subclasses. Both collections start empty; items can be replaced with
 * another list, while itemsByWord always stays the same map.
 */
package app.wordlist;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Base of the word-list adapters: the rows and the row of each word.
 */
public abstract class HighlightStyle {
    public ArrayList items = new ArrayList();
    public final HashMap itemsByWord = new HashMap();
}
