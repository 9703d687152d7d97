/*
 * Drives a pick-then-crop image flow. pickFromAlbum or openCamera launches a picker or the camera,
 * onActivityResult receives that result and opens the clip activity, and the clip result goes to
 * the result callback. Request codes 10001 (album), 10002 (camera) and 10003 (crop) route each
 * result, and requestCode remembers which source began the flow. cropFileName is shared state:
 * each launch regenerates it, the camera file is created under it, and the camera result rebuilds
 * its path from it.
 */
package bili;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.ui.clipimage.ClipImageActivity;
import com.tencent.gamehelper.ui.selectimage.MultiImageSelectorActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImagePickHelper {
   private static final String TAG = "lt";
   private Activity activity;
   /**
    * Passed unchanged to the clip activity as its aspect mode; the default is 1.
    */
   private int aspectMode = 1;
   private String cropFileName = "tgt_clip.jpg";
   /**
    * Source of the last successful launch, 10001 or 10002. It is reported to the callback with the
    * crop result in place of 10003.
    */
   private int requestCode = 10001;
   private DialogLauncher resultCallback;

   public ImagePickHelper(Activity activity) {
      this.activity = activity;
   }

   public ImagePickHelper(Fragment fragment) {
      this.activity = fragment.getActivity();
   }

   /**
    * The crop activity is always started with 10003, whichever source supplied the image.
    */
   private void startClipActivity(String imagePath) {
      ClipImageActivity.start(this.activity, imagePath, this.cropFileName, 10003, this.aspectMode);
   }

   /**
    * Creates the photo directory if it is missing, then builds a name as tgt_clip_ plus a
    * year-month-day-hour-minute-second-millisecond stamp plus .jpg. Two calls within the same
    * millisecond therefore get the same name.
    */
   public void prepareCropFile() {
      String photoDir = DirManager.getPhotoDir();
      File dir = new File(photoDir);
      if(!dir.exists()) {
         dir.mkdirs();
      }

      Date date = new Date();
      SimpleDateFormat format = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss_SSS");
      StringBuilder builder = new StringBuilder();
      builder.append("tgt_clip_");
      builder.append(format.format(date));
      builder.append(".jpg");
      this.cropFileName = builder.toString();
   }

   public String getCropFileName() {
      return this.cropFileName;
   }

   public void onActivityResult(int request, int resultCode, Intent data) {
      // Cancelled results are ignored.
      if(resultCode == Activity.RESULT_OK) {
         if(request != 10001) {
            if(request != 10002) {
               if(request == 10003) {
                  if(data == null) {
                     return;
                  }

                  String resultPath = data.getStringExtra("KEY_CROP_IMAGE_RESULT_PATH");
                  // resultCallback must be set before a crop result arrives. It receives
                  // requestCode, so it learns whether the image came from the album or the camera.
                  this.resultCallback.onImageCropped(this.requestCode, resultPath);
               }

               return;
            }

            // The camera reply is not read for a path. Instead the path is rebuilt as the temp
            // directory plus cropFileName, the name openCamera passed to createImageFile.
            StringBuilder builder = new StringBuilder();
            builder.append(DirManager.getTempDir());
            builder.append(this.cropFileName);
            this.startClipActivity(builder.toString());
         } else {
            if(data == null) {
               return;
            }

            // The album picker's result is read from the "imgUri" extra; a missing intent or extra
            // ends the flow silently.
            String imageUri = data.getStringExtra("imgUri");
            if(imageUri == null) {
               return;
            }

            this.startClipActivity(imageUri);
         }
      }

   }

   public void setAspectMode(int aspectMode) {
      this.aspectMode = aspectMode;
   }

   public void setCropFileName(String cropFileName) {
      this.cropFileName = cropFileName;
   }

   public void setResultCallback(DialogLauncher resultCallback) {
      this.resultCallback = resultCallback;
   }

   public void pickFromAlbum() {
      if(this.activity != null) {
         this.prepareCropFile();
         Intent intent = new Intent(this.activity, MultiImageSelectorActivity.class);
         intent.putExtra("EXTRA_SELECT_MODE", 0);
         intent.putExtra("EXTRA_SHOW_CAMERA", false);
         intent.putExtra("EXTRA_SHOW_PREVIEW", false);
         intent.putExtra("EXTRA_IS_DIRECT_SELECT_MODE", true);
         this.activity.startActivityForResult(intent, 10001);
         // Set after launching, so a null activity leaves the previous source recorded.
         this.requestCode = 10001;
      }
   }

   public void openCamera() {
      if(this.activity != null) {
         this.prepareCropFile();
         // With no camera feature, or when creating the file or URI or starting the activity
         // throws, only an error is logged. In that case requestCode keeps its previous value.
         if(this.activity.getPackageManager().hasSystemFeature("android.hardware.camera")) {
            try {
               Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
               File file = DirManager.createImageFile(this.cropFileName);
               Activity context = this.activity;
               // Gives the camera app a content URI from FileProvider for the output file, rather
               // than a raw file path.
               Uri uri = FileProvider.getUriForFile(context, FileUtil.getFileProviderAuthority(context), file);
               intent.putExtra("output", uri);
               this.activity.startActivityForResult(intent, 10002);
               this.requestCode = 10002;
            } catch (Exception e) {
               TLog.e(TAG, "打开相机失败，系统找不到相机");
            }
         } else {
            TLog.e(TAG, "打开相机失败，系统找不到相机");
         }
      }

   }
}
