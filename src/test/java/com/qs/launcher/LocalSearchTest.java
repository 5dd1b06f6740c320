/*
 * Tests of the local search. HostProvider is registered under the contacts, sms, mms, media and
 * call-log authorities over one in-memory SQLite database. setUp installs two apps, one contact
 * with a phone row, one SMS and one video, starts the Launcher and sends every AsyncTask to the
 * tasks list, so queries finish only when runTasks is called. Tests type into the search field and
 * count the rows of each section list, counting a hidden section as empty.
 */
package com.qs.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;


import com.qs.launcher.ConfigManager.ConfigManager;
import com.qs.launcher.DSManager.DSManager;
import com.qs.launcher.search.LocalSearchActivity;
import com.qs.launcher.search.OnlineSearchActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.List;
import java.util.ArrayList;

/**
 * Local search: the swipe down on the home screen, and the search over installed apps, contacts,
 * SMS and videos, with the host's providers filled by a test provider.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocalSearchTest.HostWallpaper.class)
public class LocalSearchTest {

    /** Contacts, SMS, media and call-log providers over one in-memory database. */
    public static class HostProvider extends ContentProvider {
        /**
         * Static, so every provider instance registered by install reads and writes the same
         * database.
         */
        static SQLiteDatabase db;

        static void install() {
            // With a null path the database lives only in memory, and because install runs in each
            // @Before, each test starts from fresh tables.
            db = SQLiteDatabase.create(null);
            db.execSQL("create table contacts(_id integer primary key, display_name text, photo_id text)");
            db.execSQL("create table data(_id integer primary key, contact_id integer, mimetype text, data1 text, data15 blob)");
            db.execSQL("create table sms(_id integer primary key, address text, body text, type integer, read integer)");
            db.execSQL("create table mms(_id integer primary key, read integer)");
            db.execSQL("create table video(_id integer primary key, title text)");
            db.execSQL("create table calls(_id integer primary key, number text, name text, type integer, date integer, new integer)");
            // The same class serves five authorities, and table() picks the table from the request
            // URI's authority.
            for (String authority : new String[] {"com.android.contacts", "sms", "mms", "media", "call_log"}) {
                Robolectric.setupContentProvider(HostProvider.class, authority);
            }
        }

        /**
         * Arguments alternate column name and value, and each value is stored as a string:
         * add("data", "contact_id", 1L) puts "1". An odd count of arguments throws at pairs[i +
         * 1]. Returns the row id from insert, so the first row of a fresh table gets 1.
         */
        static long add(String table, Object... pairs) {
            ContentValues values = new ContentValues();
            for (int i = 0; i < pairs.length; i += 2) {
                values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
            }
            return db.insert(table, null, values);
        }

        /**
         * Maps the authority to a table. Under the contacts authority, a path of more than two
         * segments or one whose first segment is "data" reads the data table: a contacts/7/data
         * path has 3 segments and goes to data, while contacts/7 goes to contacts.
         */
        private static String table(Uri uri) {
            switch (uri.getAuthority()) {
                case "sms": return "sms";
                case "mms": return "mms";
                case "media": return "video";
                case "call_log": return "calls";
                default: return uri.getPathSegments().size() > 2 || uri.getPathSegments().get(0).equals("data") ? "data" : "contacts";
            }
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            List<String> path = uri.getPathSegments();
            // A four-segment path whose second segment is "phones" is answered from the contacts
            // table by an exact display_name match on the fourth segment. The caller's selection
            // and arguments are ignored.
            if (path.size() == 4 && path.get(1).equals("phones")) {
                return db.query("contacts", projection, "display_name = ?", new String[] {path.get(3)}, null, null, null);
            }
            // For a contacts/<id>/... path the contact id is prefixed to the caller's selection:
            // contacts/7/data gives "contact_id = 7 and <selection>". A non-numeric id throws
            // NumberFormatException.
            if (path.size() == 3 && path.get(0).equals("contacts")) {
                selection = "contact_id = " + Long.parseLong(path.get(1)) + " and " + selection;
            }
            return db.query(table(uri), projection, selection, args, null, null, sortOrder);
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            int n = db.delete(table(uri), selection, args);
            // Observers registered on the URI learn of the deletion.
            getContext().getContentResolver().notifyChange(uri, null);
            return n;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        /**
         * The new row id is appended to the request URI, as a real provider returns it.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values)); }
        /**
         * Updates change nothing and report zero rows.
         */
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * The host's wallpaper: two screens wide. (Robolectric's own wallpaper shadow can't load on
     * SDK 35: it names a class of SDK 36.)
     */
    @Implements(WallpaperManager.class)
    public static class HostWallpaper {
        @Implementation
        protected Drawable getDrawable() {
            // The bitmap is twice Launcher.mScreenWidth wide and Launcher.mScreenHeight high, read
            // at call time and filled with a single color.
            Bitmap wall = Bitmap.createBitmap(Launcher.mScreenWidth * 2, Launcher.mScreenHeight, Bitmap.Config.ARGB_8888);
            wall.eraseColor(0xFF336699);
            return new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), wall);
        }
    }

    /**
     * Registers pkg + ".Main" with a MAIN/LAUNCHER filter and puts the label on both the activity
     * and the application info, so launcher queries find the app and show the label.
     */
    static void installApp(String pkg, String label) {
        Context context = RuntimeEnvironment.getApplication();
        ShadowPackageManager pm = shadowOf(context.getPackageManager());
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(main).nonLocalizedLabel = label;
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
        pm.getInternalMutablePackageInfo(pkg).applicationInfo.nonLocalizedLabel = label;
    }

    /** AsyncTasks wait here until runTasks, so a test decides when a query completes. */
    static final List<Runnable> tasks = new ArrayList<>();

    static void runTasks() {
        // Idle first, so work posted before any task was queued runs.
        shadowOf(Looper.getMainLooper()).idle();
        while (!tasks.isEmpty()) {
            // Tasks run in queue order, and idling after each one delivers its result on the main
            // thread. A task queued while another finishes is picked up because the loop runs
            // until the list is empty.
            tasks.remove(0).run();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private ActivityController<Launcher> home;
    private Launcher launcher;
    private LocalSearchActivity search;

    @Before
    public void setUp() {
        HostProvider.install();
        installApp("com.example.weather", "Weather Pro");
        installApp("com.example.wealth", "Wealth Note");
        long wei = HostProvider.add("contacts", "display_name", "Wei Zhang");
        HostProvider.add("data", "contact_id", wei, "mimetype", "vnd.android.cursor.item/phone_v2", "data1", "138 0013 8000");
        HostProvider.add("sms", "address", "10086", "body", "Weather alert: rain");
        HostProvider.add("video", "title", "Weekend trip");
        home = Robolectric.buildActivity(Launcher.class).setup();
        launcher = home.get();
        // Leftover tasks from an earlier test are dropped before the executor is replaced.
        tasks.clear();
        // From here, AsyncTask bodies are queued rather than run, until runTasks.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
    }

    private int shown(int listId) {
        View list = search.findViewById(listId);
        // A section whose parent is not visible counts 0 whatever its adapter holds. A visible
        // section needs a non-null adapter.
        return ((View) list.getParent()).getVisibility() == View.VISIBLE ? ((ListView) list).getAdapter().getCount() : 0;
    }

    private void type(String text) {
        ((EditText) search.findViewById(R.id.pop_edit_search)).setText(text);
        // Running the held queries means the results are on screen when type returns.
        runTasks();
    }

    private LocalSearchActivity startSearch() {
        search = Robolectric.buildActivity(LocalSearchActivity.class).setup().get();
        return search;
    }

    private static void touch(View root, int action, float x, float y) {
        // Builds a single-pointer event with down time 0 at window coordinates and dispatches it
        // from the root, as a finger on the screen would arrive.
        MotionEvent ev = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
        root.dispatchTouchEvent(ev);
        ev.recycle();
    }

    @Test
    public void swipeDownOnHomeOpensSearchOverTheBlurredHomePicture() throws Exception {
        // External storage is marked mounted before the swipe; the test later expects a non-empty
        // file at GetLocalPath(5).
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        View cling = launcher.findViewById(R.id.cling_for_filing);
        assertEquals(View.VISIBLE, cling.getVisibility());
        int[] at = new int[2];
        cling.getLocationInWindow(at);
        View root = launcher.getWindow().getDecorView();
        // The swipe starts 10 px below the cling's top, moves down an eighth of the screen height,
        // then lifts a fifth down. With a screen height of 800 these are 100 and 160 px, with x
        // drifting 10 px.
        touch(root, MotionEvent.ACTION_DOWN, at[0] + 50, at[1] + 10);
        touch(root, MotionEvent.ACTION_MOVE, at[0] + 55, at[1] + 10 + Launcher.mScreenHeight / 8);
        touch(root, MotionEvent.ACTION_UP, at[0] + 60, at[1] + 10 + Launcher.mScreenHeight / 5);

        Intent open = shadowOf(launcher).getNextStartedActivity();
        assertEquals(LocalSearchActivity.class.getName(), open.getComponent().getClassName());
        // The cling hides once search opens, and the pause/resume cycle shows it again.
        assertEquals(View.GONE, cling.getVisibility());
        home.pause().resume();
        assertEquals(View.VISIBLE, cling.getVisibility());
        File picture = new File(DSManager.Instance().GetLocalPath(5));
        assertTrue(picture.length() > 0);

        search = Robolectric.buildActivity(LocalSearchActivity.class, open).setup().get();
        ImageView background = search.findViewById(R.id.search_local_blurbackground);
        // The background is set asynchronously, so this polls up to 200 times at 10 ms (about 2
        // s), idling the looper each time.
        for (int i = 0; i < 200 && background.getBackground() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(((BitmapDrawable) background.getBackground()).getBitmap());
    }

    @Test
    public void typingListsEachSourceNarrowsAndActsOnResults() {
        startSearch();
        // "We" matches both app labels, "Wei Zhang", "Weather alert: rain" and "Weekend trip",
        // which gives 2, 1, 1 and 1.
        type("We");
        assertEquals(2, shown(R.id.search_list_local_application));
        assertEquals(1, shown(R.id.search_list_contact));
        assertEquals(1, shown(R.id.search_list_sms));
        assertEquals(1, shown(R.id.search_list_video));
        ListView contacts = search.findViewById(R.id.search_list_contact);
        View row = contacts.getAdapter().getView(0, null, contacts);
        // The row shows the stored "138 0013 8000" with its spaces removed.
        assertEquals("13800138000", ((android.widget.TextView) row.findViewById(R.id.search_contact_number)).getText().toString());

        // For "Wea", both apps and the SMS still match, while "Wei Zhang" and "Weekend trip" drop
        // out.
        type("Wea"); // extends the last text: narrowed in memory
        assertEquals(2, shown(R.id.search_list_local_application));
        assertEquals(0, shown(R.id.search_list_contact));
        assertEquals(1, shown(R.id.search_list_sms));
        assertEquals(0, shown(R.id.search_list_video));
        // Only "Weather Pro" contains "Weat".
        type("Weat");
        assertEquals(1, shown(R.id.search_list_local_application));

        ListView apps = search.findViewById(R.id.search_list_local_application);
        // Clicks position 0 with id 0; the view argument is not needed to start the app.
        apps.performItemClick(null, 0, 0);
        assertEquals("com.example.weather", shadowOf(search).getNextStartedActivity().getComponent().getPackageName());
        ListView sms = search.findViewById(R.id.search_list_sms);
        sms.performItemClick(null, 0, 0);
        Intent toSms = shadowOf(search).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, toSms.getAction());
        // An SMS row opens a compose intent addressed to the sender.
        assertEquals("smsto:10086", toSms.getDataString());

        // "Wei" does not extend "Weat", so this is a fresh query that finds the contact again.
        type("Wei");
        contacts.performItemClick(null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent call = shadowOf(search).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The call uses the stored number with its spaces, unlike the row's display.
        assertEquals("tel:138 0013 8000", call.getDataString());

        type("Weekend");
        ((ListView) search.findViewById(R.id.search_list_video)).performItemClick(null, 0, 0);
        Intent play = shadowOf(search).getNextStartedActivity();
        assertEquals("video/mp4", play.getType());
        // The video URI ends in the row id, and the only video row of a fresh table has id 1.
        assertEquals("content://media/external/video/media/1", play.getDataString());

        search.findViewById(R.id.search_jump2onlinesearch).performClick();
        Intent online = shadowOf(search).getNextStartedActivity();
        assertEquals(OnlineSearchActivity.class.getName(), online.getComponent().getClassName());
        // The online search receives the text currently in the field.
        assertEquals("Weekend", online.getStringExtra("searchText"));
    }

    @Test
    public void switchesInSearchSettingsDropTheirSections() {
        // The three switches are set before startSearch, so only the apps section stays.
        ConfigManager.Instance().setValue("is_cvib_search_contact", false);
        ConfigManager.Instance().setValue("is_cvib_search_sms", false);
        ConfigManager.Instance().setValue("is_cvib_search_video", false);
        startSearch();
        type("We");
        assertEquals(2, shown(R.id.search_list_local_application));
        assertEquals(0, shown(R.id.search_list_contact));
        assertEquals(0, shown(R.id.search_list_sms));
        assertEquals(0, shown(R.id.search_list_video));
    }

    @Test
    public void textTypedOnWhileAQueryRunsShowsItsOwnResults() {
        startSearch();
        type("We");
        EditText edit = search.findViewById(R.id.pop_edit_search);
        edit.setText("W");          // a full query for "W" starts and is held
        shadowOf(Looper.getMainLooper()).idle();
        edit.setText("Wea");        // extends "We" while "W" runs: queried anew, "W" cancelled
        // Both held queries run here. Had the results for "W" been shown, the contact and video
        // would count 1, so the zeros show that "Wea" won.
        runTasks();
        assertEquals(2, shown(R.id.search_list_local_application));
        assertEquals(0, shown(R.id.search_list_contact));
        assertEquals(0, shown(R.id.search_list_video));
        type("Weat");
        assertEquals(1, shown(R.id.search_list_local_application));
    }

    @Test
    public void narrowingIgnoresCaseAsTheQueryDoesAndARowShowsOnlyItsOwnNumber() {
        // The added contact has no data row, so it has no phone number.
        HostProvider.add("contacts", "display_name", "Wen Li"); // no phone number
        startSearch();
        type("zh");
        // Narrowing "zh" to "zha" must still keep "Wei Zhang", so in-memory narrowing compares
        // without case.
        type("zha");
        assertEquals(1, shown(R.id.search_list_contact));
        type("wea");
        // Likewise "wea" to "weat" keeps "Weather alert: rain".
        type("weat");
        assertEquals(1, shown(R.id.search_list_sms));

        type("Wei");
        // "Wen" does not extend "Wei", so it is queried anew and finds only "Wen Li".
        type("Wen");
        // getChildAt reads the row view the list laid out itself, not one built from the adapter.
        View row = ((ListView) search.findViewById(R.id.search_list_contact)).getChildAt(0);
        assertEquals("Wen Li", ((android.widget.TextView) row.findViewById(R.id.search_contact_text)).getText().toString());
        // The row must show an empty number, not one left from the earlier "Wei Zhang" row.
        assertEquals("", ((android.widget.TextView) row.findViewById(R.id.search_contact_number)).getText().toString());
    }
}
