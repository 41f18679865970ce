/*
 * Drives the main activity under Robolectric with native graphics, so bitmaps are really drawn and
 * their pixels can be compared. Helpers build the montage screen over a two-colour photo, pick
 * options-menu items by title, and send touches. They wait on the render thread through the
 * display shadow's shown bitmap. After every test ManView.end() runs, so no render thread carries
 * on into the next one.
 */
package com.stone.app.montage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Gallery;
import display.ShadowDisplaySurface;
import java.io.File;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainTest {

    @Rule public TemporaryFolder storage = new TemporaryFolder();

    /**
     * Polls every 10 ms for at most 500 rounds, about five seconds, then fails the test if the
     * condition still does not hold.
     */
    static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) Thread.sleep(10);
        assertTrue(done.getAsBoolean());
    }

    /** The montage screen as menu starts it: a 160x200 photo, red on the left, blue on the right. */
    private static ManView montage(int mode) {
        // menu.mBitmap must be set before the activity is built, as it is the photo the montage
        // shows; columns 0 to 79 end up red and 80 to 159 blue.
        menu.mBitmap = Bitmap.createBitmap(160, 200, Bitmap.Config.ARGB_8888);
        Canvas photo = new Canvas(menu.mBitmap);
        photo.drawColor(Color.BLUE);
        photo.clipRect(0, 0, 80, 200);
        photo.drawColor(Color.RED);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), main.class).putExtra("mode", mode);
        main activity = Robolectric.buildActivity(main.class, intent).setup().get();
        // The montage layout's root, the content view's first child, is the ManView.
        return (ManView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static void choose(ManView view, int title) {
        main activity = (main) view.getContext();
        Menu options = new RoboMenu(activity);
        // Also checks that the menu may show, which only the montage screen allows.
        assertTrue(activity.onCreateOptionsMenu(options));
        for (int i = 0; i < options.size(); i++) {
            if (options.getItem(i).getTitle().equals(activity.getString(title))) {
                activity.onOptionsItemSelected(options.getItem(i));
            }
        }
    }

    /** What the screen shows once the render thread has drawn two more frames. */
    private static Bitmap frames(ManView view) throws InterruptedException {
        // The first change may be a frame begun before the last input, so waiting for two changes
        // ensures the returned frame was drawn wholly after it.
        ShadowDisplaySurface screen = Shadow.extract(view);
        for (int i = 0; i < 2; i++) {
            Bitmap before = screen.shown;
            until(() -> screen.shown != before);
        }
        return screen.shown;
    }

    private static void touch(ManView view, int action, int x, int y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private static void tap(ManView view, int button) {
        // Button n is hit at x = 35 + 65n, y = 400: button 0 at 35, button 1 at 100, button 3 at
        // 230.
        touch(view, MotionEvent.ACTION_DOWN, 35 + 65 * button, 400);
        touch(view, MotionEvent.ACTION_UP, 35 + 65 * button, 400);
    }

    @After
    public void stopRendering() {
        ManView.end();
    }

    @Test
    public void launcherShowsTheSixFramesAndATapStartsTheListInThatMode() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(main.class.getName(), launch.getComponent().getClassName());
        main activity = Robolectric.buildActivity(main.class, launch).setup().get();
        Gallery gallery = activity.findViewById(R.id.Gallery_wallpaper);
        assertEquals(6, gallery.getAdapter().getCount());

        gallery.performItemClick(null, 2, 2);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(menu.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("mode", -1));
    }

    @Test
    public void saveWritesThePhotoUnderTheChosenFrameAndRefusesAnEmptyName() throws Exception {
        ShadowEnvironment.setExternalStorageDirectory(storage.getRoot().toPath());
        ManView view = montage(1);
        choose(view, R.string.save);
        // temp is filled off the main thread, so the dialog's button is pressed only once it is
        // there.
        until(() -> main.temp != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(view.getContext().getString(R.string.Dialog_title), shadowOf(dialog).getTitle());
        ((EditText) dialog.findViewById(R.id.EditText001)).setText("card");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();

        Bitmap saved = BitmapFactory.decodeFile(new File(storage.getRoot(), "card.png").getPath());
        // The saved picture is 320x425, larger than the 160x200 photo, so its colours are checked
        // with margins rather than exact values.
        assertEquals(320, saved.getWidth());
        assertEquals(425, saved.getHeight());
        assertEquals(0xFF43A047, saved.getPixel(5, 200));
        // At y 212 the left sample must come from the red half and the right one from the blue
        // half, so the photo lies under the frame unflipped.
        int left = saved.getPixel(100, 212), right = saved.getPixel(250, 212);
        assertTrue(Color.red(left) > 200 && Color.blue(left) < 30);
        assertTrue(Color.blue(right) > 200 && Color.red(right) < 30);

        choose(view, R.string.save);
        // No name is typed this time, so only the toast appears and card.png stays the only file.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(view.getContext().getString(R.string.empty_trip), ShadowToast.getTextOfLatestToast());
        assertEquals(1, storage.getRoot().list().length);
    }

    @Test
    public void aNewSurfaceGetsARenderThreadAndBackStopsItAndLeaves() throws Exception {
        ManView view = montage(0);
        // The thread already runs after setup because attaching the view reports the surface as
        // created.
        assertTrue(view.thread.isAlive());
        view.surfaceDestroyed(view.getHolder());
        view.surfaceCreated(view.getHolder());
        // view.thread now holds the thread started by the second surfaceCreated; new frames show
        // that it renders.
        frames(view);
        choose(view, R.string.back);
        view.thread.join(2000);
        assertFalse(view.thread.isAlive());
        assertTrue(((main) view.getContext()).isFinishing());
    }

    @Test
    public void tapsZoomDragsPanAndALongPressMovesAButton() throws Exception {
        ManView view = montage(2);
        Bitmap before = frames(view);
        tap(view, 0);
        assertEquals(mButton.STATE_NORMAL, view.mButtonList[0].state);
        Bitmap zoomed = frames(view);
        // Button 0 zooms, so the next frame differs, while the button itself returns to its normal
        // state.
        assertFalse(zoomed.sameAs(before));

        touch(view, MotionEvent.ACTION_DOWN, 160, 200);
        touch(view, MotionEvent.ACTION_MOVE, 180, 200);
        touch(view, MotionEvent.ACTION_UP, 180, 200);
        assertFalse(frames(view).sameAs(zoomed));

        // x 100 is button 1's column; the finger stays still until the press counts as long.
        touch(view, MotionEvent.ACTION_DOWN, 100, 405);
        until(() -> view.mButtonList[1].state == mButton.STATE_LONG_CLICK);
        touch(view, MotionEvent.ACTION_MOVE, 200, 300);
        // The dragged button's x and y end 30 below the finger's: 200 gives 170, and 300 gives
        // 270.
        assertEquals(170, view.mButtonList[1].x);
        assertEquals(270, view.mButtonList[1].y);
        touch(view, MotionEvent.ACTION_UP, 200, 300);
        assertEquals(mButton.STATE_NORMAL, view.mButtonList[1].state);
    }

    @Test
    public void rotationStopsAtTwentyDegrees() throws Exception {
        ManView view = montage(3);
        for (int i = 0; i < 10; i++) tap(view, 3);
        Bitmap ten = frames(view);
        tap(view, 3);
        tap(view, 3);
        // After ten taps, two more on button 3 leave the frame unchanged, so turning has stopped,
        // while button 2 still changes it.
        assertTrue(frames(view).sameAs(ten));
        tap(view, 2);
        assertFalse(frames(view).sameAs(ten));
    }
}
