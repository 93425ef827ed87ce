/*
 * Holds one colour for a puzzle view and invalidates that view whenever the colour is set.
 */
package net.zalneza.wordgameslib.views;

public final class ColorHolder {
    final AbstractPuzzleView view;
    public int color;

    public ColorHolder(AbstractPuzzleView view) {
        this.view = view;
    }

    public final void setColor(int color) {
        this.color = color;
        view.invalidate();
    }
}
