/*
 * Renders an optical flicker code as a custom view: a background bitmap plus five bar slots, four
 * data bars and one clock bar, drawn in white. Each onDraw call draws exactly one frame, then
 * sleeps 15 ms and invalidates itself, so the animation runs for as long as the view is drawn.
 * Without a ZKA version, the FlickerState/ClockPhase machine alternates a four-tick sync preamble
 * with sending the entries of flickerData. With a version, sequenceIndex instead walks the encoded
 * bytes nibble by nibble. Both paths draw through drawSegments, which also records the next phase
 * and the bits it drew.
 */
package de.belbenia.smartphone.android.module.taninput.ui.inputtan.flicker;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import app.logging.DebugLog;
import app.util.DimensionUtils;
import app.resources2.DrawableResources;
import app.tan.network.model.TanChallenge;
import de.belbenia.smartphone.android.module.taninput.ui.inputtan.flicker.support.FlickerEncoder;

public class FlickerView extends View {

    private static final String LOG_TAG = FlickerView.class.getSimpleName();

    private static final float BASE_WIDTH = 213.0f;
    private static final float BASE_HEIGHT = 409.0f;
    private static final float FLICKER_MARGIN_MR = 6.0f;
    private static final float SEGMENT_BAR_HEIGHT = 50.0f;
    private static final float SEGMENT_GAP = 15.0f;
    private static final float FLICKER_INNER_OFFSET_MR = 43.0f;
    private static final float SEGMENT_TOP_OR_LEFT_OFFSET = 36.0f;
    private static final float SEGMENT_TOTAL_LENGTH = 141.0f;

    /**
     * Each tick spans four frames, two with the clock bar and then two without. In sync the cycle
     * is CLOCK1_DOWN, CLOCK2_UP, CLOCK1_UP, CLOCK2_DOWN, and stepSync picks new bits at
     * CLOCK1_DOWN. In transmit it is CLOCK1_UP, CLOCK2_UP, CLOCK1_DOWN, CLOCK2_DOWN, and
     * stepTransmit advances bitIndex on the last frame.
     */
    private enum ClockPhase {
        CLOCK1_UP {
            @Override
            void drawFlickerSync(FlickerView view, Canvas canvas) {
                view.drawBits(canvas, false, false, ClockPhase.CLOCK2_DOWN);
            }

            @Override
            void drawFlickerTransmit(FlickerView view, Canvas canvas) {
                view.drawBits(canvas, true, true, ClockPhase.CLOCK2_UP);
            }
        },
        CLOCK2_UP {
            @Override
            void drawFlickerSync(FlickerView view, Canvas canvas) {
                view.drawBits(canvas, true, false, ClockPhase.CLOCK1_UP);
            }

            @Override
            void drawFlickerTransmit(FlickerView view, Canvas canvas) {
                view.drawBits(canvas, true, true, ClockPhase.CLOCK1_DOWN);
            }
        },
        CLOCK1_DOWN {
            @Override
            void drawFlickerSync(FlickerView view, Canvas canvas) {
                view.stepSync(canvas);
            }

            @Override
            void drawFlickerTransmit(FlickerView view, Canvas canvas) {
                view.drawBits(canvas, false, true, ClockPhase.CLOCK2_DOWN);
            }
        },
        CLOCK2_DOWN {
            @Override
            void drawFlickerSync(FlickerView view, Canvas canvas) {
                view.drawBits(canvas, false, false, ClockPhase.CLOCK1_DOWN);
            }

            @Override
            void drawFlickerTransmit(FlickerView view, Canvas canvas) {
                view.stepTransmit(canvas);
            }
        };

        abstract void drawFlickerSync(FlickerView view, Canvas canvas);
        abstract void drawFlickerTransmit(FlickerView view, Canvas canvas);
    }

    /**
     * Selects which of the current phase's two methods runs; only stepSync and stepTransmit change
     * it.
     */
    private enum FlickerState {
        SYNC {
            @Override
            void drawFlicker(FlickerView view, Canvas canvas) {
                view.phase.drawFlickerSync(view, canvas);
            }
        },
        TRANSMIT {
            @Override
            void drawFlicker(FlickerView view, Canvas canvas) {
                view.phase.drawFlickerTransmit(view, canvas);
            }
        };

        abstract void drawFlicker(FlickerView view, Canvas canvas);
    }

    private Paint paint;

    private FlickerState state = FlickerState.SYNC;
    private ClockPhase phase = ClockPhase.CLOCK1_DOWN;
    /**
     * In SYNC, counts completed sync ticks from 0 to 3; in TRANSMIT, it is the flickerData index
     * being shown. It is reset to 0 on each switch.
     */
    private int bitIndex;
    private byte[] flickerData;
    private int dataLength;
    /**
     * Zero selects the state machine. Otherwise it is a frame counter whose value divided by 4 is
     * the byte index, and once nonzero it stays at 2 or above, so the mode never changes.
     */
    private int sequenceIndex = 0;
    /**
     * Bits drawn last, reused by the frames that repeat the current tick instead of reading
     * flickerData.
     */
    private byte currentBits;
    private Bitmap background;
    private float scaleFactor = 1.0f;

