/*
 * Types shared by CameraComponent, its listeners and the camera activities: the request a caller
 * hands to startCamera (where the picture goes), the configuration a camera reports when opened,
 * and the two listener levels (results only, or results plus camera events).
 */
package sh.lilith.component.camera;

import android.os.Parcel;
import android.os.Parcelable;

import sh.lilith.component.base.ComponentListener;

public class CameraApi {

    public interface CameraComponentListener extends ComponentListener {
        void onPictureTaken(CameraRequest request);

        void onPictureTakeFail(int resultCode, CameraRequest request);
    }

    public interface CameraComponentListener2 extends CameraComponentListener {
        void onCameraOpened(CameraConfigs configs);

        void onCameraClosed();

        void onCameraError(String message);
    }

    /**
     * Travels to the camera activity and back in its result; outputPath is the file the picture is
     * written to.
     */
    public static class CameraRequest implements Parcelable {
        public final String outputPath;

        public CameraRequest(String outputPath) {
            this.outputPath = outputPath;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(outputPath);
        }

        public static final Creator<CameraRequest> CREATOR = new Creator<CameraRequest>() {
            @Override
            public CameraRequest createFromParcel(Parcel source) {
                return new CameraRequest(source.readString());
            }

            @Override
            public CameraRequest[] newArray(int size) {
                return new CameraRequest[size];
            }
        };
    }

    /**
     * Size of the pictures the opened camera takes.
     */
    public static class CameraConfigs implements Parcelable {
        public final int pictureWidth;
        public final int pictureHeight;

        public CameraConfigs(int pictureWidth, int pictureHeight) {
            this.pictureWidth = pictureWidth;
            this.pictureHeight = pictureHeight;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(pictureWidth);
            dest.writeInt(pictureHeight);
        }

        public static final Creator<CameraConfigs> CREATOR = new Creator<CameraConfigs>() {
            @Override
            public CameraConfigs createFromParcel(Parcel source) {
                return new CameraConfigs(source.readInt(), source.readInt());
            }

            @Override
            public CameraConfigs[] newArray(int size) {
                return new CameraConfigs[size];
            }
        };
    }
}
