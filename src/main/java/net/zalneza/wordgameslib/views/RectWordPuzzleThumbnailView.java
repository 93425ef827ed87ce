/*
 * Small square preview of a rectangular word puzzle. setDisplayedPuzzle copies the puzzle into a
 * byte grid of cell codes. layoutPuzzle runs on every size change and puzzle change: it fits
 * whole-pixel cells into the view, centres the grid, and pre-renders one circle bitmap. onDraw
 * fills blank cells, stamps the circle on prefilled cells when drawLetters is on, and then draws
 * the grid lines, with thicker outer border lines. setFakeAlpha fades the four paint colours
 * toward white instead of using real transparency.
 */
package net.zalneza.wordgameslib.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;

import app.wordsearch.Cell;
import app.wordsearch.Puzzle;
import net.zalneza.wordfit.R;
import app.grid.BaseGameState;
import app.core.StyleableIds;

public final class RectWordPuzzleThumbnailView extends SquareMeasureView {
    /**
     * The four colours read from attributes are stored, so setFakeAlpha can always blend from the
     * originals.
     */
    public final int circleColor;

    public int columnCount;
    public PointF gridOrigin;
    public final Paint circlePaint;
    public int cellSize;
    public final int borderColor;
    public final int gridColor;
    public int rowCount;
    public final Paint gridPaint;
    /**
     * True only after layoutPuzzle has succeeded; onDraw draws nothing while it is false.
     */
    public boolean hasLayout;
    public boolean drawLetters;

    /**
     * Indexed [column][row]: 1 marks a blank cell, 2 a prefilled cell, and 0 any other cell.
     */
    public byte[][] puzzleGrid;
    public final Paint letterPaint;
    public final Paint borderPaint;
    /**
     * One cell-sized circle rendered once per layout and drawn again for every prefilled cell.
     */
    public Bitmap letterBitmap;
    public final Paint filledCellPaint;
    public final int filledCellColor;
    public final int borderWidth;

