package net.zalneza.wordgameslib.views;

import android.animation.Animator;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.HashMap;

import app.fonts.TypefaceCache;
import app.game.GameFragment;
import app.grid.BaseGameState;
import app.grid.GridPosition;
import app.grid.PuzzleWord;
import app.wordsearch.Cell;
import app.wordsearch.Puzzle;
import app.wordlist.ScrollHighlighter;
import net.zalneza.wordfit.R;
import net.zalneza.wordfit.views.WFWordListView;
import app.packs.FontEntry;
import app.common.GameUtils;
import app.wordlist.ColorScheme;
import app.wordlist.HighlightStyle;

public abstract class AbstractPuzzleView extends SquareMeasureView {
    public final boolean centerHorizontally;
    public final boolean centerVertically;
    public ColorHolder[][] cellColors;
    public float cellSize;
    public boolean dragging;
    public PointF downPoint;
    public boolean[][] flashCells;
    public PointF lastTouchPoint;
    public float maxZoom;
    public float minZoom;
    public PointF offset;
    public Animator puzzleClearAnimator;
    public BaseGameState puzzle;
    public ViewMarker rectWordPuzzleViewListener;
    public PuzzleWord selectedWord;
    public boolean useLargeLetters;
    public float zoomFactor;
    public FontEntry wfFontConfig;
    public PointF letterOffset;
    public boolean layoutDone;
    public final int borderLineSize;
    public final int gridLineSize;
    public final Paint gridLinePaint;
    public final Paint borderLinePaint;
    public final Paint selectedWordRectPaint;
    public final Paint blockCellPaint;
    public final Paint wordCellPaint;
    public final Paint touchedCellPaint;
    public final Paint selectedCellPaint;
    public final Paint givenLetterPaint;
    public final Paint userLetterPaint;
    public final float minCellSizeIfZoomAllowed;
    public final float maxCellSizeIfZoomAllowed;
    public final int baseMinCellSizeIfZoomAllowed;
    public final float minLetterSize;
    public final float maxScrollIndicatorSize;
    public final int scrollAboveDelta;
    public final ScaleGestureDetector zoomDetector;
    public final int backgroundColor;
    public final ShapeDrawable leftIndicator;
    public final ShapeDrawable topIndicator;
    public final ShapeDrawable rightIndicator;
    public final ShapeDrawable bottomIndicator;
    public boolean allowZoom;
    public boolean touchCancelled;
    public boolean playLocked;
    public boolean[][] invalidCells;
    public boolean[][] hintCells;
    public int wordHighlightColor;
    public int invalidHighlightColor;
    public int invalidFlashColor;
    public int hintHighlightColor;

    public abstract void onCellTapped(Point cell);

    public abstract void onPuzzleChanged();

    public abstract boolean isCellHighlighted(int col, int row);

    public final PointF centerOffset = new PointF();
    public final PointF totalOffsetScratch = new PointF();
    public final PointF maxOffsetScratch = new PointF();

