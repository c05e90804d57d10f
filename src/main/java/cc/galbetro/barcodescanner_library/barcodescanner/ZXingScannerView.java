/*
 * Shows the camera preview in a SurfaceView with a viewfinder drawn over it, and decodes preview
 * frames one request at a time. startCamera opens the camera and a decode thread. The preview
 * starts only once the camera is open and the surface exists, so startPreview is tried from both
 * startCamera and surfaceCreated. Each frame is requested with a one-shot callback, decoded on the
 * decode thread, and its outcome posted back to the main thread. A miss asks for the next frame; a
 * hit goes to the result handler and pauses the loop until resumeCameraPreview re-arms it.
 */
package cc.galbetro.barcodescanner_library.barcodescanner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.util.List;

/**
 * A camera preview under a viewfinder that decodes the preview frames with zxing. Each decoded code
 * goes to the result handler on the main thread; scanning then pauses until resumeCameraPreview.
 */
public class ZXingScannerView extends FrameLayout implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * Called on the main thread with a decoded code; the view drops its reference before the call,
     * so one handler gets one result per arming.
     */
    public interface ResultHandler {
        void handleResult(Result rawResult);
    }

    private final SurfaceView mPreview;
    /**
     * Used only inside runnables on the decode thread, and reset after every attempt.
     */
    private final MultiFormatReader mReader = new MultiFormatReader();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Null whenever the camera is closed; most methods return early on that.
     */
    private Camera mCamera;
    private HandlerThread mDecodeThread;
    /**
     * Set right after the camera opens and cleared in stopCamera, together with mDecodeThread.
     */
    private Handler mDecoder;
    private ResultHandler mResultHandler;
    private boolean mSurfaceReady;
    /**
     * Kept across camera openings and applied in every startPreview, so calling setFlash before
     * the camera opens still takes effect.
     */
    private boolean mFlash;

    public ZXingScannerView(Context context) {
        super(context);
        mPreview = new SurfaceView(context);
        mPreview.getHolder().addCallback(this);
        // Added after the preview, so the FrameLayout draws the viewfinder on top.
        addView(mPreview);
        addView(new ViewFinderView(context));
    }

    public void setResultHandler(ResultHandler resultHandler) {
        mResultHandler = resultHandler;
    }

    /**
     * Opens the back camera; without one (or without the permission) nothing is shown.
     */
    public void startCamera() {
        // A second call while the camera is open does nothing, so no second camera or decode
        // thread is made.
        if (mCamera != null) {
            return;
        }
        // Camera.open throws when the camera is busy or the permission is missing, and returns
        // null when there is no back camera; both paths end at the null check below.
        try {
            mCamera = Camera.open();
        } catch (RuntimeException e) {
            mCamera = null;
        }
        if (mCamera == null) {
            return;
        }
        // The decode thread is created only after a successful open, so a failed open leaves no
        // thread behind.
        mDecodeThread = new HandlerThread("ZXingScannerView");
        mDecodeThread.start();
        mDecoder = new Handler(mDecodeThread.getLooper());
        // Returns early if the surface is not ready yet; surfaceCreated starts the preview later.
        startPreview();
    }

    public void stopCamera() {
        if (mCamera == null) {
            return;
        }
        mCamera.setOneShotPreviewCallback(null);
        mCamera.stopPreview();
        mCamera.release();
        mCamera = null;
        // quit drops decodes still queued; one already running still posts back, and onDecoded
        // then finds mCamera null and does nothing.
        mDecodeThread.quit();
        mDecodeThread = null;
        mDecoder = null;
    }

    public void setFlash(boolean flag) {
        mFlash = flag;
        applyFlash();
    }

    /**
     * Without an open camera and a ready surface, only the handler is stored; startPreview arms
     * the frame callback later.
     */
    public void resumeCameraPreview(ResultHandler resultHandler) {
        mResultHandler = resultHandler;
        if (mCamera != null && mSurfaceReady) {
            mCamera.setOneShotPreviewCallback(this);
        }
    }

    private void applyFlash() {
        if (mCamera == null) {
            return;
        }
        Camera.Parameters parameters = mCamera.getParameters();
        String mode = mFlash ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
        List<String> modes = parameters.getSupportedFlashModes();
        // A null list means the camera reports no flash modes; a mode not in the list leaves the
        // parameters untouched.
        if (modes != null && modes.contains(mode)) {
            parameters.setFlashMode(mode);
            mCamera.setParameters(parameters);
        }
    }

    private void startPreview() {
        if (mCamera == null || !mSurfaceReady) {
            return;
        }
        try {
            mCamera.setPreviewDisplay(mPreview.getHolder());
        } catch (IOException e) {
            // Without a display the preview is not started, but the camera stays open.
            return;
        }
        int rotation = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getRotation();
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(0, info);
        // getRotation gives 0 to 3 quarter turns. Sensor 90 at rotation 1 gives (90 - 90 + 360) %
        // 360 = 0, and sensor 0 at rotation 3 gives (0 - 270 + 360) % 360 = 90; the added 360
        // keeps the value non-negative.
        mCamera.setDisplayOrientation((info.orientation - rotation * 90 + 360) % 360);
        Camera.Parameters parameters = mCamera.getParameters();
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            mCamera.setParameters(parameters);
        }
        applyFlash();
        mCamera.startPreview();
        // A one-shot callback delivers a single frame, so each further frame must be asked for
        // again, which onDecoded does after a miss.
        mCamera.setOneShotPreviewCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera stays open; the next surfaceCreated restarts the preview through
        // startPreview.
        mSurfaceReady = false;
        if (mCamera != null) {
            mCamera.stopPreview();
        }
    }

    /**
     * Runs on the main thread (the camera was opened there); the frame is decoded on the decode
     * thread and the outcome comes back to onDecoded.
     */
    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        // A frame that arrives after stopCamera is dropped here.
        if (mDecoder == null) {
            return;
        }
        final Camera.Size size = camera.getParameters().getPreviewSize();
        mDecoder.post(new Runnable() {
            @Override
            public void run() {
                Result result = null;
                try {
                    // The first width times height bytes are read as luminance, the Y plane at the
                    // start of an NV21 preview frame. The crop covers the whole frame, not just
                    // the viewfinder square.
                    result = mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(
                            data, size.width, size.height, 0, 0, size.width, size.height, false))));
                } catch (ReaderException e) {
                    // no code in this frame
                } finally {
                    // Reset in finally, so state from this attempt does not carry into the next
                    // frame, whether it was a hit or a miss.
                    mReader.reset();
                }
                final Result decoded = result;
                // A miss is posted too, as null, so the main thread can ask for the next frame.
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onDecoded(decoded);
                    }
                });
            }
        });
    }

    private void onDecoded(Result result) {
        if (mCamera == null) {
            return;
        }
        if (result == null) {
            mCamera.setOneShotPreviewCallback(this);
            return;
        }
        ResultHandler handler = mResultHandler;
        // The handler is cleared before the call and no frame is requested, so scanning pauses
        // until resumeCameraPreview. With no handler set, the result is dropped and scanning still
        // pauses.
        mResultHandler = null;
        if (handler != null) {
            handler.handleResult(result);
        }
    }

    /**
     * Dims the preview around a centred square and frames it.
     */
    private static class ViewFinderView extends View implements IViewFinder {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Null until the first size change; onDraw draws nothing until then.
         */
        private Rect mFramingRect;

        ViewFinderView(Context context) {
            super(context);
        }

        @Override
        public void setupViewFinder() {
            // For 1080 by 1920: side = 1080 * 5 / 8 = 675, left = (1080 - 675) / 2 = 202 and top =
            // (1920 - 675) / 2 = 622. Multiplying before dividing keeps integer precision.
            int side = Math.min(getWidth(), getHeight()) * 5 / 8;
            int left = (getWidth() - side) / 2;
            int top = (getHeight() - side) / 2;
            mFramingRect = new Rect(left, top, left + side, top + side);
            invalidate();
        }

        @Override
        public Rect getFramingRect() {
            return mFramingRect;
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            setupViewFinder();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (mFramingRect == null) {
                return;
            }
            Rect frame = mFramingRect;
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(0x60000000);
            // Four bands cover everything except the square without overlapping: top and bottom at
            // full width, and left and right between frame.top and frame.bottom.
            canvas.drawRect(0, 0, getWidth(), frame.top, mPaint);
            canvas.drawRect(0, frame.top, frame.left, frame.bottom, mPaint);
            canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, mPaint);
            canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), mPaint);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(4);
            mPaint.setColor(0xFF26C9D2);
            canvas.drawRect(frame, mPaint);
        }
    }
}