    public RectWordPuzzleThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs, R.attr.wordPuzzleThumbnailViewStyle);
        // Both line widths are forced to at least one pixel.
        int strokeWidth = Math.max(1, getResources().getDimensionPixelSize(R.dimen.puzzle_thumbnail_line_size));
        borderWidth = Math.max(1, getResources().getDimensionPixelSize(R.dimen.puzzle_thumbnail_border_size));
        gridPaint = new Paint();
        gridPaint.setAntiAlias(false);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(strokeWidth);
        // Copies the grid paint's settings and changes only the stroke width.
        borderPaint = new Paint(gridPaint);
        borderPaint.setStrokeWidth(borderWidth);
        filledCellPaint = new Paint();
        filledCellPaint.setAntiAlias(false);
        filledCellPaint.setStyle(Paint.Style.FILL);
        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.FILL);
        letterPaint = new Paint();
        letterPaint.setAntiAlias(true);
        setWillNotDraw(false);
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.thumbnailAttrs, R.attr.wordPuzzleThumbnailViewStyle, 0);
        // Index 2 is the circle colour, 3 the grid colour, 1 the border colour and 0 the
        // filled-cell colour; each defaults to 0.
        circleColor = a.getColor(2, 0);
        gridColor = a.getColor(3, 0);
        borderColor = a.getColor(1, 0);
        filledCellColor = a.getColor(0, 0);
        a.recycle();
        // At 1.0 the blend leaves each colour unchanged, so this call just loads the stored
        // colours into the paints.
        setFakeAlpha(1.0f);
    }
    
    // Mixes the color with white by (1 - percentage)
    public static void blendColor(Paint paint, int color, float percentage) {
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        // Example: red 100 with percentage 0.5 gives weight 0.5 and 100 + 155 × 0.5 = 177.5,
        // truncated to 177; percentage 0 gives white. Color.rgb makes the result opaque, so the
        // source alpha is dropped.
        float weight = 1 - percentage;
        paint.setColor(Color.rgb((int) ((255 - r) * weight + r), (int) (g + (255 - g) * weight), (int) (b + (255 - b) * weight)));
    }

    public final void layoutPuzzle() {
        hasLayout = false;
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        // Skips the layout without a grid, before measuring, or at sizes of a million pixels or
        // more.
        if (puzzleGrid == null || viewWidth <= 0 || viewHeight <= 0 || viewWidth >= 1000000 || viewHeight >= 1000000) {
            return;
        }

        int min = Math.min(viewWidth, viewHeight);
        // Example: a 300 by 300 view with a border of 2 and a grid of 10 columns by 8 rows gives
        // 298 / 10 = 29.8, truncated to a cell size of 29.
        this.cellSize = (int) ((float) (min - this.borderWidth) / Math.max(columnCount, rowCount));
        float leftoverWidth = (viewWidth - this.borderWidth) - (this.cellSize * columnCount);
        float leftoverHeight = (viewHeight - this.borderWidth) - (this.cellSize * rowCount);
        // Continuing the example: 300 − 2 − 290 = 8 and 300 − 2 − 232 = 66, so the origin is (4,
        // 33), which centres the grid.
        this.gridOrigin = new PointF(leftoverWidth / 2, leftoverHeight / 2);

        if (this.letterBitmap != null) {
            // The old bitmap is recycled before it is replaced, so its pixel memory is released
            // right away.
            this.letterBitmap.recycle();
        }
        this.letterBitmap = Bitmap.createBitmap((int) (float) Math.ceil(this.cellSize), (int) (float) Math.ceil(this.cellSize), Bitmap.Config.ARGB_8888);
        Bitmap bitmap = this.letterBitmap;
        Canvas canvas = new Canvas(bitmap);
        // The radius is a quarter of the cell width, so the dot spans half the cell.
        canvas.drawCircle(bitmap.getWidth() / 2.0f, bitmap.getHeight() / 2.0f, bitmap.getWidth() / 4.0f, this.circlePaint);
        this.hasLayout = true;

    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!this.hasLayout || this.puzzleGrid == null) {
            return;
        }

        // The half-border offset keeps the outer border stroke, which is centred on the grid edge,
        // inside the view.
        canvas.translate(this.gridOrigin.x + (this.borderWidth / 2.0f), this.gridOrigin.y + (this.borderWidth / 2.0f));
        for (int x = 0; x < this.columnCount; x++) {
            for (int y = 0; y < this.rowCount; y++) {
                byte cellValue = this.puzzleGrid[x][y];
                if (cellValue == 1) {
                    canvas.drawRect(x * this.cellSize, y * this.cellSize, (x + 1) * this.cellSize, (y + 1) * this.cellSize, this.filledCellPaint);
                } else if (this.drawLetters && cellValue == 2) {
                    canvas.drawBitmap(this.letterBitmap, x * this.cellSize, y * this.cellSize, this.letterPaint);
                }
            }
        }
        int row = 0;
        int rows = this.rowCount;
        // A grid of rowCount rows needs rowCount + 1 horizontal lines; the first and the last use
        // the border paint.
        while (row <= rows) {
            Paint paint = (row == 0 || row == this.rowCount) ? this.borderPaint : this.gridPaint;
            float halfStroke = paint.getStrokeWidth() / 2.0f;
            // Horizontal lines run half a stroke past each end so they fully cover the corners
            // where the vertical lines meet them.
            canvas.drawLine(-halfStroke, row * this.cellSize, (this.columnCount * this.cellSize) + halfStroke, row * this.cellSize, paint);
            row++;
        }
        int column = 0;
        int columns = this.columnCount;
        while (column <= columns) {
            Paint paint = (column == 0 || column == this.columnCount) ? this.borderPaint : this.gridPaint;
            canvas.drawLine(column * this.cellSize, 0.0f, column * this.cellSize, this.rowCount * this.cellSize, paint);
            column++;
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureSquare(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Cell size and origin depend on the view size, so they are recomputed whenever it
        // changes.
        layoutPuzzle();
    }

    public final void setDisplayedPuzzle(BaseGameState puzzle) {
        // A null puzzle only hides the drawing; the previous grid is kept.
        if (puzzle == null) {
            hasLayout = false;
            invalidate();
            return;
        }
        columnCount = puzzle.width;
        rowCount = puzzle.height;
        byte[][] cells = new byte[columnCount][];
        for (int x = 0; x < columnCount; x++) {
            byte[] col = new byte[rowCount];
            for (int y = 0; y < rowCount; y++) {
                // The puzzle must be a Puzzle, otherwise this cast throws.
                Cell cell = ((Puzzle) puzzle).cellAt(x, y);
                // The blank test comes first, so a blank cell is coded 1 even if it is also marked
                // prefilled.
                col[y] = cell.isBlank() ? (byte) 1 : cell.prefilled ? (byte) 2 : (byte) 0;
            }
            cells[x] = col;
        }
        puzzleGrid = cells;
        // The layout must run before the invalidate, since onDraw needs the new cell size and
        // origin.
        layoutPuzzle();
        invalidate();
    }

    public final void setDrawLetters(boolean draw) {
        drawLetters = draw;
        invalidate();
    }

    public final void setFakeAlpha(float alpha) {
        // The circle inside letterBitmap keeps the colour it was drawn with, so a new circle
        // colour appears only after the next layoutPuzzle.
        blendColor(circlePaint, circleColor, alpha);
        blendColor(filledCellPaint, filledCellColor, alpha);
        blendColor(gridPaint, gridColor, alpha);
        blendColor(borderPaint, borderColor, alpha);
        invalidate();
    }
}
