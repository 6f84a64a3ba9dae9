package com.lanlaren.gcam;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import stubs.server.ApiServer;

import stubs.camera.DeviceStandIn;

/**
 * The README's start command: Robolectric as the Android host. It starts the manifest's
 * application class, then the manifest's launcher activity with the main looper running, and
 * saves a picture of the first screen as target/first-screen.png.
 * Not a test (surefire runs it only when named: mvn test -Dtest=Launch).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// A phone-shaped screen (20:9), so the 4:3 viewfinder leaves room for the controls below it.
@Config(qualifiers = "w411dp-h891dp", shadows = {DeviceStandIn.Session.class, DeviceStandIn.GlHost.class,
        DeviceStandIn.Characteristics.class})
public class Launch {
    @BeforeClass
    public static void startServer() throws Exception {
        // The app's own server is the replacement under stubs/; it is up before the application.
        System.out.println("API server replacement: " + ApiServer.start().baseUrl);
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application started: " + app.getClass().getName());
        // The start-up fetch of the device table runs in the background.
        File netTable = new File(app.getExternalFilesDir(null), "tuning/device_specific_net.txt");
        for (int i = 0; i < 50 && !netTable.exists(); i++) Thread.sleep(100);
        System.out.println("Device table from the server: " + (netTable.exists() ? netTable : "none"));
        // The device: a back and a front camera on Robolectric's CameraManager.
        DeviceStandIn.addCameras(app);
        // The user grants the camera permission that the screen asks for.
        org.robolectric.Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(launcher, 0);
        String name = info.activityInfo.targetActivity != null
                ? info.activityInfo.targetActivity : info.activityInfo.name;
        Class<? extends Activity> activityClass;
        try {
            activityClass = Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException notBuilt) {
            System.out.println("Launcher activity " + name + " is not built yet.");
            return;
        }
        Activity activity = Robolectric.buildActivity(activityClass, launcher).setup().get();
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        File out = new File("target/first-screen.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("First screen of " + name + " saved as " + out.getPath());
    }
}
