/*
 * Collects text and, on Done, draws it into a transparent bitmap sized to the measured text. The
 * bitmap is kept in the static finalBitmapText, and the screen finishes with RESULT_OK so the
 * caller can read that field. Empty input only sets an error on the field, and the screen stays
 * open.
 */
package garvilix.myphotolabeditor.TextSticker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import garvilix.myphotolabeditor.R;

/**
 * Turns the typed text into an image, left in finalBitmapText for the editor.
 */
public class TextActivity extends AppCompatActivity {
    /**
     * Static so that the caller can read it after this activity has finished. It is replaced on
     * each successful Done.
     */
    public static Bitmap finalBitmapText;
    private EditText etText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        etText = (EditText) findViewById(R.id.etText);
        findViewById(R.id.btnDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String text = etText.getText().toString();
                // A bitmap of width zero would throw.
                if (text.isEmpty()) {
                    etText.setError("Type some text");
                    return;
                }
                // Drawn as the field shows it, transparent around the letters.
                Paint paint = new Paint(etText.getPaint());
                // Ascent is negative, so descent minus ascent is the full line height. Drawing the
                // baseline at minus ascent puts the top of the tallest glyph at y 0. For example,
                // ascent -22 and descent 6 give a height of 28, with the baseline at 22.
                Paint.FontMetrics metrics = paint.getFontMetrics();
                // The width is the measured advance rounded up, so text measuring 10.3 px gets an
                // 11 px bitmap.
                finalBitmapText = Bitmap.createBitmap((int) Math.ceil(paint.measureText(text)),
                        (int) Math.ceil(metrics.descent - metrics.ascent), Bitmap.Config.ARGB_8888);
                new Canvas(finalBitmapText).drawText(text, 0, -metrics.ascent, paint);
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
