package unnamed;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** The LUT folder (luts/ in the app's files) and reading a LUT file from it. */
public final class Dirs {
    private Dirs() {}

    public static File getLutsDir() {
        File dir = new File(CameraUtils.getAppFilesDir(), "luts");
        if (!dir.exists()) dir.mkdirs();
        return dir;
    }

    /** A .png is read as a HALD or strip image, anything else as a .cube file. */
    public static Pool loadLut(File file) throws IOException {
        if (file.getName().toLowerCase(java.util.Locale.US).endsWith(".png")) {
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            if (bitmap == null) throw new IOException(file.getName() + ": not an image");
            return LutUtil.readHaldPng(bitmap, file.getName());
        }
        try (BufferedInputStream in = new BufferedInputStream(new FileInputStream(file))) {
            return LutUtil.readCube(in, file.getName());
        }
    }
}
