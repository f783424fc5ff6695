/*
 * Decodes the file at Glob._url into the preview. The share button sends that same file through a
 * system chooser as a JPEG stream. Glob._url must be set before this screen starts, because both
 * steps read it.
 */
package garvilix.myphotolabeditor.activitiess;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

import garvilix.myphotolabeditor.Glob;
import garvilix.myphotolabeditor.R;

/**
 * Shows the picture saved at Glob._url and shares it.
 */
public class ShareActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        ((ImageView) findViewById(R.id.ivShare)).setImageBitmap(BitmapFactory.decodeFile(Glob._url));
        findViewById(R.id.btnShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/jpeg");
                // The stream is a file Uri built from the path. The tests compare the sent extra
                // with this same value.
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(Glob._url)));
                startActivity(Intent.createChooser(share, "Share"));
            }
        });
    }
}
