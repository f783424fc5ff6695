/*
 * Drives the editor end to end under Robolectric. Each test starts from the launcher and picks a
 * frame in the grid to open EditActivity. It then clicks tool buttons, sends synthetic touches,
 * and checks bitmaps, visibility and view transforms. The helpers build multi-pointer MotionEvents
 * and idle the main looper so posted work runs before assertions. Results travel through static
 * fields such as Glob and TextActivity.finalBitmapText, so each test reads them right after the
 * step that sets them.
 */
package garvilix.myphotolabeditor.activitiess;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import garvilix.myphotolabeditor.Glob;
import garvilix.myphotolabeditor.R;
import garvilix.myphotolabeditor.StartApp;
import garvilix.myphotolabeditor.TextSticker.TextActivity;
import garvilix.myphotolabeditor.View.StickerImageView;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * NATIVE graphics gives bitmaps real pixels, which getPixel and the decoded JPEG checks need. The
 * gallery test switches to LEGACY.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {
    /**
     * Expected colors at fixed pixels: frame 1 should be green, and the picture saved from frame 0
     * with sticker 0 should be red at its corner.
     */
    private static final int RED = Color.rgb(200, 40, 40), GREEN = Color.rgb(40, 160, 60);

    /** Starts the app from the launcher and picks a frame in the grid. */
    private EditActivity openEditor(int frame) throws Exception {
        Activity list = StartApp.launch();
        GridView grid = list.findViewById(R.id.llgridofframe);
        // The grid's child at that position is clicked, so the index must be one of the laid-out
        // children. EditActivity is then built from the exact intent the click started.
        grid.performItemClick(grid.getChildAt(frame), frame, frame);
        return Robolectric.buildActivity(EditActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
    }

    private static Bitmap shown(Activity activity, int id) {
        // Throws ClassCastException if the ImageView holds anything but a BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Sends a touch event with one point per x, y pair. */
    private static void touch(View view, int action, float... xy) {
        // An odd number of values drops the last one. Pointer ids run from 0 in order, so index i
        // always has id i.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Down and event times, meta and button state, device id, edge flags and flags are all 0,
        // and precision is 1. For POINTER_DOWN and POINTER_UP, the caller must put the pointer
        // index into the action.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0));
        // Idling runs anything posted while handling the event, before the caller asserts.
        shadowOf(getMainLooper()).idle();
    }

    private static void tap(View view, float x, float y) {
        // Down then up at one point is the shortest sequence that makes a view perform a click.
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
    }

    private static void assertColor(int expected, int actual) {
        // Each color channel may differ by up to 8 to absorb decoding and compression rounding.
        // Alpha is not compared.
        assertEquals(Color.red(expected), Color.red(actual), 8);
        assertEquals(Color.green(expected), Color.green(actual), 8);
        assertEquals(Color.blue(expected), Color.blue(actual), 8);
    }

    /**
     * The view argument is null, so the editor's item-click handling must depend only on position
     * and id.
     */
    private static void pick(EditActivity editor, int list, int item) {
        ((AdapterView<?>) editor.findViewById(list)).performItemClick(null, item, item);
    }

    @Test
    public void frameGridOpensEditorWithPickedFrame() throws Exception {
        Activity list = StartApp.launch();
        assertTrue(list instanceof Listofframe);
        // The launcher grid is expected to lay out three frames.
        assertEquals(3, ((GridView) list.findViewById(R.id.llgridofframe)).getChildCount());
        EditActivity editor = openEditor(1);
        assertColor(GREEN, Glob.framebitmap.getPixel(5, 5));
        // The same Bitmap object, not a copy, must be shown as the background.
        assertSame(Glob.framebitmap, shown(editor, R.id.ivBackground));
    }

    @Test
    public void backgroundListReplacesFrameAndHides() throws Exception {
        EditActivity editor = openEditor(0);
        View frames = editor.findViewById(R.id.hlvframe);
        click(editor, R.id.ll_Background);
        // The first click on the background tool shows the frame list.
        assertEquals(View.VISIBLE, frames.getVisibility());
        pick(editor, R.id.hlvframe, 1);
        assertColor(GREEN, Glob.framebitmap.getPixel(5, 5));
        assertSame(Glob.framebitmap, shown(editor, R.id.ivBackground));
        // Picking a frame hides the list again.
        assertEquals(View.GONE, frames.getVisibility());
        click(editor, R.id.ll_Background);
        // The tool toggles: the first of these clicks shows the list and the second hides it, so
        // it ends gone.
        click(editor, R.id.ll_Background);
        assertEquals(View.GONE, frames.getVisibility());
    }

    /** Robolectric's MediaStore.getBitmap reads no file: in legacy graphics its bitmap names the Uri. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void galleryPhotoShowsAndMovesWithFingers() throws Exception {
        EditActivity editor = openEditor(0);
        click(editor, R.id.ll_galllry);
        Intent pick = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Any image Uri works here, since the shadow reads no file.
        Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7");
        // Delivers the picker result as if that Uri had been chosen. Idling lets the editor finish
        // handling it.
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        shadowOf(getMainLooper()).idle();
        // In LEGACY mode a shadow bitmap's description records its source, so finding the Uri
        // shows the picked image is displayed.
        assertTrue(shadowOf(shown(editor, R.id.ivGallerimage)).getDescription().contains(uri.toString()));

        View canvas = editor.findViewById(R.id.frame_layout), image = editor.findViewById(R.id.ivGallerimage);
        // Touches go to the canvas, not the photo. The test expects the canvas to pass the
        // gestures on to the photo.
        float x = canvas.getWidth() / 2f, y = canvas.getHeight() / 2f;
        touch(canvas, MotionEvent.ACTION_DOWN, x - 10, y);
        // The second finger goes down at index 1, putting the fingers 20 px apart.
        touch(canvas, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x - 10, y, x + 10, y);
        // The fingers spread to 40 px apart on one horizontal line. Scale becomes 1 × 40 / 20 = 2,
        // and the angle stays 0, so there is no rotation.
        touch(canvas, MotionEvent.ACTION_MOVE, x - 20, y, x + 20, y);
        touch(canvas, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x - 20, y, x + 20, y);
        touch(canvas, MotionEvent.ACTION_UP, x - 20, y);
        assertEquals(2, image.getScaleX(), 0.01);

        touch(canvas, MotionEvent.ACTION_DOWN, x, y);
        // Dragging one finger by 30 across and 20 down is expected to move the photo by exactly
        // those amounts.
        touch(canvas, MotionEvent.ACTION_MOVE, x + 30, y + 20);
        touch(canvas, MotionEvent.ACTION_UP, x + 30, y + 20);
        assertEquals(30, image.getTranslationX(), 0.01);
        assertEquals(20, image.getTranslationY(), 0.01);
    }

    @Test
    public void stickersShowOwnHandlesAndDelete() throws Exception {
        EditActivity editor = openEditor(0);
        FrameLayout canvas = editor.findViewById(R.id.frame_layout);
        click(editor, R.id.ll_Sticker);
        pick(editor, R.id.hlvSticker, 0);
        // Picking a sticker hides the sticker list, so the tool is clicked again before the second
        // pick.
        assertEquals(View.GONE, editor.findViewById(R.id.hlvSticker).getVisibility());
        click(editor, R.id.ll_Sticker);
        pick(editor, R.id.hlvSticker, 1);
        shadowOf(getMainLooper()).idle();
        // Each sticker adds one child after the two already on the canvas. Stickers are appended
        // in order, so index 2 is the first and index 3 is the second.
        assertEquals(4, canvas.getChildCount());
        StickerImageView first = (StickerImageView) canvas.getChildAt(2), second = (StickerImageView) canvas.getChildAt(3);

        // Touching the first sticker shows its border (the foreground) and its delete control
        // (child 1). The second sticker's controls stay hidden, so only the touched sticker shows
        // them.
        tap(first, first.getWidth() / 2f, first.getHeight() / 2f);
        assertNotNull(first.getForeground());
        assertEquals(View.VISIBLE, first.getChildAt(1).getVisibility());
        assertNull(second.getForeground());
        assertEquals(View.INVISIBLE, second.getChildAt(1).getVisibility());

        // Stickers wrap their content, so a tap near the canvas corner misses them all. This tap
        // is expected to hide their controls.
        tap(canvas, 2, 2);
        assertNull(first.getForeground());
        assertEquals(View.INVISIBLE, first.getChildAt(1).getVisibility());

        // The delete control removes its sticker from the parent, which shifts the second sticker
        // down to index 2.
        first.getChildAt(1).performClick();
        assertEquals(3, canvas.getChildCount());
        assertSame(second, canvas.getChildAt(2));
        float x = canvas.getWidth() / 2f, y = canvas.getHeight() / 2f;
        touch(canvas, MotionEvent.ACTION_DOWN, x, y);
        // A 15 px drag on the canvas moves the remaining sticker. No UP is needed before the
        // assertion.
        touch(canvas, MotionEvent.ACTION_MOVE, x + 15, y);
        assertEquals(15, second.getTranslationX(), 0.01);
    }

    @Test
    public void typedTextComesBackAsSticker() throws Exception {
        EditActivity editor = openEditor(0);
        click(editor, R.id.ll_Text);
        Intent request = shadowOf(editor).getNextStartedActivity();
        // The text screen is built from the exact intent the editor started.
        TextActivity text = Robolectric.buildActivity(TextActivity.class, request).setup().get();
        EditText field = text.findViewById(R.id.etText);
        field.setText("Hello there");
        click(text, R.id.btnDone);
        assertTrue(text.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(text).getResultCode());
        // The bitmap width must equal the measured text width rounded up.
        assertEquals(Math.ceil(field.getPaint().measureText("Hello there")), TextActivity.finalBitmapText.getWidth(), 0);

        FrameLayout canvas = editor.findViewById(R.id.frame_layout);
        // Null data is enough, because the sticker's bitmap comes through
        // TextActivity.finalBitmapText rather than the result intent.
        shadowOf(editor).receiveResult(request, Activity.RESULT_OK, null);
        assertEquals(3, canvas.getChildCount());
        // A sticker's child 0 is its main view, here the ImageView.
        ImageView sticker = (ImageView) ((StickerImageView) canvas.getChildAt(2)).getChildAt(0);
        assertSame(TextActivity.finalBitmapText, ((BitmapDrawable) sticker.getDrawable()).getBitmap());
    }

    @Test
    public void emptyTextKeepsTextScreenOpen() {
        // Built with no intent and with an empty field, so Done hits the empty-text check.
        TextActivity text = Robolectric.buildActivity(TextActivity.class).setup().get();
        click(text, R.id.btnDone);
        assertFalse(text.isFinishing());
        assertNotNull(((EditText) text.findViewById(R.id.etText)).getError());
    }

    @Test
    public void effectSeekBarsTintFrameAndPhoto() throws Exception {
        EditActivity editor = openEditor(0);
        SeekBar frameBar = editor.findViewById(R.id.seekBarFrameColor), imageBar = editor.findViewById(R.id.seekBarImageColor);
        ImageView frame = editor.findViewById(R.id.ivBackground), photo = editor.findViewById(R.id.ivGallerimage);
        click(editor, R.id.ll_Effect);
        // The effect tool shows the filter panel.
        assertEquals(View.VISIBLE, editor.findViewById(R.id.llColorfilter).getVisibility());

        click(editor, R.id.tv_frameColor);
        assertEquals(View.VISIBLE, frameBar.getVisibility());
        // Any nonzero progress should set a color filter on the frame, and progress 0 should clear
        // it.
        frameBar.setProgress(40);
        assertNotNull(frame.getColorFilter());
        frameBar.setProgress(0);
        assertNull(frame.getColorFilter());

        click(editor, R.id.tv_imageColor);
        assertEquals(View.VISIBLE, imageBar.getVisibility());
        // Choosing image color shows its bar and hides the frame bar, so only one bar is shown at
        // a time.
        assertEquals(View.GONE, frameBar.getVisibility());
        imageBar.setProgress(40);
        assertNotNull(photo.getColorFilter());
        imageBar.setProgress(0);
        assertNull(photo.getColorFilter());

        click(editor, R.id.ll_Effect);
        // A second click on the effect tool hides the panel.
        assertEquals(View.GONE, editor.findViewById(R.id.llColorfilter).getVisibility());
    }

    @Test
    public void saveWritesJpegAndShareSendsIt() throws Exception {
        EditActivity editor = openEditor(0);
        click(editor, R.id.ll_Sticker);
        pick(editor, R.id.hlvSticker, 0);
        shadowOf(getMainLooper()).idle();
        // A plain file with the save folder's name prevents the folder from being made, so the
        // first Save must not start the share screen.
        File blocker = new File(Environment.getExternalStorageDirectory(), Glob.app_name);
        assertTrue(blocker.createNewFile());
        click(editor, R.id.ll_Save);
        assertNull(shadowOf(editor).getNextStartedActivity());
        assertTrue(blocker.delete());
        // With the blocking file deleted, Save succeeds and starts ShareActivity.
        click(editor, R.id.ll_Save);
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());

        File saved = new File(Glob._url);
        assertEquals(new File(Environment.getExternalStorageDirectory(), Glob.app_name), saved.getParentFile());
        // The name must be eight digits, an underscore, six digits, then .jpeg.
        assertTrue(saved.getName().matches("\\d{8}_\\d{6}\\.jpeg"));
        Bitmap picture = BitmapFactory.decodeFile(Glob._url);
        // Decoding the saved JPEG checks what was actually written. The color tolerance absorbs
        // compression loss.
        assertColor(RED, picture.getPixel(3, 3));

        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, next).setup().get();
        // The share screen decodes the same file, so its preview has the same width.
        assertEquals(picture.getWidth(), shown(share, R.id.ivShare).getWidth());
        click(share, R.id.btnShare);
        // The chooser carries the send intent in EXTRA_INTENT.
        Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals(Uri.fromFile(saved), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void cropBitmapTransparencyKeepsVisiblePixels() throws Exception {
        EditActivity editor = openEditor(0);
        Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        // A fully transparent bitmap yields null.
        assertNull(editor.CropBitmapTransparency(bitmap));
        bitmap.setPixel(5, 3, Color.BLACK);
        bitmap.setPixel(9, 12, Color.BLACK);
        // Visible pixels at (5,3) and (9,12) bound x from 5 to 9 and y from 3 to 12. That gives a
        // width of 9 − 5 + 1 = 5 and a height of 12 − 3 + 1 = 10.
        Bitmap cropped = editor.CropBitmapTransparency(bitmap);
        assertEquals(5, cropped.getWidth());
        assertEquals(10, cropped.getHeight());
    }
}
