/*
 * Grid of the frame images found in the "frames" asset folder; picking one decodes it into
 * Glob.framebitmap and opens EditActivity, which reads that field when it builds its views.
 * listTexture has to run before bind because the adapter is built from textureList.
 */
package garvilix.myphotolabeditor.activitiess;

import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import garvilix.myphotolabeditor.Glob;
import garvilix.myphotolabeditor.R;
import garvilix.myphotolabeditor.adapters.FrameAdapter;

public class Listofframe extends AppCompatActivity {
    private GridView llgridofframe;
    private ArrayList<String> textureList;
    private FrameAdapter frameadapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listofframe);
        listTexture("frames");
        bind();

    }

    private void bind() {
        llgridofframe = (GridView) findViewById(R.id.llgridofframe);
        frameadapter = new FrameAdapter(textureList, Listofframe.this);
        llgridofframe.setAdapter(frameadapter);
        llgridofframe.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                AssetManager assetManager = getAssets();
                try {
                    InputStream stream = assetManager.open(textureList.get(i));
                    Glob.framebitmap = BitmapFactory.decodeStream(stream);
                    stream.close();
                    startActivity(new Intent(Listofframe.this, EditActivity.class));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same listing as EditActivity's: paths such as "frames/<name>", and an empty list when the
     * folder is empty or cannot be read.
     */
    private void listTexture(String s) {

        textureList = new ArrayList<>();
        AssetManager assetManager = getResources().getAssets();

        try {
            String[] files = assetManager.list(s);
            if (files != null) {
                for (int j = 0; j < files.length; j++)
                    textureList.add(s + "/" + files[j]);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
