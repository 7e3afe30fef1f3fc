/*
 * Draws a circular connect button whose look follows one of four status codes: a white disc, an
 * icon, a status word below the center and, while connecting, a growing grey wedge. onMeasure
 * fixes the circle center and radius that every draw method reads, so drawing relies on a measure
 * pass having run first. Clicks go to an OnConnectListener according to the current status but
 * never change it; the host must call setStatus, which resets the animation counters and schedules
 * a redraw. A background thread started in the constructor restarts the disc's pulse every five
 * seconds while disconnected.
 */
package free.secure.vpn.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import de.blinkt.openvpn.core.ICSOpenVPNApplication;

import free.secure.vpn.R;
import free.secure.vpn.utils.DimensUtil;

/**
 * Custom View VPNSwitchButton
 */

public class VPNSwitchButton extends View {

    private int mWidth;
    private int mHeight;
    private Path mPath;
    private float mRadius;
    private Paint mTextPaint;
    private Paint mPathPaint;
    private int mTextSize = DimensUtil.dip2px(22);
    private String mTextContent = "Go";
    private float mTextLength;
    /**
     * Circle center in view pixels, set in onMeasure and zero until the first measure.
     */
    private float cx;
    private float cy;
    private Paint mProcessPaint;
    /**
     * Sweep angle in degrees of the connecting wedge, grown in drawConnecting and reset by
     * setStatus.
     */
    private float drawArc;
    /**
     * Step counter for the pulse in drawBackground that runs from 0 to 31, not a length in pixels.
     */
    private float drawRadius;
    private OnConnectListener mListener;
    private Bitmap mBitmapFly;
    private Bitmap mBitmapOk;
    private Paint mBackgroundPaint;
    private Paint mBitmapPaint;
    private int mBitmapWidth;
    private int mBitmapHeight;

    public static final int NOCONNECT = 0;
    public static final int CONNECTING = 1;
    public static final int CONNECTED = 2;
    public static final int RETRY = 3;
    /**
     * Static, so every instance of the button reads and writes one shared status.
     */
    private static int mStatus = NOCONNECT;
    private int mContentHeight;
    private int mContentWidth;
    private Thread mAnimationThread;

    public VPNSwitchButton(Context context) {
        this(context, null);
    }

