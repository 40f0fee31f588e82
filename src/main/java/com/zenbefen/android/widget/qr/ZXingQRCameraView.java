/*
 * Sets up a camera view, built on the a_2 superclass, that accepts QR codes only. It reports each
 * result's f() text, or a preview failure, to a QrCameraViewListener. configure runs from both
 * constructors, and the overridden a(Context) hands the superclass a ViewFinderView. That view
 * centers a square framing rect, darkens the area outside it and draws corner brackets; the rect
 * is recalculated on size changes and whenever its a() is called.
 */
package com.zenbefen.android.widget.qr;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import hf.f_2;
import hf.g_2;

import if_.a_2;

import java.util.Collections;

import app.resources.AppLog;
import app.resources.ColorResources;

import app.qr.QrCameraViewListener;

public class ZXingQRCameraView extends a_2 {

    /**
     * May be null; while it is unset, scan results and camera errors are dropped, though errors
     * are still logged.
     */
    private QrCameraViewListener listener;

    public ZXingQRCameraView(Context context) {
        super(context);
        configure();
    }

    public ZXingQRCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        configure();
    }

    private void configure() {
        // The result handler is registered once and reads listener on each result, so
        // setQrCameraViewListener can be called before or after scanning starts.
        setFormats(Collections.singletonList(BarcodeFormat.QR_CODE));
        setResultHandler(new a_2.b_2() {
            @Override
            public void a(Result rawResult) {
                if (listener != null) {
                    listener.onCodeScanned(rawResult.f());
                }
            }
        });
    }

    @Override
    protected g_2 a(Context context) {
        return new ViewFinderView(context);
    }

    /**
     * Calls the inherited e() first, then turns auto-focus on and flash off. The setFlash override
     * catches RuntimeException, so a flash failure is logged rather than thrown from this call.
     */
    public void startScanning() {
        e();
        setAutoFocus(true);
        setFlash(false);
    }

    public void stopScanning() {
        g();
    }

    /**
     * Any Exception from the superclass frame handling is logged and turned into onCameraError
     * instead of propagating out of the preview callback.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        try {
            super.onPreviewFrame(data, camera);
        } catch (Exception e) {
            AppLog.error(getClass().getSimpleName(), "onPreviewFrame", e);
            if (listener != null) {
                listener.onCameraError();
            }
        }
    }

    @Override
    public void setFlash(boolean flash) {
        try {
            super.setFlash(flash);
        } catch (RuntimeException e) {
            AppLog.error(getClass().getSimpleName(), "setFlash", e);
        }
    }

    public void setQrCameraViewListener(QrCameraViewListener listener) {
        this.listener = listener;
    }

    private static class ViewFinderView extends View implements g_2 {

        private Rect framingRect;

        private Paint framePaint;
        private Paint maskPaint;
        private Paint cornerPaint;

        private int cornerLength;

        public ViewFinderView(Context context) {
            super(context);
            initPaints();
        }

        @Override
        public void setBorderAlpha(float alpha) {

        }

        @Override
        public void setBorderCornerRadius(int borderCornerRadius) {

        }

        @Override
        public void setBorderStrokeWidth(int borderStrokeWidth) {

        }

        @Override
        public void setBorderLineLength(int borderLineLength) {

        }

        @Override
        public void setLaserEnabled(boolean laserEnabled) {

        }

        @Override
        public void setBorderColor(int borderColor) {

        }

        @Override
        public void setLaserColor(int laserColor) {

        }

        @Override
        public void setMaskColor(int maskColor) {

        }

        @Override
        public void setBorderCornerRounded(boolean isCornerRounded) {

        }

        @Override
        public void setSquareViewFinder(boolean isSquareViewFinder) {

        }

        @Override
        public void a() {
            updateFramingRect();
            invalidate();
        }

        /**
         * The side is 80% of the width when f_2.a reports portrait, otherwise of the height,
         * truncated to int, and the rect is centered. A 1080x1920 portrait view gives side 864,
         * corners 108 long and offsets 108 and 528, so the rect runs from 108,528 to 972,1392.
         */
        public synchronized void updateFramingRect() {
            Rect viewResolution = new Rect(0, 0, getWidth(), getHeight());
            int width;
            int height;
            int orientation = f_2.a(getContext());

            int screenDimension = orientation != Configuration.ORIENTATION_PORTRAIT ? getHeight() : getWidth();
            float finderFraction = 0.8f;
            int dimension = (int) (screenDimension * finderFraction);
            width = height = dimension;
            cornerLength = dimension / 8;

            int leftOffset = (viewResolution.width() - width) / 2;
            int topOffset = (viewResolution.height() - height) / 2;
            framingRect = new Rect(leftOffset, topOffset, leftOffset + width, topOffset + height);
        }

        @Override
        public Rect getFramingRect() {
            return framingRect;
        }

        private void initPaints() {
            setBackgroundColor(Color.TRANSPARENT);

            framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            framePaint.setColor(q0.a_2.d(getContext(), ColorResources.qrFrame));
            framePaint.setStrokeWidth((float) 6.0f);

            cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            cornerPaint.setColor(q0.a_2.d(getContext(), ColorResources.qrCorner));
            cornerPaint.setStrokeWidth((float) 12.0f);
            cornerPaint.setStyle(Paint.Style.STROKE);

            maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            maskPaint.setColor(q0.a_2.d(getContext(), ColorResources.qrMask));
            maskPaint.setStyle(Paint.Style.FILL);
        }

        /**
         * framingRect is null until onSizeChanged or a() computes it, so nothing is drawn before
         * that.
         */
        @Override
        protected void onDraw(Canvas canvas) {
            if (framingRect == null) {
                return;
            }

            drawMask(canvas);
            drawCorners(canvas);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            updateFramingRect();
        }

        /**
         * Four bands cover the canvas outside the frame grown by 6px on each side. Full-width
         * strips sit above and below, and side strips fill between them, leaving that enlarged
         * frame area uncovered.
         */
        public void drawMask(Canvas canvas) {
            int width = canvas.getWidth();
            int height = canvas.getHeight();

            float w = width;
            float offset = 6;

            canvas.drawRect(0, 0, w, framingRect.top - offset, maskPaint);
            canvas.drawRect(0, framingRect.top - offset, framingRect.left - offset, framingRect.bottom + offset, maskPaint);
            canvas.drawRect(framingRect.right + offset, framingRect.top - offset, w, framingRect.bottom + offset, maskPaint);
            canvas.drawRect(0, framingRect.bottom + offset, w, height, maskPaint);
        }

        /**
         * Each corner gets two lines cornerLength long along the frame edges. Each line starts 6px
         * beyond the corner point, so the two 12px strokes meet and cover the corner.
         */
        private void drawCorners(Canvas canvas) {
            Rect frame = framingRect;

            int outerOffset = 6;
            canvas.drawLine(frame.left, frame.top - outerOffset, frame.left, frame.top + cornerLength, cornerPaint);
            canvas.drawLine(frame.left - outerOffset, frame.top, frame.left + cornerLength, frame.top, cornerPaint);

            canvas.drawLine(frame.left, frame.bottom + outerOffset, frame.left, frame.bottom - cornerLength, cornerPaint);
            canvas.drawLine(frame.left - outerOffset, frame.bottom, frame.left + cornerLength, frame.bottom, cornerPaint);

            canvas.drawLine(frame.right, frame.top - outerOffset, frame.right, frame.top + cornerLength, cornerPaint);
            canvas.drawLine(frame.right + outerOffset, frame.top, frame.right - cornerLength, frame.top, cornerPaint);

            canvas.drawLine(frame.right, frame.bottom + outerOffset, frame.right, frame.bottom - cornerLength, cornerPaint);
            canvas.drawLine(frame.right + outerOffset, frame.bottom, frame.right - cornerLength, frame.bottom, cornerPaint);
        }
    }
}
