/*
 * Lights the flash as a torch by holding camera "0" open with a session that repeats a torch-mode
 * request. setOn(true) opens the camera, and its onOpened callback stores the device and calls
 * startTorch. startTorch builds an offscreen surface, opens a session on it and starts the
 * repeating request once the session is configured. setOff runs when called directly, on
 * disconnect or error, or when configuration fails; it closes the session and the device and
 * releases the surface and texture, setting each to null, so a second call finds nothing to close.
 */
package app.quicksettings.util;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.view.Surface;

import java.util.Collections;

/**
 * The torch on API 21-22, where CameraManager has no setTorchMode: camera "0" is opened and a
 * repeating request with the flash in torch mode keeps it lit until setOff closes the camera.
 */
class TorchController {
    private final CameraManager cameraManager;
    private CameraDevice cameraDevice;
    private CameraCaptureSession captureSession;
    private SurfaceTexture surfaceTexture;
    private Surface surface;

    TorchController(Context context) {
        cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
    }

    void setOn(boolean on) {
        if (!on) {
            setOff();
            return;
        }
        try {
            // With a null handler the callbacks run on the calling thread's looper, so that thread
            // needs one; the torch lights later, in onOpened, not before setOn returns.
            cameraManager.openCamera("0", new CameraDevice.StateCallback() {
                @Override
                public void onOpened(CameraDevice camera) {
                    cameraDevice = camera;
                    startTorch();
                }

                @Override
                public void onDisconnected(CameraDevice camera) {
                    setOff();
                }

                @Override
                public void onError(CameraDevice camera, int error) {
                    setOff();
                }
            }, null);
        } catch (CameraAccessException | SecurityException e) {
            e.printStackTrace();
        }
    }

    private void startTorch() {
        // The session needs an output surface; frames go to this texture and are never shown.
        surfaceTexture = new SurfaceTexture(0);
        surfaceTexture.setDefaultBufferSize(640, 480);
        surface = new Surface(surfaceTexture);
        try {
            cameraDevice.createCaptureSession(Collections.singletonList(surface), new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession session) {
                    captureSession = session;
                    try {
                        CaptureRequest.Builder builder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
                        builder.addTarget(surface);
                        // The preview template alone leaves the flash off; FLASH_MODE_TORCH keeps
                        // it lit on every frame of the repeating request.
                        builder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH);
                        session.setRepeatingRequest(builder.build(), null, null);
                    } catch (CameraAccessException | IllegalStateException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession session) {
                    setOff();
                }
            }, null);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * The session closes before the device, and the surface and texture are released only after
     * both, when the camera no longer sends frames to them.
     */
    void setOff() {
        if (captureSession != null) {
            captureSession.close();
            captureSession = null;
        }
        if (cameraDevice != null) {
            cameraDevice.close();
            cameraDevice = null;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
    }
}
