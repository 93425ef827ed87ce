/*
 * An indexed word text with a found flag and an optional listener; entries sort alphabetically by
 * text, and toString returns the text.
 */
package app.wordsearch;

import app.functions.Function1;

public final class WordEntry implements Comparable {
   public boolean found;
   public Function1 listener;
   public final String word;

   public WordEntry(String word) {
      this.word = word;
   }

   @Override
   public final int compareTo(Object other) {
      return this.word.compareTo(((WordEntry)other).word);
   }

   @Override
   public final String toString() {
      return this.word;
   }
}
