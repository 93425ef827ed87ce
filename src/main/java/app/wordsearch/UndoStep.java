/*
 * Wraps one edit's list of cell changes as a single undo unit.
 */
package app.wordsearch;

import java.util.List;

public final class UndoStep {
   public final List changes;

   public UndoStep(List changes) {
      this.changes = changes;
   }
}
