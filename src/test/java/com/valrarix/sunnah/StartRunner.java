package com.valrarix.sunnah;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.valrarix.sunnah.activities.StartScreen;
import com.valrarix.sunnah.host.DeviceHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import stubserver.StubServer;

/**
 * Starts the app from its launcher, as a phone would, and shows what is on screen: the visible
 * texts of each screen it opens, and each screen as a PNG in target/start/. Not part of the test
 * run; the README's start command runs it. The device's place comes from the system properties
 * lat, lng, city and country.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h820dp")
public class StartRunner {

    @Test
    public void start() throws Exception {
        StubServer.awaitReady();
        DeviceHost host = new DeviceHost();
        host.giveFix(Double.parseDouble(System.getProperty("lat", "31.5204")),
                Double.parseDouble(System.getProperty("lng", "74.3587")),
                System.getProperty("city", "Lahore"), System.getProperty("country", "Pakistan"));
        host.launch(StartScreen.class);

        File folder = new File("target/start");
        folder.mkdirs();
        for (Activity activity : host.activities) {
            if (activity.isFinishing()) continue;
            String name = activity.getClass().getSimpleName();
            View screen = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(new File(folder, name + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            print(name + " (target/start/" + name + ".png)", DeviceHost.visibleTexts(activity));
        }
        print("Dialog", DeviceHost.dialogTexts());
        System.out.println("== In front: " + host.front().getClass().getSimpleName());
    }

    private static void print(String title, List<String> texts) {
        if (texts.isEmpty()) return;
        System.out.println("== " + title);
        for (String text : texts)
            System.out.println("   " + text.replace('\n', ' '));
    }
}