    /**
     * Converted once with DimensionUtils.dpToPx; drawSegments and onMeasure multiply these by
     * scaleFactor on every use, so a scale change needs no recomputation.
     */
    private float baseWidth;
    private float baseHeight;
    private float margin;
    private float segmentHeight;
    private float segmentGap;
    private float innerOffset;
    private float offsetY;
    private float segmentSpan;

    public FlickerView(Context context, final TanChallenge tanChallenge, float flickerScaleFactor) {
        super(context);
        this.scaleFactor = flickerScaleFactor;
        Resources res = context.getResources();
        this.background = BitmapFactory.decodeResource(res, DrawableResources.rsct_opttan_mr_bg);

        this.flickerData = FlickerEncoder.encodeChallenge(tanChallenge);
        this.dataLength = flickerData.length;

        // With a ZKA version, the nibble sequencer starting at 2 is used instead of the state
        // machine.
        if (tanChallenge.getZkaVersion() != null) {
            sequenceIndex = 2;
        }
        this.paint = new Paint();
        // -1 is opaque white as an ARGB int; the data bars and the clock bar both use this paint.
        this.paint.setColor(-1);

        this.baseWidth = DimensionUtils.dpToPx(getContext(), BASE_WIDTH);
        this.baseHeight = DimensionUtils.dpToPx(getContext(), BASE_HEIGHT);
        this.margin = DimensionUtils.dpToPx(getContext(), FLICKER_MARGIN_MR);
        this.segmentHeight = DimensionUtils.dpToPx(getContext(), SEGMENT_BAR_HEIGHT);
        this.segmentGap = DimensionUtils.dpToPx(getContext(), SEGMENT_GAP);
        this.innerOffset = DimensionUtils.dpToPx(getContext(), FLICKER_INNER_OFFSET_MR);
        this.offsetY = DimensionUtils.dpToPx(getContext(), SEGMENT_TOP_OR_LEFT_OFFSET);
        this.segmentSpan = DimensionUtils.dpToPx(getContext(), SEGMENT_TOTAL_LENGTH);
    }

    /**
     * Draws a set of flicker segments on the canvas.
     *
     * @param canvas                the canvas to draw on
     * @param drawBlack             whether to draw the clock bar after the four data bars
     * @param dataBits              bitmask of the four data bars to draw
     * @param nextPhase             the clock phase to transition to after this draw
     */
    private void drawSegments(Canvas canvas, boolean drawBlack, byte dataBits, ClockPhase nextPhase) {
        // Bar thickness and the gap between bars. Example at scale 1, in the constants' units:
        // portrait bars span 49-99, 114-164, 179-229 and 244-294 from the top, and the clock bar
        // 309-359.
        float width = this.segmentHeight * this.scaleFactor;
        float segmentStartx = this.segmentGap * this.scaleFactor;
        int ordentation = getContext().getResources().getConfiguration().orientation;
        // Orientation 2 is Configuration.ORIENTATION_LANDSCAPE. Bars are drawn outside the rotated
        // background transform, so landscape positions are computed here as vertical bars stepping
        // leftwards.
        boolean landscape = ordentation == 2;
        float top;
        float right;
        float bottom;
        float left;
        if (landscape) {
            // Mirrors the portrait top offset from the far side of the rotated background: 409 - 6
            // - 43 = 360 at scale 1.
            right =  (this.baseHeight - this.margin - this.innerOffset) * this.scaleFactor;
            top = this.offsetY * this.scaleFactor;
            left = right - width;
            bottom =  this.segmentSpan * this.scaleFactor + top;
        }
        else {
            left = this.offsetY * this.scaleFactor;
            top =  (this.margin + this.innerOffset) * this.scaleFactor;
            right = this.segmentSpan * this.scaleFactor + left;
            bottom = top + width;
        }

        for (int i = 0; i < 4; i++) {
            // i = 0 maps to bit value 8 and i = 3 to 1, so dataBits 10 (1010) lights the first and
            // third bars; only the low four bits are tested.
            byte segmentBit = (byte) Math.pow(2, 3 - i);
            if ((dataBits & segmentBit) != 0) {
                canvas.drawRect(left, top, right, bottom, this.paint);
            }
            // Positions advance even for bars that are not drawn, so after the loop the rectangle
            // describes the fifth slot, used for the clock bar.
            if (landscape) {
                right = left - segmentStartx;
                left = right - width;
            }
            else {
                top = bottom + segmentStartx;
                bottom = top + width;
            }
        }

        if (drawBlack) {
            canvas.drawRect(left, top, right, bottom, this.paint);
        }

        // Sequence mode passes null here, which is harmless because that mode never reads phase.
        this.phase = nextPhase;
        this.currentBits = dataBits;
    }

