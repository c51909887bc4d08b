/*
 * Draws an animated sine wave made of up to three lines, centered vertically, for two modes:
 * recording voice and loading a result. Layout sets the sample spacing and the center line. Each
 * onDraw rebuilds the paths from the current amplitude, state, wavelength and phase, then advances
 * the phase and, while startInvalidate is in effect, asks for the next frame. While recording, a
 * bell-shaped mask tapers the wave toward both edges and all three lines are drawn. While loading,
 * the amplitude is constant across the width and only two lines are drawn. Callers feed the height
 * with setAmplitude and switch mode with setState.
 */
package com.yunos.alimobilesearch.ui.input;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.hw.msdroid.R;

public final class LoadingView extends View {

    /**
     * These initializers call getResources(), which works because field initializers run after the
     * View super constructor has returned.
     */
    private final float MAJOR_LINE_THICKNESS = getResources().getDimension(
            R.dimen.voice_view_major_line);
    private final float MINOR_LINE_THICKNESS = getResources().getDimension(
            R.dimen.voice_view_minor_line);
    private final float WAVE_LENGTH_TALK = getResources().getDimension(
            R.dimen.voice_view_wave_length);
    /**
     * The loading wavelength is the talking wavelength times one, so setState in practice changes
     * only the speed between the two states.
     */
    private final float WAVE_LENGTH_LOAD = WAVE_LENGTH_TALK * 1f;
    private int mState;
    public static final int RECORDING_VOICE = 0;
    public static final int LOADING_RESULT = 1;

    /**
     * Phase advance in radians per drawn frame: the fast value is used while recording and the
     * slow one while loading.
     */
    private static final double SPEED_SLOW = 0.04;
    private static final double SPEED_FAST = 0.12;

    /**
     * onLayout's step divides the width into SAMPLE_RATE - 1 gaps, and TRANSITION_RATE (50) is the
     * sample index where the recording envelope peaks.
     */
    private static final int SAMPLE_RATE = 100;
    private static final int TRANSITION_RATE = SAMPLE_RATE / 2;

    private double step; // Span of x-axis
    private int halfHeight; // Half of height
    private double[] amplitudeMask; // Amplitude-mask of current wave
    private double waveLength; // The wavelength of the wave
    private double speed; // Speed of the wave
    private double beta; // The phase offset of the wave


