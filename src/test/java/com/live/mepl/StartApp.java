package com.live.mepl;

import android.app.Activity;

import com.live.mepl.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command (README, "Start"); not a test, and not in the test run: it starts the backend
 * stand-in and launches the app in Robolectric as Android launches it (the manifest's launcher activity,
 * with MeplLiveApp), follows the app's own navigation from screen to screen and writes a screenshot of
 * each screen it reaches under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Host host = new Host();
        Activity screen = host.launch();
        int shot = 0;
        long quiet = 0;
        while (quiet < Long.getLong("start.settleMillis", 10000)) {
            host.runFor(100);
            if (host.current() != screen || quiet == 0) {
                if (host.current() != screen) {
                    quiet = 0;
                }
                host.runFor(300);
                screen = host.current();
                File file = new File("target/screens/" + (++shot) + "-" + screen.getClass().getSimpleName() + ".png");
                System.out.println("screen " + shot + ": " + screen.getClass().getName() + " -> " + host.screenshot(file));
            }
            quiet += 100;
        }
    }
}
