package garvilix.myphotolabeditor;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * State the screens hand to each other.
 */
public class Glob {
    /** Folder under external storage that saved pictures go to. */
    public static String app_name = "MyPhotoLabEditor";
    public static Bitmap framebitmap;
    public static Bitmap finalBitmap;
    public static Bitmap finalEditedBitmapImage;
    public static String _url;
    public static Uri scannedUri;
}