    private Paint mPaint;
    private Path mPathMajor;
    private Path mPathMinorTom;
    private Path mPathMinorJerry;
    
    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initParams();
    }

    private void initParams() {

        // Precompute mask and path
        amplitudeMask = new double[TRANSITION_RATE + 1];
        // Holds exp(-x²) for x from 0 to 1.6 in 50 equal steps, so entry 0 is 1 and entry 50 is
        // about 0.077; generateLinePath reads it mirrored to form a bell-shaped envelope.
        for (int i = 0; i <= TRANSITION_RATE; i++) {
            double x = ((double) i * 1.6) / (double) TRANSITION_RATE;
            amplitudeMask[i] = Math.exp(-(x * x));
        }

        initViews();

        resetParams();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // halfHeight becomes the y = 0 line in onDraw; step is recomputed on every layout so the
        // samples follow width changes, e.g. a width of 990 gives a step of 10.
        halfHeight = getHeight() >> 1;
        step = (double) getWidth() / (double) (SAMPLE_RATE - 1);
    }

    private void initViews() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setPathEffect(new CornerPathEffect(1f));
        setLayerType(View.LAYER_TYPE_HARDWARE, mPaint);

        mPathMajor = new Path();
        mPathMinorTom = new Path();
        mPathMinorJerry = new Path();
        mPathMajor.moveTo(0, 0);
        mPathMinorTom.moveTo(0, 0);
        mPathMinorJerry.moveTo(0, 0);
    }

    /**
     * Returns to recording mode with fast speed, talking wavelength and a flat wave; beta is not
     * reset, so the phase continues from where it was.
     */
    public void resetParams() {
        waveLength = WAVE_LENGTH_TALK;
        mState = RECORDING_VOICE;
        speed = SPEED_FAST;
        maxAmplitude = 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Moves the origin to the vertical center, so positive sine values are drawn below it.
        canvas.translate(0, halfHeight);
        canvas.drawColor(Color.TRANSPARENT);

        generateLinePath(maxAmplitude);
        mPaint.setStrokeWidth(MAJOR_LINE_THICKNESS);
        mPaint.setColor(getResources().getColor(R.color.speech_major_line_color));
        canvas.drawPath(mPathMajor, mPaint);

        mPaint.setStrokeWidth(MINOR_LINE_THICKNESS);
        mPaint.setColor(getResources().getColor(R.color.speech_minor_line_color));
        canvas.drawPath(mPathMinorTom, mPaint);
        
        // The third line is shown only while recording, although its path is rebuilt in both
        // states.
        if (mState == RECORDING_VOICE)
            canvas.drawPath(mPathMinorJerry, mPaint);
        // The phase grows each frame and wraps at 2π; because theta is x / waveLength - beta,
        // crests move toward larger x, and at speed 0.12 one full cycle takes about 53 frames.
        beta = (beta + speed) % (2 * Math.PI);
        // Self-scheduling loop: each frame requests the next one until stopInvalidate clears the
        // flag.
        if (shouldInvalidate)
            invalidate();
    }

    /**
     * Rebuilds all three paths in place; onDraw passes the maxAmplitude field, which this
     * parameter shadows.
     */
    private void generateLinePath(int maxAmplitude) {
        float x = 0;
        double theta = -beta;
        double alpha = 0;
        double alpha2 = alpha;

        mPathMajor.reset();
        mPathMinorTom.reset();
        mPathMinorJerry.reset();
        
        // In loading state every point uses the full amplitude, and so do the minor lines; in
        // recording state alpha is still 0 here, so each path starts at y = 0.
        if (mState == LOADING_RESULT) {
            alpha = maxAmplitude;
            alpha2 = alpha;
        }
        mPathMajor.moveTo(x, (float) (Math.sin(theta) * alpha));
        // Tom is the major wave shifted by π, which mirrors it about the center line; Jerry is
        // shifted by π/2 at half of alpha2.
        mPathMinorTom.moveTo(x, (float) (Math.sin(theta- Math.PI) * alpha2));
        mPathMinorJerry.moveTo(x, (float) (Math.sin(theta - Math.PI / 2) * alpha2 * 0.5));
        
        for (int i = 0; i <= SAMPLE_RATE; ++i, x += step) {
            theta = x / waveLength - beta;

            if (mState == RECORDING_VOICE) {
                alpha = maxAmplitude;
                // The mask index runs from 49 down to 0 on the left half and from 0 up to 50 on
                // the right half, so the envelope peaks in the middle; i = 0 reads entry 49,
                // giving about 0.086 of maxAmplitude, and i = 50 reads entry 0, giving the full
                // value.
                if (i < TRANSITION_RATE) {
                    alpha *= amplitudeMask[TRANSITION_RATE - i - 1];
                } else if (i >= TRANSITION_RATE) {
                    alpha *= amplitudeMask[i + TRANSITION_RATE - SAMPLE_RATE];
                }
                // While recording, the minor lines use half the major amplitude, and Jerry halves
                // it again to a quarter.
                alpha2 = alpha * 0.5;
            }
            
            mPathMajor.lineTo(x, (float) (Math.sin(theta) * alpha));
            mPathMinorTom.lineTo(x, (float) (Math.sin(theta- Math.PI) * alpha2));
            mPathMinorJerry.lineTo(x, (float) (Math.sin(theta- Math.PI/2) * alpha2 * 0.5));
            
        }
        mPathMajor.lineTo(getWidth(), (float) (Math.sin(theta) * alpha));
        mPathMinorTom.lineTo(getWidth(), (float) (Math.sin(theta - Math.PI) * alpha2));
        mPathMinorJerry.lineTo(getWidth(), (float) (Math.sin(theta - Math.PI / 2) * alpha2 * 0.5));

    }

    private boolean shouldInvalidate = false;
    /**
     * Peak wave height in pixels from the center line; 0 draws flat lines.
     */
    private int maxAmplitude;

    /**
     * The direct invalidate triggers the first onDraw, which then keeps requesting frames on its
     * own.
     */
    public void startInvalidate() {
        shouldInvalidate = true;
        invalidate();
    }

    /**
     * Ends the loop after the frame already requested has been drawn; the last picture stays on
     * screen.
     */
    public void stopInvalidate() {
        shouldInvalidate = false;
    }

    public void setAmplitude(int amplitude) {
        maxAmplitude = amplitude;
    }

    public int getAmplitude() {
        return maxAmplitude;
    }

    /**
     * This wavelength holds until the next setState or resetParams; a larger value stretches the
     * wave, since theta is x divided by it.
     */
    public void setWaveLength(double length) {
        waveLength = length;
    }

    public double getWaveLength() {
        return waveLength;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public double getSpeed() {
        return speed;
    }

    /**
     * A value equal to neither constant gets the recording speed and wavelength here, but
     * generateLinePath sets no amplitude for it, so its lines are flat.
     */
    public void setState(int state) {
        mState = state;
        if (mState == LOADING_RESULT) {
            speed = SPEED_SLOW;
            waveLength = WAVE_LENGTH_LOAD;
        } else {
            speed = SPEED_FAST;
            waveLength = WAVE_LENGTH_TALK;
        }
    }

    public int getState() {
        return mState;
    }
}
