/*
 * Drives the picture features end to end under Robolectric, from the page's picture request
 * through PicSelectActivity, the album grid, the camera screen and the upload, and also tests the
 * PicsUtil_MA fragment on its own. A fake media provider lists three files written to external
 * storage. Each test starts from the @Before state: two images in Camera and one in Shots, an open
 * provider gate, and mounted storage. Helpers tap a slot and a dialog item, lay out the grid until
 * its cells exist, and read private fragment fields by reflection. Uploads and scans finish off
 * the main thread, so their results are awaited through the inherited waitFor.
 */
package com.syretro.webapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garlezo.myalbumlib.AlbumConstant;
import com.garlezo.myalbumlib.AlbumFragment_MA;
import com.garlezo.myalbumlib.CameraActivity_MA;
import com.garlezo.myalbumlib.PicsUtil_MA;
import com.syretro.webapp.activity.AlbumsActivity;
import com.syretro.webapp.activity.MainActivity;
import com.syretro.webapp.activity.PicSelectActivity;
import com.syretro.webapp.until.MyApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import lx.lib.mywidgetlib.MyWeb;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PicturesTest extends AppTest {

    /** Stands in for the phone's MediaStore: the images listed in {@link #images}, once {@link #gate} opens. */
    public static class Media extends ContentProvider {
        /**
         * Paths handed out as rows, in list order. Tests replace the whole list, and each query
         * reads it fresh.
         */
        static List<String> images = new ArrayList<String>();
        /**
         * A count of zero lets queries through at once. A test that installs a count of one holds
         * every query until countDown, which keeps the album's scan in progress.
         */
        static CountDownLatch gate = new CountDownLatch(0);

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            try {
                // Blocks the querying thread while the gate is closed. An interrupt is rethrown
                // unchecked because query cannot declare checked exceptions.
                gate.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            // Only the DATA column is returned, whatever projection, selection or order is asked
            // for, so the caller sees file paths and nothing else.
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            for (String path : images) {
                cursor.addRow(new Object[] {path});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Writes a small file whose bytes are its own name, creating the folder first, so each listed
     * path is a real file. For example, image("Shots", "c.png") returns the path of Shots/c.png
     * under the external storage directory.
     */
    private static String image(String folder, String name) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), folder + "/" + name);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(name.getBytes("UTF-8"));
        out.close();
        return file.getPath();
    }

    @Before
    public void media() throws Exception {
        // The files must exist before the provider hands out their paths. The list is set before
        // registration so the first query sees it.
        Media.images = Arrays.asList(image("Camera", "a.jpg"), image("Camera", "b.jpg"), image("Shots", "c.png"));
        // Registers Media under the MediaStore authority, so image queries made through the
        // content resolver reach it.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        // Reopens the gate, because one test replaces it with a closed latch.
        Media.gate = new CountDownLatch(0);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Resets the album library's static LAST_PPATH so that state left by an earlier test does
        // not carry over.
        AlbumConstant.LAST_PPATH = "";
    }

    private static void idle() {
        // Runs the work posted to the main looper so far, such as handlers fed by clicks or
        // finished background tasks.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Taps the picker for slot 0 or 1, then clicks item mode in the dialog that appears. In these
     * tests item 1 leads to AlbumsActivity and item 0 to CameraActivity_MA. Idling lets the
     * click's posted work run before the started activity is read.
     */
    private static void chooseInSlot(Activity activity, int slot, int mode) {
        activity.findViewById(new int[] {com.garlezo.myalbumlib.R.id.pic1_pics,
                com.garlezo.myalbumlib.R.id.pic2_pics}[slot]).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(mode);
        idle();
    }

    private static void waitForGrid(final GridView grid, final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // A GridView makes no child views until it is measured and laid out, so each poll
                // lays it out at 480x800 before counting. Both the adapter and the children must
                // reach count, which shows the loaded list is also bound to cells.
                grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
                grid.layout(0, 0, 480, 800);
                return grid.getAdapter().getCount() == count && grid.getChildCount() == count;
            }
        });
    }

    private static PopupWindow folderList(AlbumsActivity albums) throws Exception {
        // The fragment keeps its folder popup in the private field lp_w. The fragment itself is
        // found under the tag "af".
        Field field = AlbumFragment_MA.class.getDeclaredField("lp_w");
        field.setAccessible(true);
        return (PopupWindow) field.get(albums.getSupportFragmentManager().findFragmentByTag("af"));
    }

    private static void pick(GridView grid, int position) {
        // Clicks the toggle button inside the cell at position, which selects that image or is
        // refused once the limit is reached.
        grid.getChildAt(position).findViewById(com.garlezo.myalbumlib.R.id.toggle_button).performClick();
    }

    @Test
    public void pageGetsPicturesFromAlbumAndCameraUploaded() throws Exception {
        // MainActivity's page asks for two pictures through its MyJS interface. initpic runs
        // before getpic, and the picker is the next activity started.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MyWeb web = (MyWeb) main.findViewById(R.id.myWeb1);
        Object myJS = web(web).getJavascriptInterface("MyJS");
        js(myJS, "initpic");
        js(myJS, "getpic", 2, url("upload"));
        Intent toSelect = shadowOf(main).getNextStartedActivity();
        PicSelectActivity select = Robolectric.buildActivity(PicSelectActivity.class, toSelect).setup().get();
        // With two pictures requested, the second slot shows and the third stays hidden.
        assertEquals(View.VISIBLE, select.findViewById(com.garlezo.myalbumlib.R.id.pic2_pics).getVisibility());
        assertEquals(View.GONE, select.findViewById(com.garlezo.myalbumlib.R.id.pic3_pics).getVisibility());

        chooseInSlot(select, 0, 1);
        Intent toAlbums = shadowOf(select).getNextStartedActivity();
        // The album gets 2 through the mode extra, the same count passed to getpic.
        assertEquals(2, toAlbums.getIntExtra("mode", 0));
        AlbumsActivity albums = Robolectric.buildActivity(AlbumsActivity.class, toAlbums).setup().get();
        GridView grid = (GridView) albums.findViewById(com.garlezo.myalbumlib.R.id.gv_album);
        // The grid opens on a folder of two images, and its first cell is picked.
        waitForGrid(grid, 2);
        pick(grid, 0);
        albums.findViewById(com.garlezo.myalbumlib.R.id.path_tv_album).performClick();
        ListView folders = (ListView) folderList(albums).getContentView();
        // The folder order in the list is not fixed, so the position of Shots is found here and 1
        // - shots later selects the other folder. For example, Shots at position 1 gives shots =
        // 1, and the other folder is at 0.
        int shots = ((com.garlezo.myalbumlib.PhotoPathInfo_MA) folders.getAdapter().getItem(0)).getFoldername()
                .equals("Shots") ? 0 : 1;
        folders.performItemClick(null, shots, 0);
        waitForGrid(grid, 1);
        pick(grid, 0);
        TextView title = (TextView) albums.findViewById(R.id.textView1);
        // Two picks out of two allowed fill the title's counter.
        assertEquals("完成\n(2/2)", title.getText().toString());
        albums.findViewById(com.garlezo.myalbumlib.R.id.path_tv_album).performClick();
        folders.performItemClick(null, 1 - shots, 0);
        waitForGrid(grid, 2);
        // A third pick goes past the limit of two and is refused with a toast.
        pick(grid, 1);
        assertEquals("只能选择2张图片", ShadowToast.getTextOfLatestToast());
        // Tapping the title finishes the album with its result, which is then delivered to the
        // picker as the system would deliver it.
        title.performClick();
        shadowOf(select).receiveResult(toAlbums, Activity.RESULT_OK, shadowOf(albums).getResultIntent());

        // Slot 1 now takes a camera shot through dialog item 0.
        chooseInSlot(select, 1, 0);
        Intent toCamera = shadowOf(select).getNextStartedActivity();
        CameraActivity_MA camera = Robolectric.buildActivity(CameraActivity_MA.class, toCamera).setup().get();
        SurfaceView surface = (SurfaceView) camera.findViewById(com.garlezo.myalbumlib.R.id.surfaceView1);
        // The fake surface holder does not call its callbacks on its own, so surfaceCreated is
        // invoked by hand to run the camera activity's surface setup.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        // Robolectric's camera hands an empty shot; a device's hands a JPEG, as here
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // MyPictureCallBack is a non-static inner class, so its constructor takes the activity. It
        // is built by reflection and fed the 8x8 JPEG as if a shot had been taken.
        Constructor<?> shot = Class.forName(CameraActivity_MA.class.getName() + "$MyPictureCallBack")
                .getDeclaredConstructor(CameraActivity_MA.class);
        shot.setAccessible(true);
        ((Camera.PictureCallback) shot.newInstance(camera)).onPictureTaken(jpeg.toByteArray(), null);
        camera.findViewById(com.garlezo.myalbumlib.R.id.ok_bt).performClick();
        // The picpath extra names the file the shot is saved to, and that file must exist once OK
        // is pressed.
        assertTrue(new File(toCamera.getStringExtra("picpath")).exists());
        shadowOf(select).receiveResult(toCamera, shadowOf(camera).getResultCode(), null);

        // The upload runs off the main thread. Once the picker is finishing, its result is passed
        // back to MainActivity.
        select.findViewById(R.id.update_button).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return select.isFinishing();
            }
        });
        shadowOf(main).receiveResult(toSelect, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        idle();
        String js = web(web).getLastLoadedUrl();
        // The page receives both uploaded names in slot order: a.jpg with a numeric prefix, then
        // the camera photo named by digits. The camera shot has taken slot 1, replacing the second
        // album pick.
        assertTrue(js, js.matches("javascript:lcp_setImg\\('\\d+_a\\.jpg,\\d+_\\d+\\.jpg'\\)"));
    }

    @Test
    public void serverErrorKeepsPicSelectOpen() throws Exception {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // One slot, and an upload URL pointing at "nothere", so the upload fails.
        app.setPicno(1);
        app.setPIC_URL(url("nothere"));
        Intent intent = new Intent().putExtra("dataList", new ArrayList<Map<String, String>>());
        PicSelectActivity select = Robolectric.buildActivity(PicSelectActivity.class, intent).setup().get();
        // The album's answer is built by hand with a.jpg as the only selected path, and it is
        // delivered against the album intent the tap started.
        Intent picked = new Intent().putExtra("selected", new ArrayList<String>(Media.images.subList(0, 1)));
        chooseInSlot(select, 0, 1);
        shadowOf(select).receiveResult(shadowOf(select).getNextStartedActivity(), Activity.RESULT_OK, picked);
        select.findViewById(R.id.update_button).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "上传失败，请重试".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // After the failure toast, the picker must still be open so the user can retry.
        assertFalse(select.isFinishing());
    }

    @Test
    public void picsUtilUploadsItsSlotsAndKeepsTheirUrls() throws Exception {
        // Library statics point the upload and the returned picture base at the test server.
        AlbumConstant.UPDATA_URL = url("upload");
        AlbumConstant.PICURL_PATH = url("");
        // -1 means no callback yet. updateComplet stores the outcome code, which the wait below
        // checks against SUCCESS.
        final int[] state = {-1};
        final PicsUtil_MA pics = new PicsUtil_MA();
        pics.setpListener(new PicsUtil_MA.pfListener() {
            public void updateComplet(int what) {
                state[0] = what;
            }

            public void goAlbum(Intent intent) {
            }
        });
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The fragment needs a host activity before it can take results, and idling lets the
        // committed transaction run.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, pics).commit();
        idle();
        // Fills the first two slots with a.jpg and b.jpg, as an album result would.
        pics.onActivityResult(23, Activity.RESULT_OK,
                new Intent().putExtra("selected", new ArrayList<String>(Media.images.subList(0, 2))));
        pics.updatePics();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return state[0] == PicsUtil_MA.SUCCESS;
            }
        });
        // URLs come back in slot order, each one the server base plus a numeric prefix and the
        // original file name.
        assertTrue(pics.getUrls().get(0).matches(url("\\d+_a\\.jpg")));
        assertTrue(pics.getUrls().get(1).matches(url("\\d+_b\\.jpg")));
    }

    @Test
    public void picsUtilPutsTheCameraPhotoInTheTappedSlotAfterRecreation() throws Exception {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        PicsUtil_MA pics = new PicsUtil_MA();
        // With camera mode CAMERA_IN, tapping slot 1 and then item 0 launches the camera with a
        // picpath for the new photo.
        pics.setCamera_mode(PicsUtil_MA.CAMERA_IN);
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, pics).commit();
        idle();
        pics.onActivityResult(23, Activity.RESULT_OK,
                new Intent().putExtra("selected", new ArrayList<String>(Media.images.subList(0, 2))));
        chooseInSlot(host.get(), 1, 0);
        String photo = shadowOf(host.get()).getNextStartedActivity().getStringExtra("picpath");
        // Recreation builds a new fragment instance, and the camera result reaches it with null
        // data. Slot 1 can only get the photo if the tapped slot and the photo path were restored
        // from saved state. Slot 0 keeps a.jpg.
        host.recreate();
        PicsUtil_MA restored = (PicsUtil_MA) host.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
        restored.onActivityResult(PicsUtil_MA.CAMERA_IN, Activity.RESULT_OK, null);
        assertEquals(Arrays.asList(Media.images.get(0), photo), restored.getPicpaths());
    }

    @Test
    public void albumOpensWithNothingSelectedAndCanBeLeftWhileScanning() throws Exception {
        // A closed gate holds the media query, so the scan is still running when the activity goes
        // away.
        Media.gate = new CountDownLatch(1);
        ActivityController<AlbumsActivity> albums = Robolectric.buildActivity(AlbumsActivity.class,
                new Intent().putExtra("mode", 2)).setup();
        // Opened with mode 2, the title's counter starts with nothing selected.
        assertEquals("完成\n(0/3)", ((TextView) albums.get().findViewById(R.id.textView1)).getText().toString());
        // The fragment's private UIHandler is expected to receive message 1 when the scan
        // completes. It is kept so the test can watch for that message after destroy.
        Field field = AlbumFragment_MA.class.getDeclaredField("UIHandler");
        field.setAccessible(true);
        Handler scanDone = (Handler) field.get(albums.get().getSupportFragmentManager().findFragmentByTag("af"));
        albums.pause().stop().destroy();
        Media.gate.countDown();
        // Polls for up to 10 seconds, sleeping 20 ms between checks, until the scan's message is
        // queued on the handler.
        long end = System.currentTimeMillis() + 10000;
        while (!scanDone.hasMessages(1) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(scanDone.hasMessages(1));
        // Running the scan's message after the activity is destroyed must not throw; the test
        // passes if idle returns.
        idle();
    }

    @Test
    public void emptyAlbumSaysNoPictures() throws Exception {
        // With an empty list the scan finds no images, and the album reports this with a toast.
        Media.images = new ArrayList<String>();
        Robolectric.buildActivity(AlbumsActivity.class, new Intent().putExtra("mode", 1)).setup();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "未扫描到图片！".equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }
}
