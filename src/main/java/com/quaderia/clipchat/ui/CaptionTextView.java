/*
 * Renders caption text once into a transparent bitmap, laid out 616 px wide. The bitmap is drawn
 * horizontally centred at a vertical offset, textY, that the user drags with one tracked pointer.
 * The default offset is 70% of the view height, applied on the first size change. Text and offset
 * survive recreation through ViewState. saveAsPng re-renders the text at a fixed 52 px size into a
 * PNG file. drawCaptionOnto crops a source bitmap and draws the on-screen caption onto it, and the
 * percent getters report the placement relative to the view.
 */
package com.quaderia.clipchat.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.quaderia.util.image.BitmapUtils;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Caption text view that renders its text into a bitmap and can be dragged up and down by touch.
 */
public class CaptionTextView extends View {

    private final TextPaint textPaint = new TextPaint();
    /**
     * Top edge of the caption bitmap in view pixels. A negative value means no position yet.
     */
    private float textY;
    private Bitmap textBitmap = null;
    private GestureDetector gestureDetector;
    private final Paint bitmapPaint;
    /**
     * Id of the finger that drags the caption, or -1 when none is tracked.
     */
    private int activePointerId = -1;
    private StaticLayout layout;
    private String text;

    public CaptionTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Start with empty text and no vertical position yet
        this.setText("");
        textY = -1;
        // 26 dp in pixels for the current density, e.g. 52 px at density 2.
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 26, context.getResources().getDisplayMetrics()));
        textPaint.setAntiAlias(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // From Ice Cream Sandwich the Roboto family is requested by name; older versions fall
            // back to bold sans-serif.
            textPaint.setTypeface(Typeface.create("Roboto", Typeface.BOLD));
        } else {
            textPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
        }
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setShadowLayer(1, 4, 4, 0xFF000000);

        // Initialize the bitmap rendering paint variable for the image
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setFilterBitmap(true);
    }

    /**
     * Each call rebuilds the layout and replaces the bitmap; the bitmap is 3 px larger than the
     * layout in each direction.
     */
    public void setText(final String text) {
        // The wrap width is a fixed pixel count, whatever the view's width. layout.getWidth()
        // returns this value, so the bitmap is 619 px wide.
        int panelWidth = 616;
        layout = new StaticLayout(text, textPaint, panelWidth, Layout.Alignment.ALIGN_CENTER, 1.2f, 1.0f, false);
        textBitmap = Bitmap.createBitmap(layout.getWidth() + 3, layout.getHeight() + 3, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(textBitmap);
        canvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
        // In the layout editor the bitmap stays blank; text is drawn into it only at runtime.
        if (!isInEditMode()) {
            layout.draw(canvas);
        }
        this.text = text;
        invalidate();
    }

    public String getText() {
        return text;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (textBitmap != null) {
            drawTextBitmap(canvas);
        }
    }

    private void drawTextBitmap(final Canvas canvas) {
        // Centred within the target canvas, which may be a cropped bitmap rather than the screen.
        // Example: canvas 1080 wide and bitmap 619 gives (461/2) = 230.
        int startTextX = (int)((canvas.getWidth() - textBitmap.getWidth()) / 2f);
        int startTextY = (int)textY;
        canvas.drawBitmap(textBitmap, startTextX, startTextY, bitmapPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        boolean eventHandled = true;

        // Let the gesture detector handle any gestures if it is available,
        // otherwise handle some gestures explicitly here
        if (gestureDetector == null || !gestureDetector.onTouchEvent(event)) {

            // Reached only when there is no detector or the detector did not consume the event.
            switch (event.getActionMasked()) {

                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_POINTER_DOWN:
                    // Only the first finger down is tracked; extra fingers are ignored while one
                    // is active.
                    if (activePointerId == -1) {
                        activePointerId = event.getPointerId(event.getActionIndex());
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (activePointerId != -1) {
                        int pointerIndex = event.findPointerIndex(activePointerId);
                        if (pointerIndex != -1 && event.getHistorySize() > 0) {
                            // Moves the caption by the vertical distance between the oldest sample
                            // batched in this event and the current Y. A move with no history does
                            // nothing.
                            float oldestY = event.getHistoricalY(pointerIndex, 0);

                            // Handle movement of the label
                            float yDiff = oldestY - event.getY();
                            textY -= yDiff;
                            // Keeps the caption 12 px from the top and 12 px plus its height from
                            // the bottom. Example: height 1000 and layout 130 limit textY to
                            // 12..858. Because min runs last, the bottom limit wins when the view
                            // is too short.
                            textY = Math.max(12, textY);
                            textY = Math.min(getHeight() - 12 - layout.getHeight(), textY);

                            invalidate();
                        }
                    }
                    break;

                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    // A finger still down takes over when the tracked one lifts.
                    if (activePointerId != -1 && event.getPointerId(event.getActionIndex()) == activePointerId) {
                        // On ACTION_UP or ACTION_CANCEL tracking resets to -1.
                        activePointerId = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP
                                ? event.getPointerId(event.getActionIndex() == 0 ? 1 : 0) : -1;
                    }
                    break;

                default:
                    // Other actions report the event as not handled.
                    eventHandled = false;
                    break;
            }
        }

        return eventHandled;
    }

    public int getXPercent() {
        // Left edge of the caption as a truncated percentage of view width. Example:
        // (1080-619)/2/1080*100 = 21.3, which becomes 21. The bitmap must already exist.
        return (int)((getWidth() - textBitmap.getWidth()) / 2f / getWidth() * 100f);
    }

    public int getYPercent() {
        // Truncated percentage, e.g. textY 1344 in a 1920 px view gives 70.
        return (int)(textY / getHeight() * 100f);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Place the caption at 70% of the view height if no position is set yet
        if (textY < 0) {
            // Only an unset position is replaced, so a restored or dragged offset survives
            // resizes. Example: h=1920 gives 1344.
            textY = (int)(0.7f * h);
        }
    }

    public final void saveAsPng(String path) throws IOException {
        // A separate paint with a fixed 52 px size, not scaled by density, so the file looks the
        // same on every device. It uses the current text.
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(52);
        textPaint.setAntiAlias(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            textPaint.setTypeface(Typeface.create("Roboto", Typeface.BOLD));
        } else {
            textPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
        }
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setShadowLayer(1, 4, 4, 0xFF000000);

        int panelWidth = 616;
        StaticLayout staticLayout = new StaticLayout(text, textPaint, panelWidth, Layout.Alignment.ALIGN_CENTER, 1.2f, 1.0f, false);
        Bitmap textBitmap = Bitmap.createBitmap(staticLayout.getWidth() + 3, staticLayout.getHeight() + 3, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(textBitmap);
        canvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
        staticLayout.draw(canvas);

        FileOutputStream stream = new FileOutputStream(path);
        // PNG is lossless, so the quality argument has no effect on the output.
        textBitmap.compress(Bitmap.CompressFormat.PNG, 99, stream);
        stream.close();

        textBitmap.recycle();
    }

    public final Bitmap drawCaptionOnto(Bitmap src) {
        // The caption is drawn at its on-screen pixel offsets, so it matches the preview only when
        // the cropped bitmap has the view's size.
        Bitmap cropBitmap = BitmapUtils.cropToFill(src, getHeight(), getWidth());
        Canvas canvas = new Canvas(cropBitmap);
        drawTextBitmap(canvas);
        return cropBitmap;
    }

    public void setGestureDetector(GestureDetector detector) {
        // The detector gets the first look at every touch event and can stop dragging by consuming
        // it.
        this.gestureDetector = detector;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        ViewState ss = new ViewState(superState);
        ss.text = text;
        ss.textY = textY;
        return ss;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof ViewState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        ViewState ss = (ViewState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        this.text = ss.text;
        this.textY = ss.textY;
        // Rebuilds the bitmap for the restored text. textY is non-negative after a drag or size
        // change, so onSizeChanged keeps it.
        setText(this.text);
    }

    // Parcelable state class for caption text views
    static class ViewState extends BaseSavedState {

        public String text;
        public float textY;

        public ViewState(Parcelable superState) {
            super(superState);
        }

        private ViewState(Parcel in) {
            super(in);
            text = in.readString();
            textY = in.readFloat();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeString(text);
            out.writeFloat(textY);
        }

        /**
         * Parcelable needs this CREATOR so the framework can rebuild ViewState from a parcel.
         */
        public static final Parcelable.Creator<ViewState> CREATOR = new Parcelable.Creator<ViewState>() {
            @Override
            public ViewState createFromParcel(Parcel in) {
                return new ViewState(in);
            }

            @Override
            public ViewState[] newArray(int size) {
                return new ViewState[size];
            }
        };

    }

}