    public AbstractPuzzleView(Context context, AttributeSet attrs) {
        super(context, attrs, R.attr.wordPuzzleViewStyle);

        setWillNotDraw(false);

        Resources resources = getResources();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WordPuzzleView, R.attr.wordPuzzleViewStyle, 0);
        centerHorizontally = a.getBoolean(R.styleable.WordPuzzleView_wpvCenterHorizontally, false);
        centerVertically = a.getBoolean(R.styleable.WordPuzzleView_wpvCenterVertically, false);
        backgroundColor = a.getColor(R.styleable.WordPuzzleView_wpvColorBackground, Color.WHITE);
        setBackgroundColor(backgroundColor);
        minLetterSize = resources.getDimensionPixelSize(R.dimen.puzzle_min_letter_size);
        minCellSizeIfZoomAllowed = resources.getDimensionPixelSize(R.dimen.min_cell_size_if_zoom_allowed);
        maxCellSizeIfZoomAllowed = resources.getDimensionPixelSize(R.dimen.max_cell_size_if_zoom_allowed);
        baseMinCellSizeIfZoomAllowed = resources.getDimensionPixelSize(R.dimen.base_min_cell_size_if_zoom_allowed);
        resources.getDimensionPixelSize(R.dimen.no_base_zoom_if_excess_below);
        maxScrollIndicatorSize = resources.getDimensionPixelSize(R.dimen.puzzle_scroll_indicator_max_size);
        scrollAboveDelta = resources.getDimensionPixelSize(R.dimen.puzzle_scroll_above_delta);
        gridLineSize = Math.max(1, resources.getDimensionPixelSize(R.dimen.puzzle_grid_line_size));
        borderLineSize = gridLineSize * 2;
        gridLinePaint = new Paint();
        gridLinePaint.setAntiAlias(true);
        gridLinePaint.setStyle(Paint.Style.STROKE);
        gridLinePaint.setStrokeWidth(gridLineSize);
        gridLinePaint.setColor(a.getColor(R.styleable.WordPuzzleView_wpvColorLineGrid, Color.RED));
        borderLinePaint = new Paint(gridLinePaint);
        borderLinePaint.setStrokeWidth(borderLineSize);
        borderLinePaint.setColor(a.getColor(R.styleable.WordPuzzleView_wpvColorBorderLine, Color.TRANSPARENT));
        selectedWordRectPaint = new Paint(borderLinePaint);
        selectedWordRectPaint.setStrokeWidth(gridLineSize * 3);
        Paint cellFillPaint = new Paint();
        cellFillPaint.setAntiAlias(true);
        cellFillPaint.setStyle(Paint.Style.FILL);
        blockCellPaint = new Paint(cellFillPaint);
        blockCellPaint.setColor(a.getColor(R.styleable.WordPuzzleView_wpvColorCellBlock, Color.TRANSPARENT));
        wordCellPaint = new Paint(cellFillPaint);
        touchedCellPaint = new Paint(cellFillPaint);
        touchedCellPaint.setColor(a.getColor(R.styleable.WordPuzzleView_wpvColorCellTouched, Color.TRANSPARENT));
        selectedCellPaint = new Paint(cellFillPaint);
        selectedCellPaint.setColor(a.getColor(R.styleable.WordPuzzleView_wpvColorCellSelected, Color.TRANSPARENT));
        givenLetterPaint = new Paint();
        givenLetterPaint.setAntiAlias(true);
        givenLetterPaint.setColor(a.getColor(R.styleable.WordPuzzleView_wpvColorLetterGiven, Color.TRANSPARENT));
        givenLetterPaint.setTextAlign(Paint.Align.CENTER);
        userLetterPaint = new Paint(givenLetterPaint);
        userLetterPaint.setColor(a.getColor(R.styleable.WordPuzzleView_wpvColorLetterUser, Color.TRANSPARENT));
        zoomDetector = new ScaleGestureDetector(getContext(), new ZoomScaleListener(this));
        int scrollIndicatorColor = a.getColor(R.styleable.WordPuzzleView_wpvColorScrollIndicator, Color.TRANSPARENT);
        int transparentIndicatorColor = Color.argb(0, Color.red(scrollIndicatorColor), Color.green(scrollIndicatorColor), Color.blue(scrollIndicatorColor));
        leftIndicator = new ShapeDrawable(new RectShape());
        leftIndicator.setShaderFactory(new GradientShaderFactory(transparentIndicatorColor, scrollIndicatorColor, 0));
        topIndicator = new ShapeDrawable(new RectShape());
        topIndicator.setShaderFactory(new GradientShaderFactory(transparentIndicatorColor, scrollIndicatorColor, 1));
        rightIndicator = new ShapeDrawable(new RectShape());
        rightIndicator.setShaderFactory(new GradientShaderFactory(transparentIndicatorColor, scrollIndicatorColor, 2));
        bottomIndicator = new ShapeDrawable(new RectShape());
        bottomIndicator.setShaderFactory(new GradientShaderFactory(transparentIndicatorColor, scrollIndicatorColor, 3));
        a.recycle();
    }
    private final PointF getTotalOffset() {
        PointF out = totalOffsetScratch;
        out.set(offset.x + centerOffset.x, offset.y + centerOffset.y);
        return out;
    }
    private final PointF getMaxScrollOffset() {
        PointF out = maxOffsetScratch;
        BaseGameState current = puzzle;
        out.set(
                (this.cellSize * this.zoomFactor * current.width - this.getWidth()) + this.borderLineSize / 2.0F,
                (this.cellSize * this.zoomFactor * current.height - this.getHeight()) + this.borderLineSize / 2.0F
        );
        return out;
    }
    public final int indicatorSize(float value) {
        float scaled = Float.isNaN(value) ? 0.0F : value * 0.333F;
        return GameUtils.roundToInt(Math.min(this.maxScrollIndicatorSize, scaled));
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        layoutDone = false;
    }

    public final void startAnimation(final Animator anim, final PuzzleClearTask task) {
        anim.addListener(new AnimatorEndListener(task));
        anim.start();
        invalidate();
    }

    public final void updateOffsets() {
        int w = getWidth();
        int h = getHeight();
        if (w <= 0 || h <= 0) {
            return;
        }
        PointF maxOffset = getMaxScrollOffset();

        offset.set(
                Math.min(0.0F, Math.max(-maxOffset.x, offset.x)),
                Math.min(0.0F, Math.max(-maxOffset.y, offset.y))
        );

        float gridOffset = borderLineSize / 2.0F;
        BaseGameState puzzle = this.puzzle;

        float centerXOffset = 0.0F;
        if (centerHorizontally) {
            centerXOffset = (w - this.cellSize * this.zoomFactor * puzzle.width - borderLineSize) / 2.0f;
        }
        float centerYOffset = 0.0F;
        if (centerVertically) {
            centerYOffset = (h - this.cellSize * this.zoomFactor * puzzle.height - borderLineSize) / 2.0f;
        }

        centerOffset.set(
                Math.max(0.0f, gridOffset + centerXOffset),
                Math.max(0.0f, gridOffset + centerYOffset)
        );
        invalidate();
    }

    public final void setDisplayedPuzzle(BaseGameState baseGameState) {
        puzzle = baseGameState;
        invalidCells = null;
        flashCells = null;
        hintCells = null;
        layoutDone = false;
    }

    public final void setPuzzle(BaseGameState baseGameState) {
        puzzle = baseGameState;
    }

    public final void setZoomFactor(float zoom) {
        zoomFactor = zoom;
        if (zoomFactor < minZoom) {
            zoomFactor = minZoom;
        } else if (zoomFactor > maxZoom) {
            zoomFactor = maxZoom;
        }
        updateOffsets();
    }

    public final BaseGameState getPuzzle() {
        return puzzle;
    }

    public final float getCellSize() {
        return cellSize;
    }

    public final float getBaseMinCellSizeIfZoomAllowed() {
        return baseMinCellSizeIfZoomAllowed;
    }

    public final float getGridLineSizePx() {
        return gridLineSize;
    }

    public final void setUseLargeLetters(boolean useLarge) {
        useLargeLetters = useLarge;
        layoutDone = false;
    }

    public final void setAllowZoom(boolean enabled) {
        boolean previous = allowZoom;
        allowZoom = enabled;
        if (allowZoom != previous) {
            layoutDone = false;
        }
    }

    public final void setLettersTypeface(FontEntry fontEntry) {
        wfFontConfig = fontEntry;
        Context context = getContext();
        Typeface typeface;
        if (fontEntry.assetPath != null) {
            AssetManager assets = context.getAssets();
            String path = fontEntry.assetPath;
            HashMap cache = TypefaceCache.cache;
            // Typefaces loaded from assets are cached and shared between views
            synchronized (cache) {
                if (!cache.containsKey(path)) {
                    cache.put(path, Typeface.createFromAsset(assets, path));
                }
                typeface = (Typeface) cache.get(path);
            }
        } else {
            typeface = Typeface.defaultFromStyle(Typeface.NORMAL);
        }

        givenLetterPaint.setTypeface(typeface);
        userLetterPaint.setTypeface(typeface);
    }

    public final void setPlayLocked(boolean locked) {
        playLocked = locked;
    }

    public final void set_animHintHighlightColor(int color) {
        hintHighlightColor = color;
        invalidate();
    }

    public final void set_animInvalidFlashColor(int color) {
        invalidFlashColor = color;
        invalidate();
    }

    public final void set_animInvalidHighlightColor(int color) {
        invalidHighlightColor = color;
        invalidate();
    }

    public final void set_animWordHighlightColor(int color) {
        wordHighlightColor = color;
        invalidate();
    }

    public final void setRectWordPuzzleViewListener(ViewMarker wordPuzzleViewMarker) {
        rectWordPuzzleViewListener = wordPuzzleViewMarker;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (puzzle == null) {
            measureSquare(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);

        int gridOffset = borderLineSize;

        BaseGameState current = puzzle;
        float widthPerCell = (widthSize - gridOffset / 2.0F) / current.width;
        float heightPerCell = (heightSize - gridOffset / 2.0F) / current.height;
        float minSide = Math.min(widthPerCell, heightPerCell);

        int cellSize = GameUtils.roundToInt(minSide);

        boolean autoWidth = widthMode == MeasureSpec.EXACTLY || centerHorizontally;
        boolean autoHeight = heightMode == MeasureSpec.EXACTLY || centerVertically;

        int measuredWidth = autoWidth ? (widthSize) : (cellSize * puzzle.width);
        int measuredHeight = autoHeight ? (heightSize) : (cellSize * puzzle.height);

        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!this.layoutDone) {
            int w = this.getWidth();
            int h = this.getHeight();
            BaseGameState puzzle = this.puzzle;
            if (puzzle != null && w > 0 && h > 0) {
                float pad = this.borderLineSize / 2.0F;
                float cell = Math.min((w - pad) / puzzle.width, (h - pad) / puzzle.height);
                this.cellSize = cell;

                float maxCell = this.maxCellSizeIfZoomAllowed;
                float minCell = this.minCellSizeIfZoomAllowed;

                if (this.allowZoom) {
                    if (cell < minCell) {
                        this.cellSize = minCell;
                    } else if (cell > maxCell) {
                        this.cellSize = maxCell;
                    }
                }

                this.offset = new PointF();
                this.dragging = false;

                float baseForMin = Math.max(cell, minCell);
                this.minZoom = Math.min(1.0f, baseForMin / this.cellSize);
                this.maxZoom = Math.max(this.minZoom, maxCell / this.cellSize);

                this.setZoomFactor(1.0f);

                float letterSizeFactor = this.useLargeLetters ? 0.91f : 0.75f;
                FontEntry config = this.wfFontConfig;
                float scale = (config != null ? config.lineSpacing : 1.0f) * letterSizeFactor;

                float size = Math.max(this.minLetterSize, this.cellSize * scale);
                this.givenLetterPaint.setTextSize(size);
                this.userLetterPaint.setTextSize(size);

                float half = this.cellSize / 2.0f;
                Rect bounds = new Rect();
                this.givenLetterPaint.getTextBounds("A", 0, 1, bounds);
                float xOffset = (half - bounds.width() / 2.0f) - bounds.left;
                float yOffset = ((bounds.height() / 2.0f) + half) - bounds.bottom;
                letterOffset = new PointF(xOffset, yOffset);

                this.layoutDone = true;
                this.invalidate();
            } else {
                this.cellSize = 0.0f;
            }
        }

        if (this.layoutDone && !(this.cellSize <= 0.1f)) {
            PointF totalOffset = this.getTotalOffset();
            canvas.save();

            canvas.translate(totalOffset.x, totalOffset.y);
            float zoom = this.zoomFactor;
            if (zoom <= 0.999f || zoom >= 1.001) {
                canvas.scale(zoom, zoom);
            }

            BaseGameState puzzle = this.puzzle;
            for (int col = 0; col < puzzle.width; col++) {

                for (int row = 0; row < puzzle.height; row++) {

                    float left = col * this.cellSize;
                    float top = row * this.cellSize;
                    float right = (col + 1) * this.cellSize;
                    float bottom = (row + 1) * this.cellSize;
                    RectF cellRect = new RectF(left, top, right, bottom);

                    Cell cell = ((Puzzle) this.puzzle).cellAt(col, row);

                    boolean hasInvalid = (this.invalidCells != null) && this.invalidCells[col][row];
                    boolean hasFlash = (this.flashCells != null) && this.flashCells[col][row];
                    boolean isHighlighted = this.isCellHighlighted(col, row);
                    boolean isSelected = this.puzzle.selectedCell == cell;
                    boolean hasHint = (this.hintCells != null) && this.hintCells[col][row];
                    boolean hasWord = (this.selectedWord != null) && this.selectedWord.positions.contains(cell);

                    ColorHolder colorHolder = this.cellColors != null ? this.cellColors[col][row] : null;

                    Paint fillPaint;
                    if (cell.isBlank()) {
                        fillPaint = this.blockCellPaint;
                    } else {
                        fillPaint = this.wordCellPaint;
                        if (colorHolder != null) {
                            fillPaint.setColor(colorHolder.color);
                        } else if (hasWord) {
                            fillPaint.setColor(this.wordHighlightColor);
                        } else if (hasFlash) {
                            fillPaint.setColor(this.invalidFlashColor);
                        } else if (hasHint) {
                            fillPaint.setColor(this.hintHighlightColor);
                        } else if (hasInvalid) {
                            fillPaint.setColor(this.invalidHighlightColor);
                        } else {
                            fillPaint = null;
                        }

                        if (isSelected) {
                            canvas.drawRect(cellRect, this.selectedCellPaint);
                        } else if (isHighlighted) {
                            canvas.drawRect(cellRect, this.touchedCellPaint);
                        }
                    }

                    if (fillPaint != null) {
                        canvas.drawRect(cellRect, fillPaint);
                    }

                    if (!cell.isBlank()) {
                        Puzzle puzzleRef = (Puzzle) this.puzzle;
                        int letterIndex = puzzleRef.cellAt(col, row).letter;
                        char letter = letterIndex >= 0 ? puzzleRef.letters[letterIndex] : '\u0000';

                        if (letter > '\u0000') {
                            float x = cellRect.left + (this.cellSize / 2.0f);
                            float y = cellRect.top + this.letterOffset.y;

                            canvas.drawText(
                                    String.valueOf(letter),
                                    x,
                                    y,
                                    cell.prefilled ? this.givenLetterPaint : this.userLetterPaint
                            );
                        }
                    }
                }
            }

            // Grid lines
            {
                BaseGameState grid = this.puzzle;

                final Paint border = this.borderLinePaint;
                final Paint inner = this.gridLinePaint;

                int rowCount = grid.height;
                if (rowCount >= 0) {
                    int i = 0;
                    while (true) {
                        Paint rowPaint = (i == 0 || i == grid.height) ? border : inner;

                        float halfStroke = rowPaint.getStrokeWidth() / 2.0f;
                        float y = i * this.cellSize;
                        float startX = 0.0f - halfStroke;
                        float endX = grid.width * this.cellSize + halfStroke;

                        canvas.drawLine(startX, y, endX, y, rowPaint);

                        if (i == rowCount) break;
                        i++;
                    }
                }

                int columnCount = grid.width;
                if (columnCount >= 0) {
                    int j = 0;
                    while (true) {
                        Paint colPaint = (j == 0 || j == grid.width) ? border : inner;

                        float x = j * this.cellSize;
                        float yStart = 0.0f;
                        float yEnd = grid.height * this.cellSize;

                        canvas.drawLine(x, yStart, x, yEnd, colPaint);

                        if (j == columnCount) break;
                        j++;
                    }
                }
            }

            // Draw selected word rectangle
            {
                PuzzleWord word = this.selectedWord;
                if (word != null && !word.positions.isEmpty()) {
                    GridPosition startPos = null;
                    GridPosition endPos = null;

                    if (!word.positions.isEmpty()) {
                        startPos = word.positions.get(0);
                    }
                    if (!word.positions.isEmpty()) {
                        endPos = word.positions.get(word.positions.size() - 1);
                    }

                    if (startPos != null && endPos != null) {
                        Paint paint = this.selectedWordRectPaint;

                        int color = this.wordHighlightColor;
                        int r = GameUtils.roundToInt(0.9f * Color.red(color));
                        int g = GameUtils.roundToInt(0.9f * Color.green(color));
                        int b = GameUtils.roundToInt(0.9f * Color.blue(color));
                        paint.setColor(Color.rgb(r, g, b));

                        float left = startPos.x * this.cellSize;
                        float top = startPos.y * this.cellSize;
                        float right = (endPos.x + 1) * this.cellSize;
                        float bottom = (endPos.y + 1) * this.cellSize;

                        canvas.drawRect(left, top, right, bottom, paint);
                    }
                }
            }

            canvas.restore();
            PointF maxOffset = this.getMaxScrollOffset();

            int leftInd = this.indicatorSize(-this.offset.x);
            int topInd = this.indicatorSize(-this.offset.y);
            int rightInd = this.indicatorSize(this.offset.x + maxOffset.x);
            int bottomInd = this.indicatorSize(this.offset.y + maxOffset.y);

            if (leftInd >= 1) {
                ShapeDrawable left = this.leftIndicator;
                left.setBounds(0, 0, leftInd, this.getHeight());
                left.draw(canvas);
            }

            if (topInd >= 1) {
                ShapeDrawable top = this.topIndicator;
                top.setBounds(0, 0, this.getWidth(), topInd);
                top.draw(canvas);
            }

            if (rightInd >= 1) {
                ShapeDrawable right = this.rightIndicator;
                right.setBounds(this.getWidth() - rightInd, 0, this.getWidth(), this.getHeight());
                right.draw(canvas);
            }

            if (bottomInd >= 1) {
                ShapeDrawable bottom = this.bottomIndicator;
                int top = this.getHeight() - bottomInd;
                bottom.setBounds(0, top, this.getWidth(), this.getHeight());
                bottom.draw(canvas);
            }
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (puzzle == null || cellSize <= 0.0f) {
            return false;
        }

        if (allowZoom) {
            zoomDetector.onTouchEvent(event);
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                dragging = false;
                downPoint = new PointF(event.getX(), event.getY());
                lastTouchPoint = new PointF(event.getX(), event.getY());
                return true;
            }

            case MotionEvent.ACTION_UP: {
                boolean shouldTap = !dragging && !touchCancelled && !playLocked;

                Point cellHit = null;

                if (shouldTap) {
                    float x = event.getX();
                    float y = event.getY();

                    if (puzzle != null) {
                        PointF totalOffset = getTotalOffset();

                        int col = (int) Math.floor(((x - totalOffset.x) / (cellSize * zoomFactor)));
                        int row = (int) Math.floor(((y - totalOffset.y) / (cellSize * zoomFactor)));

                        BaseGameState puzzleRef = puzzle;
                        boolean inside =
                                (col >= 0) && (row >= 0) &&
                                        (col < puzzleRef.width) && (row < puzzleRef.height);

                        if (inside) {
                            cellHit = new Point(col, row);
                        }
                    }

                    if (cellHit != null && !playLocked) {
                        invalidCells = null;
                        onCellTapped(cellHit);

                        ViewMarker marker = rectWordPuzzleViewListener;
                        if (marker != null) {
                            GameFragment frag = (GameFragment) marker;

                            PuzzleWord selWord = frag.getPuzzleView().getSelectedWord();

                            WFWordListView wordListView = frag.wordListView;

                            int count = (selWord != null) ? selWord.positions.size() : -1;

                            // Move the word list highlight to the entry matching the selected word's length
                            HighlightStyle style = wordListView.adapter;
                            if (style != null) {
                                int index = Math.max(0, count);
                                ScrollHighlighter highlighter = (ScrollHighlighter) style;
                                int scrollMargin = highlighter.scrollMargin;
                                ColorScheme colors = highlighter.colors;
                                switch (highlighter.orientation) {
                                    case 0: {
                                        View[][] rows = (View[][]) highlighter.sections;
                                        View[] previousViews = rows[highlighter.highlightedIndex];
                                        if (previousViews != null) {
                                            for (View view : previousViews) {
                                                view.setBackgroundColor(Color.TRANSPARENT);
                                            }
                                        }
                                        View[] currentViews = rows[index];
                                        int highlightColor = colors.highlightBackgroundColor;
                                        if (currentViews != null) {
                                            for (View view : currentViews) {
                                                view.setBackgroundColor(highlightColor);
                                            }
                                        }
                                        highlighter.highlightedIndex = index;
                                        TextView oldLabel = highlighter.highlightedLabel;
                                        if (oldLabel != null) {
                                            oldLabel.setTextColor(colors.textColor);
                                            highlighter.highlightedLabel = null;
                                        }
                                        TextView newLabel = highlighter.headerViews[index];
                                        if (newLabel != null) {
                                            newLabel.setTextColor(colors.highlightTextColor);
                                            highlighter.highlightedLabel = newLabel;
                                        }
                                        View item = highlighter.sectionViews[index];
                                        if (item != null) {
                                            Rect scrollRect = new Rect();
                                            Rect visibleRect = new Rect();
                                            HorizontalScrollView scroller = (HorizontalScrollView) highlighter.scrollContainer;
                                            scroller.getHitRect(scrollRect);
                                            scroller.getHitRect(visibleRect);
                                            if (item.getLocalVisibleRect(visibleRect)
                                                    && visibleRect.width() >= item.getWidth()) {
                                                break;
                                            }
                                            int width = scrollRect.width();
                                            int visibleRight = scroller.getScrollX() + width;
                                            if (item.getRight() > visibleRight) {
                                                scroller.smoothScrollTo(item.getRight() - width + scrollMargin, 0);
                                                break;
                                            }
                                            scroller.smoothScrollTo(item.getLeft() - scrollMargin, 0);
                                        }
                                        break;
                                    }
                                    default: {
                                        ViewGroup[] groups = (ViewGroup[]) highlighter.sections;
                                        View previousGroup = groups[highlighter.highlightedIndex];
                                        View currentGroup = groups[index];
                                        if (previousGroup != null) {
                                            previousGroup.setBackgroundColor(Color.TRANSPARENT);
                                        }
                                        if (currentGroup != null) {
                                            currentGroup.setBackgroundColor(colors.highlightBackgroundColor);
                                        }
                                        highlighter.highlightedIndex = index;
                                        TextView oldLabel = highlighter.highlightedLabel;
                                        if (oldLabel != null) {
                                            oldLabel.setTextColor(colors.textColor);
                                            highlighter.highlightedLabel = null;
                                        }
                                        TextView newLabel = highlighter.headerViews[index];
                                        if (newLabel != null) {
                                            newLabel.setTextColor(colors.highlightTextColor);
                                            highlighter.highlightedLabel = newLabel;
                                        }
                                        View item = highlighter.sectionViews[index];
                                        if (item != null) {
                                            Rect scrollRect = new Rect();
                                            Rect visibleRect = new Rect();
                                            ScrollView scroller = (ScrollView) highlighter.scrollContainer;
                                            scroller.getHitRect(scrollRect);
                                            scroller.getHitRect(visibleRect);
                                            if (item.getLocalVisibleRect(visibleRect)
                                                    && visibleRect.height() >= item.getHeight()) {
                                                break;
                                            }
                                            int height = scrollRect.height();
                                            int visibleBottom = scroller.getScrollY() + height;
                                            if (item.getBottom() > visibleBottom) {
                                                scroller.smoothScrollTo(0, item.getBottom() - height + scrollMargin);
                                                break;
                                            }
                                            scroller.smoothScrollTo(0, item.getTop() - scrollMargin);
                                        }
                                        break;
                                    }
                                }
                            }
                        }

                        invalidate();
                    }
                }

                dragging = false;
                touchCancelled = false;
                downPoint = null;
                return true;
            }

            case MotionEvent.ACTION_MOVE: {
                if (allowZoom && !touchCancelled && downPoint != null) {

                    float dx = event.getX() - downPoint.x;
                    float dy = event.getY() - downPoint.y;

                    float stepX = event.getX() - lastTouchPoint.x;
                    float stepY = event.getY() - lastTouchPoint.y;

                    lastTouchPoint = new PointF(event.getX(), event.getY());

                    if (!dragging) {
                        if (Math.abs(dx) >= scrollAboveDelta || Math.abs(dy) >= scrollAboveDelta) {
                            dragging = true;
                        }
                    }

                    if (dragging) {
                        offset.set(offset.x + stepX, offset.y + stepY);
                        updateOffsets();
                    }
                }
                return true;
            }

            default:
                return super.onTouchEvent(event);
        }
    }
}
