/*
 * Stand-in for the device camera (none exists under Robolectric): it reports a fixed picture size
 * and "takes" a picture by writing a plain grey JPEG of that size to the given path.
 */
package sh.lilith.component.camera.activity;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import sh.lilith.component.camera.CameraApi;

class CameraCapture {
    private final CameraApi.CameraConfigs configs = new CameraApi.CameraConfigs(64, 48);

    CameraApi.CameraConfigs getConfigs() {
        return configs;
    }

    void takePicture(String outputPath) throws IOException {
        Bitmap picture = Bitmap.createBitmap(configs.pictureWidth, configs.pictureHeight, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xff808080);
        try (OutputStream out = new FileOutputStream(outputPath)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }
}
