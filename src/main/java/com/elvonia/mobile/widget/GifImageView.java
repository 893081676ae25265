/*
 * Plays a Movie, either decoded from a raw resource or passed in directly, scaled to fit the
 * measured space and centred. onMeasure picks the scale and onLayout the centring offsets. onDraw
 * advances movieTime from the uptime clock, draws that frame and asks for the next draw while the
 * view is visible. Playback runs once: when elapsed time passes the movie's duration, updateFrame
 * pauses on the last frame and notifies callBack. setPaused, reset, restart and play control the
 * clock fields movieStart and movieTime, which updateFrame and drawFrame share.
 */
package com.elvonia.mobile.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.elvonia.taocz.R;

/**
 * An {@link ImageView} that plays a Gif.
 */
public class GifImageView extends ImageView {

    private static final int DEFAULT_DURATION = 1000;


    private int movieResId;
    private Movie movie;

    /**
     * Uptime in milliseconds at which playback counts as started. 0 means unset, and updateFrame
     * then sets it at the next frame.
     */
    private long movieStart;
    /**
     * Position in the movie, in milliseconds, of the frame that drawFrame shows.
     */
    private int movieTime = 0;
    private volatile boolean paused = false;


    private float offsetX;
    private float offsetY;
    private float scale;
    private boolean visible = true;
    private int scaledHeight;
    private int scaledWidth;
    public OnLoopCompleteListener callBack;

    public interface OnLoopCompleteListener{
        public void onLoopComplete();
    }

    public GifImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GifImageView(Context context) {
        this(context, null);
    }

    public GifImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    @SuppressLint("NewApi")
    private void init(Context context, AttributeSet attrs, int defStyle) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        TypedArray array = context.obtainStyledAttributes(attrs,
                R.styleable.GifImageView, defStyle, R.style.Widget_GifImageView);

        // -1 means no resource, so no movie is decoded and the view measures like an empty one.
        movieResId = array.getResourceId(0, -1);
        paused = array.getBoolean(1, false);

        array.recycle();

