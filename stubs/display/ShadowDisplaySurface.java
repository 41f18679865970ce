/*
 * Stand-in for the device's display surface, which Robolectric, the host here, lacks. Registered
 * for every test run in robolectric.properties. The holder's canvas draws into a bitmap the size
 * of the view (the screen's while the view is unmeasured); a posted canvas's bitmap becomes what
 * the screen shows; the callbacks hear of the surface when the view is attached to a window and
 * when it is detached.
 */
package display;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

@Implements(SurfaceView.class)
public class ShadowDisplaySurface extends ShadowSurfaceView {

    @RealObject private SurfaceView view;
    private final Holder holder = new Holder();
    /** What the screen shows: the bitmap of the last canvas posted. */
    public volatile Bitmap shown;

    @Override
    @Implementation
    protected SurfaceHolder getHolder() {
        return holder;
    }

    @Override
    @Implementation
    protected void onAttachedToWindow() {
        // Only surfaceCreated is called, never surfaceChanged, whereas a real SurfaceView follows
        // creation with surfaceChanged.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
    }

    @Implementation
    protected void onDetachedFromWindow() {
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceDestroyed(holder);
    }

    private class Holder extends FakeSurfaceHolder {
        private Bitmap drawn;

        @Override
        public Canvas lockCanvas(Rect dirty) {
            DisplayMetrics screen = view.getResources().getDisplayMetrics();
            drawn = Bitmap.createBitmap(view.getWidth() > 0 ? view.getWidth() : screen.widthPixels,
                    view.getHeight() > 0 ? view.getHeight() : screen.heightPixels, Bitmap.Config.ARGB_8888);
            return new Canvas(drawn);
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            shown = drawn;
        }
    }
}
