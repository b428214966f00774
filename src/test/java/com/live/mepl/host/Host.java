package com.live.mepl.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;

import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.live.mepl.R;
import com.live.mepl.models.ParamLogin;
import com.live.mepl.utils.AppPreferencesKt;
import com.live.mepl.utils.core.Const;
import com.squareup.picasso.Picasso;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
    private final Deque<Screen> stack = new ArrayDeque<>();
    /** Activities of other apps the app started (settings, a chooser, a sign-in screen): not this app's to run. */
    public final List<Intent> otherApps = new ArrayList<>();
    private ShadowActivity.PermissionsRequest lastAsked;

    public Host() {
        app = RuntimeEnvironment.getApplication();
        if (Boolean.getBoolean("host.log")) {
            ShadowLog.stream = System.out;
        }
        startBackend(app);
        if (FirebaseApp.getApps(app).isEmpty()) {
            FirebaseApp.initializeApp(app);
        }
        // a device has its own id (Robolectric leaves ANDROID_ID unset); each run is a new device
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID,
                Long.toHexString(new Random().nextLong()));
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

    /** Gives the device a GPS fix, as its location provider would. */
    public void locate(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** Calls the backend directly (for a test's preconditions), returning the reply's JSON. */
    public JsonObject call(String path, JsonObject body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(new URL(app.getString(R.string.api_base_url)), path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /**
     * A user registered with the backend by email and logged in on this device, as a finished login
     * leaves the app (the user, its token and the login flag stored).
     */
    public ParamLogin signUp(String firstName) throws Exception {
        JsonObject register = new JsonObject();
        register.addProperty("registrationTypeId", Const.LOGIN_ID_EMAIL);
        register.addProperty("emailAddress", firstName.toLowerCase() + "." + Long.toHexString(new Random().nextLong()) + "@example.com");
        register.addProperty("firstName", firstName);
        return store(call(app.getString(R.string.api_register), register));
    }

    private ParamLogin store(JsonObject reply) {
        ParamLogin user = new Gson().fromJson(reply.get("data"), ParamLogin.class);
        AppPreferencesKt.initPreferences(app);
        AppPreferencesKt.set_LoginToken(user.getLoginToken());
        AppPreferencesKt.setPrefUser(user);
        AppPreferencesKt.setIS_LOGIN_DONE(true);
        return user;
    }

    /** This device registered with the backend as a guest and logged in, as LoginActivity's Skip leaves it. */
    public ParamLogin guest() throws Exception {
        JsonObject register = new JsonObject();
        register.addProperty("imeiNo", Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID));
        JsonObject data = call(app.getString(R.string.api_register_guest), register).getAsJsonObject("data");
        ParamLogin guest = new ParamLogin();
        guest.setGuestId(data.get("guestId").getAsString());
        guest.setFirstName(guest.getGuestId());
        AppPreferencesKt.initPreferences(app);
        AppPreferencesKt.setIS_LOGIN_DONE(true);
        AppPreferencesKt.setPREF_USER_GUEST_LOGIN(true);
        AppPreferencesKt.setPrefUser(guest);
        return guest;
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
        Screen below = stack.peek();
        Screen screen = new Screen(Robolectric.buildActivity(activityClass(intent), intent), requestCode);
        screen.controller.setup();
        stack.push(screen);
        if (below != null && !below.controller.get().isFinishing()) {
            below.controller.pause().stop();
        }
        return screen.controller.get();
    }

    @SuppressWarnings("unchecked")
    private Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.peek().controller.get();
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
    public boolean runUntil(BooleanSupplier condition, long millis) {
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
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            // the permission dialog covers the activity, which resumes once the user has answered; the
            // answer comes back through the activity's own result path, as Android hands it back
            stack.peek().controller.pause();
            Intent answer = new Intent()
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked.requestedPermissions)
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", granted);
            shadowOf(top).internalCallDispatchActivityResult("@android:requestPermissions:", asked.requestCode, Activity.RESULT_OK, answer);
            stack.peek().controller.resume();
        }
        for (ShadowActivity.IntentForResult next; (next = shadowOf(top).getNextStartedActivityForResult()) != null; ) {
            if (next.intent.getComponent() == null || !app.getPackageName().equals(next.intent.getComponent().getPackageName())) {
                otherApps.add(next.intent);
                continue;
            }
            if ((next.intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                stack.forEach(screen -> screen.controller.get().finish());
            }
            start(next.intent, next.requestCode);
        }
        Screen shown = stack.peek();
        List<Screen> screens = new ArrayList<>(stack);
        for (int i = 0; i < screens.size(); i++) {
            Screen done = screens.get(i);
            if (done.controller.get().isFinishing()) {
                stack.remove(done);
                done.controller.pause().stop().destroy();
                Activity caller = i + 1 < screens.size() ? screens.get(i + 1).controller.get() : null;
                if (caller != null && done.requestCode >= 0) {
                    shadowOf(caller).receiveResult(done.controller.getIntent(), shadowOf(done.controller.get()).getResultCode(),
                            shadowOf(done.controller.get()).getResultIntent());
                }
            }
        }
        if (!stack.isEmpty() && stack.peek() != shown) {
            stack.peek().controller.start().resume();
        }
    }

    /** An activity Android is running for the app, and the request code it was started for. */
    private static class Screen {
        final ActivityController<? extends Activity> controller;
        final int requestCode;

        Screen(ActivityController<? extends Activity> controller, int requestCode) {
            this.controller = controller;
            this.requestCode = requestCode;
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

    /**
     * Loads the page a WebView was last told to load (Robolectric's WebView only records it), as the
     * WebView would, and navigates on to the link that page leads to through the view's own
     * WebViewClient. Returns the page's HTML.
     */
    public String followPage(WebView view) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(shadowOf(view).getLastLoadedUrl()).openConnection();
        String page;
        try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher link = Pattern.compile("<a href=\"([^\"]*)\"").matcher(page);
        if (link.find()) {
            String next = link.group(1).replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
            if (!shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, next)) {
                view.loadUrl(next);
            }
        }
        return page;
    }

    /** A user the backend knows logged in by email (api_login) on this device, as a finished email login leaves the app. */
    public ParamLogin logIn(String email) throws Exception {
        JsonObject login = new JsonObject();
        login.addProperty("registrationTypeId", Const.LOGIN_ID_EMAIL);
        login.addProperty("emailAddress", email);
        return store(call(app.getString(R.string.api_login), login));
    }
}
