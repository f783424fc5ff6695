package garvilix.myphotolabeditor.adapters;

import android.content.Context;

import java.util.ArrayList;

/**
 * The frame list of the editor's horizontal list.
 */
public class FrameAdapter1 extends FrameAdapter {
    public FrameAdapter1(ArrayList<String> textureList, Context context) {
        super(textureList, context);
    }
}