    public VPNSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
        initBitmap();
        initThread();
        initEvent();
    }

    public VPNSwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
        initBitmap();
        initThread();
        initEvent();
    }

    private void initEvent() {
        // Registers through super because this class overrides setOnClickListener to ignore
        // outside listeners. NOCONNECT and RETRY call connectStart, while CONNECTED and CONNECTING
        // call connectEnd.
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mListener != null) {
                    if (mStatus == NOCONNECT || mStatus == RETRY) {
                        mListener.connectStart();
                    }
                    if (mStatus == CONNECTED) {
                        mListener.connectEnd();
                    }
                    if (mStatus == CONNECTING) {
                        mListener.connectEnd();
                    }
                }
            }
        });
        // Ensures onDraw is invoked for this view.
        setWillNotDraw(false);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    private void initThread() {
        // Started once per construction and ended only by the interrupt in onDetachedFromWindow.
        mAnimationThread = new Thread(new AnimationTime());
        mAnimationThread.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mAnimationThread.interrupt();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the spec sizes as given, whatever the measure mode.
        mWidth = MeasureSpec.getSize(widthMeasureSpec);
        mHeight = MeasureSpec.getSize(heightMeasureSpec);
        mContentWidth = mWidth - getPaddingLeft() - getPaddingRight();
        mContentHeight = mHeight - getPaddingTop() - getPaddingBottom();
        // Radius is half the shorter content side; the center is shifted along the longer side by
        // half the difference so the circle sits centered in the content.
        mRadius = Math.min(mContentHeight, mContentWidth) / 2;

        // Example: content 300 wide and 200 high with no padding gives radius 100 and offset 50,
        // so cx is 150 and cy is 100.
        int offset = Math.abs(mContentHeight - mContentWidth) / 2;
        cx = getPaddingLeft() + (mContentWidth > mContentHeight ? offset : 0) + mRadius;
        cy = getPaddingTop() + (mContentHeight > mContentWidth ? offset : 0) + mRadius;

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void initPaint() {
        mBackgroundPaint = new Paint();
        mBitmapPaint = new Paint();
        mTextPaint = new Paint();
        mProcessPaint = new Paint();
        mPathPaint = new Paint();

        mBackgroundPaint.setColor(Color.WHITE);
        mBitmapPaint.setColor(Color.WHITE);
        // The text and path color comes from the app's primary color, read through the application
        // instance rather than the view's context.
        int color = ICSOpenVPNApplication.getInstance().getResources().getColor(R.color.colorPrimary);
        mTextPaint.setColor(color);
        mTextPaint.setTextSize(mTextSize);
        mProcessPaint.setColor(Color.argb(220, 240, 240, 240));
        mPathPaint.setColor(color);
        mPathPaint.setStrokeWidth(50);
        mBitmapPaint.setAntiAlias(true);
        mBackgroundPaint.setAntiAlias(true);
        mTextPaint.setAntiAlias(true);

        mPath = new Path();
        mPath.moveTo(cx - 10, cy - 10);
        mPath.lineTo(cx, cy);
        mPath.moveTo(cx, cy);
        mPath.lineTo(cx + 20, cy - 20);
    }

    private void initBitmap() {
        mBitmapFly = BitmapFactory.decodeResource(ICSOpenVPNApplication.getInstance().getResources(), R.drawable.ic_status_connect);
        mBitmapOk = BitmapFactory.decodeResource(ICSOpenVPNApplication.getInstance().getResources(), R.drawable.ic_diagnose_done);
        // Taken from the disconnected icon only; drawConnected reads the done icon's size itself.
        mBitmapWidth = mBitmapFly.getWidth();
        mBitmapHeight = mBitmapFly.getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Must come before the text is drawn so that mTextLength matches the current word.
        setText();//设置文字
        drawBackground(canvas);

        drawButtonStatus(canvas);

        // Centers the word horizontally on cx and puts its baseline mTextSize plus 30 pixels below
        // the center.
        canvas.drawText(mTextContent, cx - mTextLength / 2, cy + mTextSize + 30, mTextPaint);

    }

    private void drawButtonStatus(Canvas canvas) {

        // NOCONNECT and RETRY draw the same icon and differ only in the word chosen by setText.
        switch (mStatus) {

            case CONNECTING:
                drawConnecting(canvas);
                break;
            case CONNECTED:
                drawConnected(canvas);
                break;
            case NOCONNECT:
                drawDisConnect(canvas);
                break;
            case RETRY:
                drawDisConnect(canvas);
                break;
        }
    }

    /**
     * draw connected status
     */

    private void drawConnected(Canvas canvas) {
        int bitmapWidth = mBitmapOk.getWidth();
        int bitmapHeight = mBitmapOk.getHeight();
        // Centered horizontally on cx, with its bottom edge 20 pixels below the center.
        canvas.drawBitmap(mBitmapOk, cx - bitmapWidth / 2, cy - bitmapHeight + 20, mBitmapPaint);
    }

    /**
     * draw background
     */

    private void drawBackground(Canvas canvas) {
        if (mStatus == NOCONNECT || mStatus == RETRY) {

            // The radius grows by 20 times this sine. At drawRadius 5 the sine of 1.5 is about
            // 0.997, so the disc is almost 20 pixels larger. Past about 10.5 the sine turns
            // negative and the disc shrinks below its base size.
            float r = (float) Math.sin(drawRadius * 0.3f);

            canvas.drawCircle(cx, cy, mRadius + 20 * r, mBackgroundPaint);

            // Keeps requesting frames until drawRadius reaches 31, then stops until the animation
            // thread resets it to 0.
            if (drawRadius <= 30) {
                drawRadius += 1f;
                invalidate();
            }

        } else {
            canvas.drawCircle(cx, cy, mRadius, mBackgroundPaint);
        }

    }

    /**
     * set content text
     */

    private void setText() {

        switch (mStatus) {

            case NOCONNECT:
                mTextContent = "Go";
                break;
            case CONNECTING:
                mTextContent = "CONNECTING";
                break;
            case CONNECTED:
                mTextContent = "CONNECTED";
                break;
            case RETRY:
                mTextContent = "RETRY";
                break;

        }
        mTextLength = mTextPaint.measureText(mTextContent);
    }

    /**
     * draw connecting status
     */

    private void drawConnecting(Canvas canvas) {
        if (mStatus == CONNECTING) {
            RectF rectF = new RectF(cx - mRadius, cy - mRadius, cx + mRadius, cy + mRadius);
            // The wedge starts at the top (-90 degrees) and sweeps clockwise over the white disc,
            // under the status word.
            canvas.drawArc(rectF, -90, drawArc, true, mProcessPaint);

            // At 0.2 degrees per frame a full circle takes 1800 frames, after which the wedge
            // restarts from empty.
            if (drawArc < 360 && mStatus == CONNECTING) {
                drawArc += 0.2;
            } else {
                drawArc = 0;

            }
            // Requests a frame on every draw, so the wedge animates continuously while connecting.
            invalidate();
        }

    }

    /**
     * draw disConnect status
     */

    private void drawDisConnect(Canvas canvas) {
        canvas.drawBitmap(mBitmapFly, cx - mBitmapWidth / 2, cy - mBitmapHeight + 20, mBitmapPaint);
    }


    /**
     * Restarts the background pulse every five seconds while not connected.
     */
    class AnimationTime implements Runnable {

        @Override
        public void run() {
            // Runs until the button is detached from its window, which interrupts it.
            while (!Thread.currentThread().isInterrupted()) {
                if (mStatus == NOCONNECT || mStatus == RETRY) {
                    SystemClock.sleep(5000);
                    drawRadius = 0;
                    // postInvalidate is used because this loop runs off the UI thread.
                    postInvalidate();
                } else {
                    // avoid spinning while connecting or connected
                    SystemClock.sleep(100);
                }
            }
        }
    }

    /**
     * set the buttonStatus
     *
     * @param status NOCONNECT,CONNECTING,CONNECTED,RETRY
     */
    public void setStatus(int status) {
        // Values outside 0 to 3 are ignored; an accepted value restarts both animations from zero.
        if (status >= NOCONNECT && status <= RETRY) {
            drawArc = 0;
            drawRadius = 0;
            mStatus = status;
            // postInvalidate lets callers on any thread set the status.
            postInvalidate();
        }
    }

    public int getStatus() {
        return mStatus;
    }

    public interface OnConnectListener {
        void connectStart();

        void connectEnd();
    }

    /**
     * Drops the given listener; clicks reach only the OnConnectListener set below.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
    }

    /**
     * set the button onClick and start or stop connect listener
     */
    public void setOnConnectListener(OnConnectListener l) {
        // Replaces any earlier listener; passing null turns the click actions off.
        this.mListener = l;
    }


}
