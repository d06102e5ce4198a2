package stubs;

import com.e1c.mobile.BaseAnimator;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stand-in for the native core's side of the view animators: the end report. */
@Implements(BaseAnimator.class)
public class ShadowBaseAnimator {
    @Implementation
    protected static void onAnimationFinished(long id, boolean finished) {
        Core.record("onAnimationFinished", id, finished);
    }
}
