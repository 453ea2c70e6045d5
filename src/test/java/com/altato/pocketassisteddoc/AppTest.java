package com.altato.pocketassisteddoc;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import java.io.FileNotFoundException;
import java.io.File;
import org.robolectric.shadows.ShadowContentResolver;
import android.provider.MediaStore;
import android.os.ParcelFileDescriptor;
import android.net.Uri;
import android.database.MatrixCursor;
import android.database.Cursor;
import android.content.pm.ProviderInfo;
import android.content.ContentValues;
import android.content.ContentProvider;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.altato.pocketassisteddoc.base.Constant;
import com.altato.pocketassisteddoc.util.DbUtil;
import com.altato.pocketassisteddoc.util.SharedPreUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import server.Server;

/** Shared by the app's tests: one replacement server per JVM, the app pointed at it, and helpers to drive screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static Server srv;

    @Before
    public void pointAtServer() {
        if (srv == null) {
            srv = Server.start(0, 0);
        }
        System.setProperty("host", srv.httpBase());
        System.setProperty("url", srv.wsBase());
        System.setProperty("shop", srv.httpBase());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO",
                "android.permission.CAMERA", "android.permission.ACCESS_COARSE_LOCATION");
    }

    /**
     * Lets the answers still on their way to this test's screens arrive while the app is set up: one that lands after
     * the test would lay out a window of this test at the start of the next one.
     */
    private static void quietDown() {
        for (int i = 0; i < 300 && !srv.quiet(200); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** MyApp installs the default EventBus once per application: drop it so the next test's MyApp can. */
    @After
    public void resetEventBus() throws Exception {
        quietDown();
        java.lang.reflect.Field f = EventBus.class.getDeclaredField("defaultInstance");
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Runs the main looper until cond holds (at most 10 s). */
    protected static void waitFor(String what, BooleanSupplier cond) {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            if (cond.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    protected static <T extends Activity> T launch(Class<T> cls) {
        return Robolectric.buildActivity(cls).setup().get();
    }

    /** Waits until a starts an activity of class cls, then opens it from that intent. */
    protected static <T extends Activity> T next(Activity a, Class<T> cls) {
        Intent[] it = new Intent[1];
        waitFor(cls.getSimpleName(), () -> {
            Intent i = shadowOf(a).peekNextStartedActivity();
            if (i != null && !i.getComponent().getClassName().equals(cls.getName())) {
                shadowOf(a).getNextStartedActivity();
                return false;
            }
            return (it[0] = i) != null;
        });
        shadowOf(a).getNextStartedActivity();
        return Robolectric.buildActivity(cls, it[0]).setup().get();
    }

    protected static void type(Activity a, int id, String text) {
        EditText e = (EditText) a.findViewById(id);
        assertNotNull(e);
        e.setText(text);
    }

    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull(v);
        v.performClick();
    }

    /** The device's media store, listing these pictures (the image picker reads it; an image the app inserts goes to one file). */
    protected static void mediaStore(String... paths) {
        ContentProvider media = new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
                for (String p : paths) {
                    c.addRow(new Object[]{p});
                }
                return c;
            }

            @Override
            public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
                File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), "media.jpg");
                return ParcelFileDescriptor.open(f, ParcelFileDescriptor.parseMode(mode));
            }

            @Override
            public String getType(Uri uri) {
                return "image/jpeg";
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return Uri.withAppendedPath(uri, "1");
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 1;
            }
        };
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        media.attachInfo(RuntimeEnvironment.getApplication(), info);
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);
    }

    /** A session as LoginActivity stores it, after MainActivity has run once. */
    protected static void storeSession(String token, String uid) {
        android.app.Application app = RuntimeEnvironment.getApplication();
        SharedPreUtil.saveBoolean(app, Constant.FIRST_KEY_OPEN, false);
        SharedPreUtil.saveDbVersions(app, 18);
        if (token != null) {
            SharedPreUtil.saveTokenAndExpireTimeAnduid(app, Constant.SP_TOKEN, token, Constant.SP_EXPIRETIME,
                    String.valueOf(System.currentTimeMillis() + 86400000L), Constant.SP_UID, uid);
            SharedPreUtil.saveUid(uid);
            DbUtil.init("e_life.db", app); // as MyApp does when it starts with a stored uid
        }
    }
}
