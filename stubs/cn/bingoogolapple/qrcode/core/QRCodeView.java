// Stand-in for BGAQRCode's cn.bingoogolapple.qrcode.core.QRCodeView (a camera QR scanner view, a
// device). There is no camera here: startCamera reports the open-camera error to the delegate
// unless a picture has been given; decodeQRCode(Bitmap) gives the scanner a picture and hands the
// text found in it to the delegate, as a camera frame would.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class QRCodeView extends FrameLayout {

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onScanQRCodeOpenCameraError();
    }

    private Delegate delegate;
    private Bitmap picture;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public void startCamera() {
        if (picture == null && delegate != null) delegate.onScanQRCodeOpenCameraError();
    }

    public void stopCamera() {
    }

    public void startSpotAndShowRect() {
    }

    /** Scans the given picture; text found in it goes to the delegate. Nothing found, nothing sent. */
    public void decodeQRCode(Bitmap bitmap) {
        picture = bitmap;
        String result = decode(bitmap);
        if (result != null && delegate != null) delegate.onScanQRCodeSuccess(result);
    }

    public void onDestroy() {
        delegate = null;
        picture = null;
    }

    /** The text of the code in the picture, or null. */
    protected abstract String decode(Bitmap bitmap);
}
