/*
 * Checks menu, the list of pictures found on external storage, under Robolectric with that storage
 * pointed at a temporary folder. Pictures are written with real encoders, and the activity is
 * started in mode 4. Each test then waits for the toast that ends the scan before it reads the
 * list rows.
 */
package com.stone.app.montage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuTest {

    @Rule public TemporaryFolder storage = new TemporaryFolder();

    @Before
    public void mount() {
        // Set before every test; unmountedStorageGivesAnEmptyList overrides the state afterwards.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageDirectory(storage.getRoot().toPath());
    }

    /** A picture of random pixels, so that its file is about as large as it is wide. */
    private static void picture(File file, int width, Bitmap.CompressFormat format) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, 20, Bitmap.Config.ARGB_8888);
        // Seeding with the width makes each picture repeatable, and random pixels barely compress.
        // For example, 2600 x 20 pixels at 4 bytes each is 208000 bytes, so big.png passes the
        // 200000-byte check.
        Random random = new Random(width);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < 20; y++) bitmap.setPixel(x, y, random.nextInt());
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 100, out);
        }
    }

    private static ActivityController<menu> start() throws InterruptedException {
        // Reset so that a toast left by an earlier start is not taken for this scan's.
        ShadowToast.reset();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), menu.class).putExtra("mode", 4);
        ActivityController<menu> screen = Robolectric.buildActivity(menu.class, intent).setup();
        MainTest.until(() -> {
            // The toast comes from work posted to the main looper, so each poll runs that work
            // first.
            shadowOf(Looper.getMainLooper()).idle();
            return ShadowToast.getLatestToast() != null;
        });
        return screen;
    }

    private static List<String> names(menu activity) {
        ListView list = activity.findViewById(R.id.itemlist);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Child 0 of a row is the thumbnail, which must have a drawable; child 1 is a group
            // whose first child holds the file name.
            ViewGroup row = (ViewGroup) list.getAdapter().getView(i, null, list);
            assertNotNull(((ImageView) row.getChildAt(0)).getDrawable());
            names.add(((TextView) ((ViewGroup) row.getChildAt(1)).getChildAt(0)).getText().toString());
        }
        return names;
    }

    @Test
    public void listsTheSmallPicturesAndATapOpensTheMontageInTheSameMode() throws Exception {
        picture(storage.newFile("a.png"), 10, Bitmap.CompressFormat.PNG);
        picture(new File(storage.newFolder("sub"), "b.jpg"), 30, Bitmap.CompressFormat.JPEG);
        // Only a.png and sub/b.jpg are listed. The scan goes into folders, but big.png is left out
        // for its size, and neither c.JPG with its upper-case extension nor d.txt matches.
        picture(storage.newFile("big.png"), 2600, Bitmap.CompressFormat.PNG);
        assertTrue(new File(storage.getRoot(), "big.png").length() >= 200000);
        picture(storage.newFile("c.JPG"), 10, Bitmap.CompressFormat.JPEG);
        Files.write(storage.newFile("d.txt").toPath(), "not a picture".getBytes());

        ActivityController<menu> screen = start();
        menu activity = screen.get();
        List<String> names = names(activity);
        assertEquals(2, names.size());
        assertTrue(names.containsAll(Arrays.asList("a.png", "b.jpg")));
        assertEquals(activity.getString(R.string.Toast_camera), ShadowToast.getTextOfLatestToast());
        // Stopping and restarting must give the same list again.
        screen.pause().stop().restart().start().resume();
        assertEquals(names, names(activity));

        ListView list = activity.findViewById(R.id.itemlist);
        int b = names.indexOf("b.jpg");
        list.performItemClick(null, b, b);
        // The tap loads the picture itself, 30 pixels wide, into menu.mBitmap, then starts main
        // with the same mode.
        assertEquals(30, menu.mBitmap.getWidth());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(main.class.getName(), next.getComponent().getClassName());
        assertEquals(4, next.getIntExtra("mode", -1));
    }

    @Test
    public void everyScanListsAtMostFortyOnePictures() throws Exception {
        // 45 pictures are written but 41 are listed; a second start lists 41 again, so the limit
        // holds for each scan rather than across scans.
        for (int i = 0; i < 45; i++) picture(storage.newFile(i + ".png"), 2, Bitmap.CompressFormat.PNG);
        assertEquals(41, names(start().get()).size());
        assertEquals(41, names(start().get()).size());
    }

    @Test
    public void unmountedStorageGivesAnEmptyList() throws Exception {
        picture(storage.newFile("a.png"), 10, Bitmap.CompressFormat.PNG);
        // With storage reported unmounted, the existing a.png is not listed.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        assertEquals(0, names(start().get()).size());
    }
}