    /**
     * Delegates to {@link #drawSegments} using either the byte at the current data position
     * or the previously drawn bits.
     */
    private void drawBits(Canvas canvas, boolean drawBlack, boolean drawFromData, ClockPhase nextPhase) {
        // flickerData is read at bitIndex only when drawFromData is set, which happens only in
        // TRANSMIT, where bitIndex stays below dataLength.
        drawSegments(canvas, drawBlack, (drawFromData) ? this.flickerData[this.bitIndex] : currentBits, nextPhase);
    }

    /**
     * Advances the optical sync state machine by one tick. After four ticks the view switches
     * to transmitting the data.
     */
    private void stepSync(Canvas canvas) {
        // The first sync tick shows no data bars; the following three show all four (15).
        byte segmentBits = (byte) ((this.bitIndex == 0) ? 0 : 15);
        ClockPhase clockPhase = ClockPhase.CLOCK2_UP;
        this.bitIndex++;
        // After the fourth tick the view switches to TRANSMIT, starting at CLOCK1_UP. This frame
        // still draws sync bits, and resetting bitIndex makes transmission start at the first
        // entry.
        if (this.bitIndex == 4) {
            this.state = FlickerState.TRANSMIT;
            clockPhase = ClockPhase.CLOCK1_UP;
            this.bitIndex = 0;
        }
        drawSegments(canvas, true, segmentBits, clockPhase);
    }

    /**
     * Advances the data transmission state machine by one tick; if the set of data bits has been fully transmitted, returns to sync state.
     */
    private void stepTransmit(Canvas canvas) {
        drawBits(canvas, false, true, ClockPhase.CLOCK1_UP);
        this.bitIndex++;
        // Wrapping around reruns the four-tick sync before each repeat of the data.
        if (this.bitIndex >= this.dataLength) {
            this.state = FlickerState.SYNC;
            this.phase = ClockPhase.CLOCK1_DOWN;
            this.bitIndex = 0;
        }
    }

    public void setScaleFactor(float scaleFactor) {
        this.scaleFactor = scaleFactor;
        // onMeasure derives the view's size from scaleFactor, so a relayout is needed, not just a
        // redraw.
        this.requestLayout();
    }

    public float getScaleFactor() {
        return this.scaleFactor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // save/restore confine the rotation and scaling to the background; the bars are drawn
        // afterwards in untransformed coordinates.
        canvas.save();
        int ordentation = this.getContext().getResources().getConfiguration().orientation;
        boolean isLandscape = ordentation == 2;
        if (isLandscape) {
            // Rotating 90 degrees about the origin moves the bitmap into negative x; translating
            // by the scaled height first brings it back into view.
            canvas.translate(this.baseHeight * this.scaleFactor, 0.0f);
            canvas.rotate(90.0f, 0.0f, 0.0f);
        }
        canvas.scale(this.scaleFactor, this.scaleFactor, 0.0f, 0.0f);
        canvas.drawBitmap(this.background, 0.0f, 0.0f, null);
        canvas.restore();

        if (this.sequenceIndex == 0) {
            this.state.drawFlicker(this, canvas);
        }
        else {
            // Each data byte takes four frames: low nibble, then high nibble, each with and then without the clock bar
            byte dataByte = this.flickerData[this.sequenceIndex / 4];
            // Example: sequenceIndex 6 gives byte 1, high nibble (bit 1 set), with the clock bar
            // (even index).
            boolean drawBlack = (this.sequenceIndex & 1) == 0;
            if ((this.sequenceIndex & 2) != 0) {
                // The shift sign-extends negative bytes, but drawSegments tests only the low four
                // bits, so the high nibble still shows correctly.
                dataByte = (byte)(dataByte >> 4);
            }
            drawSegments(canvas, drawBlack, dataByte, null);
            this.sequenceIndex++;
            if (this.sequenceIndex / 4 >= this.dataLength) {
                // Restarting at 2 rather than 0 means each pass begins with the high nibble of
                // byte 0 and skips its low nibble.
                this.sequenceIndex = 2;
            }
        }

        try {
            // Pauses at least 15 ms per frame; invalidate then schedules the next onDraw, which
            // forms the animation loop.
            Thread.sleep(15L);
        } catch (InterruptedException e) {
            DebugLog.errorWithThrowable(LOG_TAG, "InterruptedException", e);
        }

        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Configuration config = getContext().getResources().getConfiguration();
        // The parent's measure specs are ignored; landscape swaps width and height to fit the
        // rotated background.
        if (config.orientation == 2) {
            setMeasuredDimension((int) (this.baseHeight * this.scaleFactor), (int) (this.baseWidth * this.scaleFactor));
        }
        else {
            setMeasuredDimension((int) (this.baseWidth * this.scaleFactor), (int) (this.baseHeight * this.scaleFactor));
        }
    }
}
