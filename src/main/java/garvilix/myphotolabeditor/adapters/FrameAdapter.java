/*
 * Backs a list widget with asset paths. Each position's item is its path, its id is the position,
 * and its view is an ImageView showing the decoded asset. A recycled view is reused only if it is
 * already an ImageView. The asset is opened and decoded again on every getView call, with no
 * caching.
 */
package garvilix.myphotolabeditor.adapters;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * One ImageView per asset path, showing that asset.
 */
public class FrameAdapter extends BaseAdapter {
    private ArrayList<String> textureList;
    private Context context;

    public FrameAdapter(ArrayList<String> textureList, Context context) {
        this.textureList = textureList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return textureList.size();
    }

    @Override
    public Object getItem(int i) {
        return textureList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A recycled view of any other type is ignored, and a fresh ImageView is made.
        ImageView imageView = view instanceof ImageView ? (ImageView) view : new ImageView(context);
        imageView.setAdjustViewBounds(true);
        // Try-with-resources closes the asset stream. If opening fails, the stack trace is
        // printed, and a reused view keeps its previous image while a new one stays empty.
        try (InputStream in = context.getAssets().open(textureList.get(i))) {
            imageView.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return imageView;
    }
}
