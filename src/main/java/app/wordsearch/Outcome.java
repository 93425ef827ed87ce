/*
 * Result of handling an input: whether it was handled, plus any cell changes; both shared
 * constants carry no change list.
 */
package app.wordsearch;

import java.util.ArrayList;
import java.util.List;

public final class Outcome {
   public static final Outcome HANDLED = new Outcome(null, true);
   public static final Outcome NOT_HANDLED = new Outcome(null, false);
   public final boolean handled;
   public final List changes;

   public Outcome(ArrayList changes, boolean handled) {
      this.handled = handled;
      this.changes = changes;
   }
}
