/*
 * A plain holder with no logic; whoever fills it must keep the three views consistent with each
 * other.
 */
package app.index;

import app.wordsearch.WordEntry;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A puzzle's list words: by length (index = length), by text, and each text once.
 */
public final class WordIndex {
   public WordEntry[][] byLength;
   public HashMap<String, WordEntry> byText;
   public ArrayList<WordEntry> entries;
}
