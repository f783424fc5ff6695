/*
 * Builds an image sticker from a new ImageView used as the main view of a DemoStickerView. It
 * keeps that ImageView so a bitmap can be set after construction.
 */
package garvilix.myphotolabeditor.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * A sticker that shows an image.
 */
public class StickerImageView extends DemoStickerView {
    private final ImageView imageView;

    public StickerImageView(Context context, OnTouchSticker onTouchSticker) {
        this(context, onTouchSticker, new ImageView(context));
    }

    /**
     * This constructor lets one ImageView be both passed to super and stored in the field, which
     * could not be done before super returns.
     */
    private StickerImageView(Context context, OnTouchSticker onTouchSticker, ImageView imageView) {
        super(context, onTouchSticker, imageView);
        this.imageView = imageView;
    }

    public void setImageBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }
}
