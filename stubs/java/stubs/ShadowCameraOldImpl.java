package stubs;

import com.e1c.mobile.CameraOldImpl;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stand-in for the native core's side of CameraOldImpl: the picture it receives. */
@Implements(CameraOldImpl.class)
public class ShadowCameraOldImpl {
    @Implementation
    protected static void onPictureResult(long handle, byte[] jpeg) {
        Core.record("onPictureResult", handle, jpeg);
    }
}
