/*
 * Checks the QR scanning path, from the page's scan call to the decoded text coming back into the
 * page. A fake back camera with flash is registered, and ScanActivity's QRCodeView is given a
 * surface and a 200x200 preview size. Preview frames built from a QR encoding are then pushed into
 * onPreviewFrame. A blank frame must leave the screen open, while a coded one must finish it and
 * deliver the text.
 */
package com.syretro.webapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Button;

import cn.bingoogolapple.qrcode.core.QRCodeView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.syretro.webapp.activity.MainActivity;
import com.syretro.webapp.activity.ScanActivity;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import lx.lib.mywidgetlib.MyWeb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
public class ScanTest extends AppTest {
    /**
     * Side of the square frame in pixels. The camera's preview size is set to match, so the
     * decoder reads the bytes at this size.
     */
    private static final int SIZE = 200;

    /** A camera preview frame (NV21) showing the QR code of the text, or nothing when it is null. */
    private static byte[] frame(String text) throws Exception {
        // NV21 holds a full-size luma plane followed by half as many chroma bytes: 200*200*3/2 =
        // 60000 bytes, of which the first 40000 are luma. Only luma is written, with dark modules
        // at 0 and light ones at 255; chroma stays 0.
        byte[] data = new byte[SIZE * SIZE * 3 / 2];
        BitMatrix code = text == null ? null : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, SIZE, SIZE);
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                data[y * SIZE + x] = (byte) (code != null && code.get(x, y) ? 0 : 255);
            }
        }
        return data;
    }

    @Test
    public void scannedTextReachesThePageQuoted() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // A back-facing camera at id 0 and the flash feature let the scan screen open a camera and
        // switch its flash.
        ShadowCamera.addCameraInfo(0, back);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MyWeb web = (MyWeb) main.findViewById(R.id.myWeb1);
        js(web(web).getJavascriptInterface("MyJS"), "scan");
        Intent toScan = shadowOf(main).getNextStartedActivity();
        final ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, toScan).setup().get();
        QRCodeView view = (QRCodeView) scan.findViewById(R.id.zxingview);
        SurfaceView preview = (SurfaceView) view.getChildAt(0);
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        // QRCodeView keeps its camera in the private field mCamera, which is read to change the
        // preview size and check the flash mode.
        Field field = QRCodeView.class.getDeclaredField("mCamera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(view);
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(SIZE, SIZE);
        camera.setParameters(parameters);

        Button flash = (Button) scan.findViewById(R.id.bt1);
        // Each tap flips both the button text and the flash mode. While the flash is on, the mode
        // is anything but off.
        flash.performClick();
        assertEquals("关闭闪光灯", flash.getText().toString());
        assertFalse(Camera.Parameters.FLASH_MODE_OFF.equals(camera.getParameters().getFlashMode()));
        flash.performClick();
        assertEquals("打开闪光灯", flash.getText().toString());
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());

        // A blank frame. The 300 ms pause gives decoding time to finish before the looper runs,
        // and the screen must stay open.
        view.onPreviewFrame(frame(null), camera);
        Thread.sleep(300);
        shadowOf(scan.getMainLooper()).idle();
        assertFalse(scan.isFinishing());

        view.onPreviewFrame(frame("say \"hi\""), camera);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return scan.isFinishing();
            }
        });
        shadowOf(main).receiveResult(toScan, Activity.RESULT_OK, shadowOf(scan).getResultIntent());
        // The quotes in the scanned text reach the page escaped inside the getEwm call.
        assertEquals("javascript:getEwm(\"say \\\"hi\\\"\")", web(web).getLastLoadedUrl());
    }
}
