/*
 * Holds playback and display settings as public mutable fields with construction defaults, and
 * makes them Parcelable. The Parcel constructor reads the fields in exactly the order
 * writeToParcel writes them: ten booleans as bytes, three ints, five floats, cover, visible,
 * alpha, then three booleans. A field added to one side must be added at the same position on the
 * other, or every later value is misread. tags is not parceled, so it arrives empty after
 * unparceling.
 */
package bili;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class ApiResponse implements Parcelable {

  /**
   * Android rebuilds instances through this creator, which delegates to the Parcel constructor;
   * newArray returns an array of nulls.
   */
  public static final Creator<ApiResponse> CREATOR =
      new Creator<ApiResponse>() {
        @Override
        public ApiResponse createFromParcel(Parcel parcel) {
          return new ApiResponse(parcel);
        }

        @Override
        public ApiResponse[] newArray(int i) {
          return new ApiResponse[i];
        }
      };

  public boolean                    muted              = false;

  public boolean                    paused             = false;
  public boolean                    hidden             = false;
  public boolean                    fullscreen         = false;

  public boolean                    looping            = false;
  public boolean                    showProgress       = false;
  public boolean                    showController     = false;
  public boolean                    lockOrientation    = false;

  public boolean                    keepScreenOn       = true;
  public boolean                    autoReplay         = false;
  public int                        scaleMode          = -1;
  public int                        position           = -1;
  public int                        rotation           = -1;

  public float                      speed              = 1.0f;
  public float                      brightness         = 0.8f;
  public float                      contrast           = 8.0f;
  public float                      saturation         = 1.0f;
  public float                      volume             = 1.0f;


  /**
   * Written with writeParcelable, so it may be null when parceled.
   */
  public j20.b cover;

  public boolean                    visible            = true;

  public float                      alpha              = 0;

  /**
   * A synchronized set, so single add, remove or contains calls may come from several threads, but
   * iterating it still needs a lock on the set.
   */
  public final Set<String>          tags               = Collections
      .synchronizedSet(new HashSet<String>());

  public boolean                    interactive        = false;

  public boolean                    preloaded          = false;

  public boolean                    mirrored           = false;

  public ApiResponse() {

  }

  /**
   * Fields that are not read here, namely tags, keep their construction defaults.
   */
  public ApiResponse(Parcel in) {
    muted = in.readByte() != 0;
    paused = in.readByte() != 0;
    hidden = in.readByte() != 0;
    fullscreen = in.readByte() != 0;
    looping = in.readByte() != 0;
    showProgress = in.readByte() != 0;
    showController = in.readByte() != 0;
    lockOrientation = in.readByte() != 0;
    keepScreenOn = in.readByte() != 0;
    autoReplay = in.readByte() != 0;
    scaleMode = in.readInt();
    position = in.readInt();
    rotation = in.readInt();
    speed = in.readFloat();
    brightness = in.readFloat();
    contrast = in.readFloat();
    saturation = in.readFloat();
    volume = in.readFloat();
    // ApiResponse's class loader is used to find the cover's class when reading.
    cover = in.readParcelable(ApiResponse.class.getClassLoader());
    visible = in.readByte() != 0;
    alpha = in.readFloat();
    interactive = in.readByte() != 0;
    preloaded = in.readByte() != 0;
    mirrored = in.readByte() != 0;
  }

  @Override
  public int describeContents() {
    // Zero means the parceled content carries no file descriptors.
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int i) {
    // Each boolean is written as a single byte, 1 or 0, and read back as true for any nonzero
    // byte.
    parcel.writeByte((byte) (muted ? 1 : 0));
    parcel.writeByte((byte) (paused ? 1 : 0));
    parcel.writeByte((byte) (hidden ? 1 : 0));
    parcel.writeByte((byte) (fullscreen ? 1 : 0));
    parcel.writeByte((byte) (looping ? 1 : 0));
    parcel.writeByte((byte) (showProgress ? 1 : 0));
    parcel.writeByte((byte) (showController ? 1 : 0));
    parcel.writeByte((byte) (lockOrientation ? 1 : 0));
    parcel.writeByte((byte) (keepScreenOn ? 1 : 0));
    parcel.writeByte((byte) (autoReplay ? 1 : 0));
    parcel.writeInt(scaleMode);
    parcel.writeInt(position);
    parcel.writeInt(rotation);
    parcel.writeFloat(speed);
    parcel.writeFloat(brightness);
    parcel.writeFloat(contrast);
    parcel.writeFloat(saturation);
    parcel.writeFloat(volume);
    parcel.writeParcelable(cover, i);
    parcel.writeByte((byte) (visible ? 1 : 0));
    parcel.writeFloat(alpha);
    parcel.writeByte((byte) (interactive ? 1 : 0));
    parcel.writeByte((byte) (preloaded ? 1 : 0));
    parcel.writeByte((byte) (mirrored ? 1 : 0));
  }
}
