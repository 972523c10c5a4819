package ZipperPackage;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

import listeners.ScrollListener;
import utils.Callback;

/**
 * The zipper over the lock screen. The zipper wallpaper covers the view, closed along a vertical
 * line down its middle. The pull sits on that line at position, from the top (0, closed) to the
 * bottom (1, open); above it the two halves part in a V, with the row image along both edges, and
 * what lies behind the view shows through.
 */
public class zipperView extends View {

    public Callback readyCallback;
    public float position;
    Bitmap wallpaper, row, pull;
    ScrollListener scrollListener;
    ValueAnimator animator;
    float touchOffset;
    final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    final Path path = new Path();
    final RectF rect = new RectF();

    public zipperView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Decodes the wallpaper at the asset path given and the row and zipper named under rows/ and
     * zippers/, then calls readyCallback.
     */
    public void load(String wallpaperPath, String rowName, String zipperName) {
        try {
            wallpaper = decode(wallpaperPath);
            row = decode("rows/" + rowName);
            pull = decode("zippers/" + zipperName);
        } catch (IOException e) {
            Log.e("zipperView", "load failed " + e.getMessage());
            return;
        }
        invalidate();
        readyCallback.onResult(this);
    }

    Bitmap decode(String assetPath) throws IOException {
        InputStream in = getContext().getAssets().open(assetPath);
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
    }

    public void setOnScrollListener(ScrollListener listener) {
        scrollListener = listener;
    }

    public void open() {
        animateTo(1, 300);
    }

    public void close() {
        animateTo(0, 300);
    }

    public void moveToCenter() {
        animateTo(0.5f, 300);
    }

    public void reset(int duration) {
        animateTo(0, duration);
    }

    void animateTo(float target, int duration) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(position, target).setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                position = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    /**
     * The pull is a fifth of the view wide, at its image's aspect ratio.
     */
    float pullWidth() {
        return getWidth() / 5f;
    }

    float pullHeight() {
        return pullWidth() * pull.getHeight() / pull.getWidth();
    }

    float pullTop() {
        return position * (getHeight() - pullHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (pull == null) {
            return;
        }
        float w = getWidth(), h = getHeight(), cx = w / 2;
        float apex = pullTop() + pullHeight() / 2;
        // Half the width of the V at the top edge.
        float gap = cx * position;
        path.reset();
        path.moveTo(0, 0);
        path.lineTo(cx - gap, 0);
        path.lineTo(cx, apex);
        path.lineTo(cx + gap, 0);
        path.lineTo(w, 0);
        path.lineTo(w, h);
        path.lineTo(0, h);
        path.close();
        canvas.save();
        canvas.clipPath(path);
        rect.set(0, 0, w, h);
        canvas.drawBitmap(wallpaper, null, rect, paint);
        canvas.restore();
        drawRow(canvas, cx - gap, 0, cx, apex);
        drawRow(canvas, cx + gap, 0, cx, apex);
        drawRow(canvas, cx, apex, cx, h);
        rect.set(cx - pullWidth() / 2, pullTop(), cx + pullWidth() / 2, pullTop() + pullHeight());
        canvas.drawBitmap(pull, null, rect, paint);
    }

    /**
     * Stretches the row image along the line from (x0, y0) to (x1, y1).
     */
    void drawRow(Canvas canvas, float x0, float y0, float x1, float y1) {
        float half = getWidth() / 40f;
        canvas.save();
        canvas.translate(x0, y0);
        canvas.rotate((float) -Math.toDegrees(Math.atan2(x1 - x0, y1 - y0)));
        rect.set(-half, 0, half, (float) Math.hypot(x1 - x0, y1 - y0));
        canvas.drawBitmap(row, null, rect, paint);
        canvas.restore();
    }

    /**
     * A drag has to start on the pull, or the touch goes to the views below; the moves and the
     * release of a drag come here only when its start did.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (pull == null || Math.abs(event.getX() - getWidth() / 2f) > pullWidth()
                        || y < pullTop() - pullWidth() / 2 || y > pullTop() + pullHeight() + pullWidth() / 2) {
                    return false;
                }
                if (animator != null) {
                    animator.cancel();
                }
                touchOffset = y - pullTop();
                scrollListener.onScrollStart();
                return true;
            case MotionEvent.ACTION_MOVE:
                position = Math.min(1, Math.max(0, (y - touchOffset) / (getHeight() - pullHeight())));
                invalidate();
                scrollListener.onScrolling(position);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                scrollListener.onScrollFinish(position);
                return true;
        }
        return false;
    }
}