        if (movieResId != -1) {
            movie = Movie.decodeStream(getResources().openRawResource(movieResId));
        }
    }

    public void setCallBack(OnLoopCompleteListener callBack){
        this.callBack = callBack;
    }

    public void setMovieResource(int movieResId) {
        this.movieResId = movieResId;
        // Decodes on the calling thread. requestLayout makes onMeasure rescale to the new movie's
        // size.
        movie = Movie.decodeStream(getResources().openRawResource(this.movieResId));
        requestLayout();
    }

    public void setMovie(Movie movie) {
        this.movie = movie;
        requestLayout();
    }

    public Movie getMovie() {
        return movie;
    }

    public void setMovieTime(int time) {
        movieTime = time;
        invalidate();
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
        if (!paused) {
            // Resuming moves the start back by the current position, so play continues where it
            // stopped. For example, paused at movieTime 300 and resumed at uptime 9000, movieStart
            // becomes 8700.
            movieStart = android.os.SystemClock.uptimeMillis() - movieTime;
        }
        invalidate();
    }

    public boolean isPaused() {
        return this.paused;
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (movie != null) {
            int movieWidth = movie.width();
            int movieHeight = movie.height();

            /*
             * Calculate horizontal scaling
             */
            float scaleH = 1f;
            int measureModeWidth = MeasureSpec.getMode(widthMeasureSpec);

            // An unspecified mode gives no limit, so that axis keeps a ratio of 1.
            if (measureModeWidth != MeasureSpec.UNSPECIFIED) {
                int maximumWidth = MeasureSpec.getSize(widthMeasureSpec);
                scaleH = (float) movieWidth / (float) maximumWidth;
            }

           /*
            * calculate vertical scaling
            */
            float scaleW = 1f;
            int measureModeHeight = MeasureSpec.getMode(heightMeasureSpec);

            if (measureModeHeight != MeasureSpec.UNSPECIFIED) {
                int maximumHeight = MeasureSpec.getSize(heightMeasureSpec);
                scaleW = (float) movieHeight / (float) maximumHeight;
            }

            /*
             * calculate overall scale
             */
            scale = 1f/Math.max(scaleH, scaleW);

            scaledWidth = (int)(this.movie.width() * scale);
            scaledHeight = (int)(this.movie.height() * scale);

            setMeasuredDimension(scaledWidth, scaledHeight);
        } else {
            setMeasuredDimension(getSuggestedMinimumWidth(), getSuggestedMinimumHeight());
        }
    }

    @Override protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Centres the scaled frame when the view ends up larger than the measured size.
        this.offsetX = ((float) getWidth() - (scaledWidth)) / 2.0f;
        this.offsetY = ((float) getHeight() - scaledHeight) / 2.0f;

        this.visible = getVisibility() == View.VISIBLE;
    }

    @Override protected void onDraw(Canvas canvas) {
        if (movie != null) {
            // While playing, each draw advances the frame and asks for the next draw, which keeps
            // the animation running. A paused view just redraws the frame it holds.
            if (!paused) {
                updateFrame();
                drawFrame(canvas);
                invalidateIfVisible();
            } else {
                drawFrame(canvas);
            }
        }
    }

    @SuppressLint("NewApi")
    private void invalidateIfVisible() {
        if (visible) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // Ties the next draw to the display's animation frame where the platform supports
                // it.
                postInvalidateOnAnimation();
            } else {
                invalidate();
            }
        }
    }

    private void updateFrame() {
        final long now = android.os.SystemClock.uptimeMillis();
        int dur = movie.duration();

        if (dur == 0) {
            dur = DEFAULT_DURATION;
        }

        // Calculate current movie time.
        if (movieStart == 0) {
            // The start is set at the first frame. With dur 1000 and a first frame at uptime
            // 5000, movieStart is 5000 and the loop completes after uptime 6000.
            movieStart = now;
        }

        movieTime = (int) ((now - movieStart) % dur);

        // Once the elapsed time passes one duration, playback stops on the final frame. With dur
        // 1000 and movieStart 5000, a draw at uptime 6016 pauses with movieTime 999.
        if (now - movieStart > dur) {
            setPaused(true);
            movieTime = dur-1;
            if (callBack != null)
                callBack.onLoopComplete();
        }
    }
    
    
    
    /**
     * A movie must be set, because updateFrame reads its duration. With a cleared start,
     * updateFrame sets movieTime to 0 (0 % dur), so this holds the first frame.
     */
    public void reset() {
        movieStart = 0;
        updateFrame();
        setPaused(true);
    }
    
    /**
     * Starts again from the first frame and keeps playing.
     */
    public void restart() {
        movieStart = 0;
        updateFrame();
        setPaused(false);
    }

    /**
     * Plays the movie once from its first frame; without a movie it does nothing.
     */
    public void play() {
        if (movie != null) {
            restart();
        }
    }



    private void drawFrame(Canvas canvas) {
        movie.setTime(movieTime);
        canvas.save();
        // The offsets are in view pixels, so dividing them by scale places the frame at the same
        // spot on the scaled canvas.
        canvas.scale(scale, scale);
        movie.draw(canvas, offsetX / scale, offsetY / scale);
        canvas.restore();
    }

    @SuppressLint("NewApi")
    @Override public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        // While the screen is off, the draw loop stops asking for frames; turning the screen on
        // starts it again.
        GifImageView.this.visible =  screenState==SCREEN_STATE_ON;
        invalidateIfVisible();
    }
    @Override
    @SuppressLint("NewApi")
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        GifImageView.this.visible = visibility == VISIBLE;
        invalidateIfVisible();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        GifImageView.this.visible = visibility == VISIBLE;
        invalidateIfVisible();
    }

}
