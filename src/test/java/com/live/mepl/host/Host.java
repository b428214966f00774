package com.live.mepl.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.google.firebase.FirebaseApp;
import com.live.mepl.R;
import com.squareup.picasso.Picasso;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

import backend.BackendServer;

/**
 * The host's part that Robolectric leaves out, for the tests and the start command alike: the backend
 * stand-in on this machine, the content providers that would initialise Firebase and Picasso, the user
 * granting a permission the app asks for, time passing, and Android starting the activities the app
 * starts (with their results handed back). Nothing here acts for the app itself.
 */
public class Host {

    private static final String BACKEND_STARTED = "mepl.backend.started";

    public final Application app;
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Deque<Integer> requestCodes = new ArrayDeque<>();
    private ShadowActivity.PermissionsRequest lastAsked;

    public Host() {
        app = RuntimeEnvironment.getApplication();
        startBackend(app);
        if (FirebaseApp.getApps(app).isEmpty()) {
            FirebaseApp.initializeApp(app);
        }
        try {
            Picasso.setSingletonInstance(new Picasso.Builder(app).build());
        } catch (IllegalStateException alreadySet) {
            // one Picasso per process, as its provider makes it
        }
    }

    /** The backend stand-in, started once per JVM on the port of the app's own setting. */
    public static void startBackend(Application app) {
        synchronized (Host.class) {
            if (System.getProperty(BACKEND_STARTED) == null) {
                int port = Uri.parse(app.getString(R.string.api_base_url)).getPort();
                try {
                    BackendServer.start(port);
                } catch (Exception e) {
                    throw new IllegalStateException("backend stand-in did not start", e);
                }
                System.setProperty(BACKEND_STARTED, String.valueOf(port));
            }
        }
    }

    /** Starts the manifest's launcher activity, as Android does when the user opens the app. */
    public Activity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(intent, -1);
    }

    /** Starts the given activity on top of the current one. */
    public <T extends Activity> T start(Class<T> type, Intent intent) {
        intent.setClass(app, type);
        return type.cast(start(intent, -1));
    }

    private Activity start(Intent intent, int requestCode) {
        Activity below = current();
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(activityClass(intent), intent);
        controller.setup();
        stack.push(controller);
        requestCodes.push(requestCode);
        if (below != null && !below.isFinishing()) {
            ActivityController<? extends Activity> previous = stackEntry(1);
            previous.pause().stop();
        }
        return controller.get();
    }

    @SuppressWarnings("unchecked")
    private Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private ActivityController<? extends Activity> stackEntry(int index) {
        return stack.stream().skip(index).findFirst().orElse(null);
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    /**
     * Lets the given time pass in steps: the main looper runs what is due, background requests get real
     * time to answer, permissions the app asks for are granted, activities the app starts are started,
     * finished ones are closed and their results handed back.
     */
    public void runFor(long millis) {
        for (long passed = 0; passed <= millis; passed += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            follow();
        }
    }

    /** Runs until the condition holds, at most the given time. */
    public boolean runUntil(java.util.function.BooleanSupplier condition, long millis) {
        for (long passed = 0; passed <= millis; passed += 50) {
            if (condition.getAsBoolean()) {
                return true;
            }
            runFor(0);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return condition.getAsBoolean();
    }

    private void follow() {
        Activity top = current();
        if (top == null) {
            return;
        }
        ShadowActivity.PermissionsRequest asked = shadowOf(top).getLastRequestedPermission();
        if (asked != null && asked != lastAsked) {
            lastAsked = asked;
            shadowOf(app).grantPermissions(asked.requestedPermissions);
            int[] granted = new int[asked.requestedPermissions.length];
            java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            top.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        }
        ShadowActivity.IntentForResult next = shadowOf(top).getNextStartedActivityForResult();
        if (next != null && next.intent.getComponent() != null
                && app.getPackageName().equals(next.intent.getComponent().getPackageName())) {
            start(next.intent, next.requestCode);
            top = current();
        }
        while (top != null && top.isFinishing()) {
            ActivityController<? extends Activity> done = stack.pop();
            int requestCode = requestCodes.pop();
            Activity caller = current();
            done.pause().stop().destroy();
            if (caller != null && !caller.isFinishing()) {
                if (requestCode >= 0) {
                    shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done.get()).getResultCode(),
                            shadowOf(done.get()).getResultIntent());
                }
                stack.peek().start().resume();
            }
            top = current();
        }
    }

    /** Draws the current screen into a PNG file. */
    public File screenshot(File file) throws Exception {
        View decor = current().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
