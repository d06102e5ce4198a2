package stubs;

import com.e1c.mobile.UIView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowView;

/** Stand-in for the native core's side of UIView: the action mode result. */
@Implements(UIView.class)
public class ShadowUIView extends ShadowView {
    @Implementation
    protected static void onActionModeResult(int id, long nativeObject) {
        Core.record("onActionModeResult", id, nativeObject);
    }
}
