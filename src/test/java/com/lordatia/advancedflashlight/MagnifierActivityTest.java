/*
 * Checks that MagnifierActivity zooms to the camera's maximum, shows its preview on the view's
 * holder once the surface exists, and stops and releases the camera when paused. The ZoomCamera
 * shadow makes the camera report zoom support with a maximum of 30, so the zoom value can be
 * asserted exactly.
 */
package com.lordatia.advancedflashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MagnifierActivityTest.ZoomCamera.class)
public class MagnifierActivityTest {
    /** Plays a camera that zooms up to 30. */
    @Implements(Camera.class)
    public static class ZoomCamera extends ShadowCamera {
        @Implementation
        @Override
        protected Camera.Parameters getParameters() {
            Camera.Parameters params = super.getParameters();
            // The keys are added only when max-zoom is missing, so parameters that already carry
            // it come back unchanged.
            if (params.get("max-zoom") == null) {
                params.set("zoom-supported", "true");
                params.set("max-zoom", 30);
            }
            return params;
        }
    }

    @Test
    public void previewRunsAtMaximumZoomUntilPaused() {
        Device.play(true);
        ActivityController<MagnifierActivity> controller = Robolectric.buildActivity(MagnifierActivity.class).setup();
        MagnifierActivity magnifier = controller.get();
        SurfaceView view = magnifier.findViewById(R.id.magnifierView);
        // The test calls surfaceCreated on every registered callback itself; that is the call in
        // which the activity attaches and starts its preview.
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks())
            callback.surfaceCreated(view.getHolder());
        Camera cam = magnifier.cam;
        assertEquals(30, cam.getParameters().getZoom());
        assertTrue(shadowOf(cam).isPreviewing());
        assertSame(view.getHolder(), shadowOf(cam).getPreviewDisplay());

        // Pausing must both stop the preview and release the camera. The local cam keeps the
        // object because the activity drops its own reference.
        controller.pause();
        assertFalse(shadowOf(cam).isPreviewing());
        assertTrue(shadowOf(cam).isReleased());
    }
}
