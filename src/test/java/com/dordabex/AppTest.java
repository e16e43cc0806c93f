/*
 * Base for Robolectric tests that run the app against a local ApiServer. Before each test it
 * clears AmapManager's singleton, starts a new server, points BaseRuntimeData at its url, signs in
 * user 1 and grants fine location. After each test it ends any launched activity and stops the
 * server. Helpers launch the main activity, run the main looper while replies arrive from other
 * threads, feed simulated GPS fixes, click bottom tabs, and collect the urls of started
 * activities.
 */
package com.dordabex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.amaplocation.AmapManager;
import com.app.model.BaseRuntimeData;
import com.app.model.net.HttpApi;
import com.app.model.protocol.bean.User;
import com.dordabex.auth.main.AuthMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

/**
 * Each test: a fresh API server replacement, the app pointed at it, user 1 signed in as the login
 * screen would (its stored user with its session token).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected ApiServer server;
    private ActivityController<AuthMainActivity> activity;

    @Before
    public void startServer() throws Exception {
        // one location client per app: each test has a new app
        Field amapManager = AmapManager.class.getDeclaredField("instance");
        amapManager.setAccessible(true);
        // The field is static, so it is set with a null target, and its new value is null, which
        // leaves no client from an earlier test.
        amapManager.set(null, null);
        server = new ApiServer();
        BaseRuntimeData.getInstance().setApiUrl(server.getUrl());
        // User 1 is the default; a test can call signIn with another id before launch.
        signIn(1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void stopServer() {
        if (activity != null) {
            // Takes the activity through pause, stop and destroy, so its fragments unregister
            // their NotifyManager listeners before the next test.
            activity.pause().stop().destroy();
        }
        server.stop();
    }

    protected void signIn(int userId) {
        // An id of 0 stores a null user. Any other id is parsed into a minimal user with a token;
        // for example, 3 gives "token-3", so isLogin is true.
        BaseRuntimeData.getInstance().setUser(userId == 0 ? null : HttpApi.parse("{\"id\":" + userId + ",\"token\":\"token-" + userId + "\"}", User.class));
    }

    protected ActivityController<AuthMainActivity> launch() {
        // setup takes the activity through create, start and resume; idle then gives the first
        // requests time to answer.
        activity = Robolectric.buildActivity(AuthMainActivity.class).setup();
        idle();
        return activity;
    }

    /** The urls of the screens opened since the last call. */
    protected static List<String> opened() {
        List<String> urls = new ArrayList<>();
        // Drains every started intent, putting each one at the front, so the result is the reverse
        // of the order getNextStartedActivity yields them, and the next call starts empty.
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            urls.add(0, intent.getDataString());
        }
        return urls;
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Runs the main looper until condition holds (replies arrive from other threads). */
    protected static void waitFor(BooleanSupplier condition) {
        // After five seconds without the condition holding, the assertion below fails the test.
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            // Runs the main-looper tasks due within the next 20 ms, so replies posted from workers
            // reach the views.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                // Real sleep gives worker threads time to finish, since idleFor only moves the
                // looper's clock.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Simulates GPS fixes at this place until condition holds. */
    protected static void gpsFixesUntil(BooleanSupplier condition) {
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location gps = new Location(LocationManager.GPS_PROVIDER);
        gps.setLatitude(39.98);
        gps.setLongitude(116.31);
        gps.setAccuracy(5);
        waitFor(() -> {
            // Each round gives the fix fresh time stamps, so every simulated fix carries the
            // current time.
            gps.setTime(System.currentTimeMillis());
            gps.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(locationManager).simulateLocation(gps);
            return condition.getAsBoolean();
        });
    }

    protected static void selectTab(Activity activity, int index) {
        ((ViewGroup) ((ViewGroup) activity.findViewById(com.module.auth.R.id.tl_bottom)).getChildAt(0)).getChildAt(index).performClick();
        idle();
    }

    /** Lets pending requests finish, while a few seconds pass on the main looper. */
    protected static void idle() {
        // About half a second of real time, with the looper run in 50 ms steps between short
        // sleeps.
        long end = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
