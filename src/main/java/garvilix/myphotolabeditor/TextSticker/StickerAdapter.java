package garvilix.myphotolabeditor.TextSticker;

import android.content.Context;

import java.util.ArrayList;

import garvilix.myphotolabeditor.adapters.FrameAdapter;

/**
 * The sticker list of the editor's horizontal list.
 */
public class StickerAdapter extends FrameAdapter {
    public StickerAdapter(ArrayList<String> textureList, Context context) {
        super(textureList, context);
    }
}
