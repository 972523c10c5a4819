package com.andrognito.patternlockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import com.andrognito.patternlockview.listener.PatternLockViewListener;

/**
 * Stand-in for the pattern lock library's view, which no registry here serves: a 3x3 grid of dots
 * that a drag links into a pattern.
 */
public class PatternLockView extends View {

    public static class Dot {
        public final int row, column;

        Dot(int row, int column) {
            this.row = row;
            this.column = column;
        }
    }

    /**
     * Handed to onComplete as it is, so a listener may clear it to start a new entry.
     */
    final List<Dot> pattern = new ArrayList<>();
    final List<PatternLockViewListener> listeners = new ArrayList<>();
    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PatternLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(10);
    }

    public void addPatternLockListener(PatternLockViewListener listener) {
        listeners.add(listener);
    }

    float cellWidth() {
        return getWidth() / 3f;
    }

    float cellHeight() {
        return getHeight() / 3f;
    }

    /**
     * The dot under (x, y) that is not in the pattern yet, or null. Only the inner part of a cell
     * counts, so a drag can pass between dots.
     */
    Dot newDotAt(float x, float y) {
        int column = (int) (x / cellWidth()), row = (int) (y / cellHeight());
        double distance = Math.hypot(x - (column + 0.5f) * cellWidth(), y - (row + 0.5f) * cellHeight());
        if (x < 0 || y < 0 || column > 2 || row > 2 || distance > Math.min(cellWidth(), cellHeight()) * 0.35f) {
            return null;
        }
        for (Dot dot : pattern) {
            if (dot.row == row && dot.column == column) {
                return null;
            }
        }
        return new Dot(row, column);
    }

    void add(Dot dot) {
        pattern.add(dot);
        invalidate();
        for (PatternLockViewListener listener : listeners) {
            listener.onProgress(new ArrayList<>(pattern));
        }
    }

    /**
     * A touch that starts away from the dots is left to the views below.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!pattern.isEmpty()) {
                    pattern.clear();
                    invalidate();
                    for (PatternLockViewListener listener : listeners) {
                        listener.onCleared();
                    }
                }
                Dot first = newDotAt(event.getX(), event.getY());
                if (first == null) {
                    return false;
                }
                for (PatternLockViewListener listener : listeners) {
                    listener.onStarted();
                }
                add(first);
                return true;
            case MotionEvent.ACTION_MOVE:
                Dot dot = newDotAt(event.getX(), event.getY());
                if (dot != null) {
                    add(dot);
                }
                return true;
            case MotionEvent.ACTION_UP:
                for (PatternLockViewListener listener : listeners) {
                    listener.onComplete(pattern);
                }
                invalidate();
                return true;
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(cellWidth(), cellHeight()) * 0.12f;
        paint.setColor(0xFFFFB300);
        for (int i = 1; i < pattern.size(); i++) {
            Dot from = pattern.get(i - 1), to = pattern.get(i);
            canvas.drawLine((from.column + 0.5f) * cellWidth(), (from.row + 0.5f) * cellHeight(),
                    (to.column + 0.5f) * cellWidth(), (to.row + 0.5f) * cellHeight(), paint);
        }
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                paint.setColor(0xFFECEFF1);
                for (Dot dot : pattern) {
                    if (dot.row == row && dot.column == column) {
                        paint.setColor(0xFFFFB300);
                    }
                }
                canvas.drawCircle((column + 0.5f) * cellWidth(), (row + 0.5f) * cellHeight(), radius, paint);
            }
        }
    }
}
