/*
 * Editing screen that lays a photo picked from the gallery (ivGallerimage) over a frame bitmap
 * shared through Glob.framebitmap, adds asset stickers and rendered text as StickerImageView
 * children of frame_layout, and tints either layer. The bottom buttons all go through onClick,
 * which shows at most one of three panels at a time: the frame list, the sticker list or the
 * colour seekbars. Every sticker's id is recorded in stickerviewId so removeBorder can find each
 * one and hide its controls before any panel action or save. Saving draws frame_layout into a
 * bitmap, trims its transparent edges, writes a JPEG under external storage and records the path
 * in Glob. It then opens ShareActivity and shows an interstitial ad if one has loaded.
 */
package garvilix.myphotolabeditor.activitiess;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import garvilix.myphotolabeditor.Glob;
import garvilix.myphotolabeditor.MyTouch.MultiTouchListener;
import garvilix.myphotolabeditor.R;
import garvilix.myphotolabeditor.TextSticker.StickerAdapter;
import garvilix.myphotolabeditor.TextSticker.TextActivity;
import garvilix.myphotolabeditor.View.DemoStickerView;
import garvilix.myphotolabeditor.View.HorizontalListView;
import garvilix.myphotolabeditor.View.StickerImageView;
import garvilix.myphotolabeditor.adapters.FrameAdapter1;

public class EditActivity extends AppCompatActivity implements View.OnClickListener {

    private LinearLayout ll_Background, ll_galllry, ll_Sticker, ll_Text, ll_Save, llColorfilter, ll_Effect;
    private FrameLayout frame_layout;
    private ImageView ivBackground, ivGallerimage;
    private HorizontalListView hlvSticker, hlvframe;
    /**
     * Ids of every sticker and text image added to frame_layout, in order of adding; removeBorder
     * walks this list and nothing here removes entries.
     */
    ArrayList<Integer> stickerviewId = new ArrayList<>();
    /**
     * Most recently created sticker; each add overwrites it, so earlier stickers are reachable
     * only through frame_layout and stickerviewId.
     */
    private StickerImageView sticker;
    private TextView tv_frameColor, tv_imageColor;
    private SeekBar seekBarFrameColor, seekBarImageColor;
    private Animation slideUpAnim, slideDownAnim;
    private InterstitialAd mInterstitialAdMob;
    private int view_id;
    private int view_id1;
    /**
     * Asset paths from the latest listTexture call; it is rebuilt each time the frame or sticker
     * panel button is tapped, and the item click handlers read it at click time.
     */
    private ArrayList<String> textureList;
    private StickerAdapter stickerAdapter;

    private FrameAdapter1 frameadapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        // The ad object must exist before loadAdmobAd, which calls loadAd on mInterstitialAdMob
        // without a null check.
        mInterstitialAdMob = createAdmobFullAd();
        loadAdmobAd();
        binding();
    }

    /**
     * Loads the slide-up animation resource; binding calls it once and reuses the result for both
     * seekbars.
     */
    public static Animation slide_up(Activity ctx) {
        return AnimationUtils.loadAnimation(ctx, R.anim.slide_up);
    }

    public static Animation zoominout(Activity ctx) {
        return AnimationUtils.loadAnimation(ctx, R.anim.zoominout);
    }

    public static Animation slide_down(Activity ctx) {
        return AnimationUtils.loadAnimation(ctx, R.anim.slide_down);
    }

    private void binding() {
        slideUpAnim = slide_up(this);
        slideDownAnim = slide_down(this);
        hlvSticker = (HorizontalListView) findViewById(R.id.hlvSticker);
        hlvframe = (HorizontalListView) findViewById(R.id.hlvframe);

        frame_layout = (FrameLayout) findViewById(R.id.frame_layout);
        // Tapping the canvas outside a sticker hides the controls of every sticker.
        frame_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                removeBorder();
            }
        });
        ivBackground = (ImageView) findViewById(R.id.ivBackground);
        // Shows the frame that Listofframe decoded into Glob.framebitmap before starting this
        // screen.
        ivBackground.setImageBitmap(Glob.framebitmap);
        ivGallerimage = (ImageView) findViewById(R.id.ivGallerimage);
        ll_Effect = (LinearLayout) findViewById(R.id.ll_Effect);
        ll_Background = (LinearLayout) findViewById(R.id.ll_Background);
        ll_galllry = (LinearLayout) findViewById(R.id.ll_galllry);
        ll_Sticker = (LinearLayout) findViewById(R.id.ll_Sticker);
        ll_Text = (LinearLayout) findViewById(R.id.ll_Text);
        ll_Save = (LinearLayout) findViewById(R.id.ll_Save);


        ll_Background.setOnClickListener(this);
        ll_galllry.setOnClickListener(this);
        ll_Sticker.setOnClickListener(this);
        ll_Text.setOnClickListener(this);
        ll_Save.setOnClickListener(this);
        ll_Effect.setOnClickListener(this);

        tv_imageColor = (TextView) findViewById(R.id.tv_imageColor);
        tv_imageColor.setOnClickListener(this);

        tv_frameColor = (TextView) findViewById(R.id.tv_frameColor);
        tv_frameColor.setOnClickListener(this);

        llColorfilter = (LinearLayout) findViewById(R.id.llColorfilter);
        seekBarFrameColor = (SeekBar) findViewById(R.id.seekBarFrameColor);
        seekBarFrameColor.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // Each progress change picks a fresh random colour, so dragging cycles through
                // colours; the progress value only matters as zero versus nonzero.
                Random rnd = new Random();
                if (progress == 0) {
                    ivBackground.clearColorFilter();
                } else {
                    // nextInt(255) gives each channel 0 to 254. MULTIPLY tints the frame: a white
                    // pixel takes on the colour and black stays black.
                    ivBackground.setColorFilter(new PorterDuffColorFilter(Color.rgb(rnd.nextInt(255), rnd.nextInt(255), rnd.nextInt(255)),
                            PorterDuff.Mode.MULTIPLY));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        seekBarImageColor = (SeekBar) findViewById(R.id.seekBarImageColor);
        seekBarImageColor.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                Random rnd = new Random();
                if (progress == 0) {
                    ivGallerimage.clearColorFilter();
                } else {
                    // Same tinting as the frame seekbar, but applied to the gallery photo;
                    // progress 0 removes the tint.
                    ivGallerimage.setColorFilter(new PorterDuffColorFilter(Color.rgb(rnd.nextInt(255), rnd.nextInt(255), rnd.nextInt(255)),
                            PorterDuff.Mode.MULTIPLY));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    private void openGallery() {
        // The picked image comes back to onActivityResult with request code 1.
        Intent pickPhoto = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(pickPhoto, 1);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_Effect:
                removeBorder();
                // Toggles the colour panel and always hides both horizontal lists, so only one
                // panel is open.
                if (llColorfilter.getVisibility() == View.GONE) {
                    llColorfilter.setVisibility(View.VISIBLE);
                    hlvSticker.setVisibility(View.GONE);
                    hlvframe.setVisibility(View.GONE);
                } else if (llColorfilter.getVisibility() == View.VISIBLE) {
                    llColorfilter.setVisibility(View.GONE);
                    hlvSticker.setVisibility(View.GONE);
                    hlvframe.setVisibility(View.GONE);
                }
                break;
            case R.id.ll_Background:
                removeBorder();
                // The list and adapter are rebuilt on every tap, even when the tap only closes the
                // panel.
                listTexture("frames");
                frameadapter = new FrameAdapter1(textureList, this);
                hlvframe.setAdapter(frameadapter);

                if (hlvframe.getVisibility() == View.GONE) {
                    hlvframe.setVisibility(View.VISIBLE);
                    // The click listener is installed only when the panel opens, replacing any
                    // earlier one.
                    hlvframe.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            AssetManager assetManager = getAssets();
                            try {
                                // Asset paths are "frames/<name>", as built by listTexture.
                                // Replacing Glob.framebitmap keeps the shared frame in step with
                                // what is shown.
                                InputStream stream = assetManager.open(textureList.get(i));
                                // Replaces the shared frame, so a later save and any screen
                                // reading Glob.framebitmap see the new choice.
                                Glob.framebitmap = BitmapFactory.decodeStream(stream);
                                stream.close();
                                ivBackground.setImageBitmap(Glob.framebitmap);
                                // Hiding the list right after the choice lets one tap both apply
                                // the frame and close the panel.
                                hlvframe.setVisibility(View.GONE);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    hlvSticker.setVisibility(View.GONE);
                    llColorfilter.setVisibility(View.GONE);
                } else {
                    hlvframe.setVisibility(View.GONE);
                    llColorfilter.setVisibility(View.GONE);
                    hlvSticker.setVisibility(View.GONE);
                }
                break;
            case R.id.ll_galllry:
                removeBorder();
                openGallery();
                break;
            case R.id.ll_Sticker:
                removeBorder();
                // Sticker images are listed from the "sticker" asset folder, giving paths such as
                // "sticker/<name>".
                listTexture("sticker");
                stickerAdapter = new StickerAdapter(textureList, this);
                hlvSticker.setAdapter(stickerAdapter);
                if (hlvSticker.getVisibility() == View.GONE) {
                    hlvSticker.setVisibility(View.VISIBLE);
                    hlvframe.setVisibility(View.GONE);
                    llColorfilter.setVisibility(View.GONE);
                } else {
                    hlvframe.setVisibility(View.GONE);
                    hlvSticker.setVisibility(View.GONE);
                    llColorfilter.setVisibility(View.GONE);
                }
                // Unlike the frame list, this listener is set on every tap, whether the tap opens
                // or closes the panel.
                hlvSticker.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    // Kept as a field of the listener, so it keeps the last decoded sticker
                    // between clicks; an IOException is only logged.
                    public Bitmap bitmapstick;

                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        AssetManager assetManager = getAssets();
                        try {
                            InputStream stream = assetManager.open(textureList.get(i));
                            bitmapstick = BitmapFactory.decodeStream(stream);
                            stream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // Each sticker gets the shared onTouchSticker callback, whose
                        // onTouchedSticker hides the controls of every sticker.
                        sticker = new StickerImageView(EditActivity.this, onTouchSticker);

                        sticker.setImageBitmap(bitmapstick);

                        Random random = new Random();
                        // A random int becomes the view id, and negative values are negated;
                        // removeBorder later looks the view up by this id.
                        view_id = random.nextInt();
                        if (view_id < 0) {
                            view_id = -view_id;
                        }
                        sticker.setId(view_id);
                        stickerviewId.add(view_id);

                        // Tapping a sticker shows its control items again after removeBorder hid
                        // them.
                        sticker.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View arg0) {
                                ((StickerImageView) arg0).setControlItemsHidden(false);
                            }
                        });
                        // FrameLayout draws children in order of adding, so a new sticker draws
                        // above the photo, the frame and earlier stickers.
                        frame_layout.addView(sticker);
                        hlvSticker.setVisibility(View.GONE);
                    }
                });
                break;
            case R.id.ll_Text:
                removeBorder();
                // Request code 8 routes the result to addtext in onActivityResult.
                startActivityForResult(new Intent(this, TextActivity.class), 8);
                break;
            case R.id.ll_Save:
                removeBorder();
                SaveTask();
                break;
            case R.id.tv_imageColor:
                // The selected tab gets the accent colour and the other tab the primary colour.
                tv_imageColor.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                tv_frameColor.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                // Opening one seekbar hides the other, so at most one is visible; closing plays
                // the slide-down animation.
                if (seekBarImageColor.getVisibility() == View.GONE) {
                    seekBarImageColor.startAnimation(slideUpAnim);
                    seekBarImageColor.setVisibility(View.VISIBLE);
                    seekBarFrameColor.setVisibility(View.GONE);
                } else {
                    seekBarImageColor.startAnimation(slideDownAnim);
                    seekBarImageColor.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_frameColor:
                tv_frameColor.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                tv_imageColor.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                if (seekBarFrameColor.getVisibility() == View.GONE) {
                    seekBarFrameColor.startAnimation(slideUpAnim);
                    seekBarFrameColor.setVisibility(View.VISIBLE);
                    seekBarImageColor.setVisibility(View.GONE);
                } else {
                    seekBarFrameColor.startAnimation(slideDownAnim);
                    seekBarFrameColor.setVisibility(View.GONE);
                }
                break;

        }
    }

    /**
     * Shared by every sticker and text image; any touch reported through it clears all sticker
     * controls.
     */
    private DemoStickerView.OnTouchSticker onTouchSticker = new DemoStickerView.OnTouchSticker() {

        @Override
        public void onTouchedSticker() {
            removeBorder();
        }
    };

    /**
     * Looks up each recorded id in frame_layout and skips ids that no longer resolve to a
     * StickerImageView. ll_Save calls it first, so every sticker's control items are hidden when
     * frame_layout is drawn.
     */
    private void removeBorder() {

        for (int i = 0; i < stickerviewId.size(); i++) {
            View EffectView = frame_layout
                    .findViewById(stickerviewId.get(i));
            if (EffectView instanceof StickerImageView) {
                ((StickerImageView) EffectView).setControlItemsHidden(true);
            }
        }
    }

    /**
     * Builds asset-relative paths by prefixing the folder name, for example "frames/<name>", which
     * is the form assetManager.open accepts. An empty folder or an IOException leaves an empty
     * list.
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Gallery result: a null intent or a cancelled pick leaves the current photo in place.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                Uri uri = data.getData();
                try {
                    Glob.finalBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                    ivGallerimage.setImageBitmap(Glob.finalBitmap);
                    // The touch listener is attached only once a photo is loaded, so the photo
                    // layer can take touch gestures.
                    ivGallerimage.setOnTouchListener(new MultiTouchListener());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Text result: TextActivity must have set its static finalBitmapText before returning
        // RESULT_OK, since addtext reads it from there.
        if (requestCode == 8 && resultCode == Activity.RESULT_OK) {
            addtext();
        }
    }

    /**
     * Adds the rendered text as a sticker using the same id and tap handling as asset stickers, so
     * removeBorder also hides its controls.
     */
    private void addtext() {
        sticker = new StickerImageView(EditActivity.this, onTouchSticker);

        sticker.setImageBitmap(TextActivity.finalBitmapText);

        Random random = new Random();
        view_id = random.nextInt();
        if (view_id < 0) {
            view_id = -view_id;
        }
        sticker.setId(view_id);
        stickerviewId.add(view_id);

        sticker.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                ((StickerImageView) arg0).setControlItemsHidden(false);
            }
        });
        frame_layout.addView(sticker);
    }

    /**
     * The canvas is captured before ShareActivity starts, while frame_layout is still laid out.
     * saveImage sets Glob._url synchronously before the share screen opens, which opens only
     * when the file was written.
     */
    private void SaveTask() {
        Glob.finalEditedBitmapImage = getMainFrameBitmap(frame_layout);
        if (!saveImage(Glob.finalEditedBitmapImage)) {
            Toast.makeText(this, "Could not save the image", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent i = new Intent(EditActivity.this, ShareActivity.class);
        startActivity(i);
        showAdmobInterstitial();
    }

    /**
     * Builds the interstitial; onAdClosed reloads so a fresh ad can be ready for the next save.
     */
    private InterstitialAd createAdmobFullAd() {
        final InterstitialAd mInterstitialAd = new InterstitialAd(EditActivity.this);
        mInterstitialAd.setAdUnitId(getString(R.string.AdMob_InterstitialAd));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdClosed() {
                loadAdmobAd();
            }

            @Override
            public void onAdOpened() {

            }
        });
        return mInterstitialAd;
    }

    private void loadAdmobAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAdMob.loadAd(adRequest);
    }

    /**
     * If no ad has finished loading, nothing is shown and the share screen opens on its own.
     */
    private void showAdmobInterstitial() {
        if (mInterstitialAdMob != null && mInterstitialAdMob.isLoaded()) {
            mInterstitialAdMob.show();
        }
    }

    /**
     * Draws the view and all its children into an ARGB_8888 bitmap, so uncovered areas keep alpha
     * 0, which CropBitmapTransparency relies on.
     */
    private Bitmap getMainFrameBitmap(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(),
                view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return CropBitmapTransparency(bitmap);
    }

    /**
     * Scans every pixel for the bounding box of pixels with nonzero alpha. Example: a 100 by 80
     * bitmap whose visible pixels span x 10 to 89 and y 5 to 74 gives minX 10, maxX 89, minY 5,
     * maxY 74, and a crop of 80 by 70.
     */
    Bitmap CropBitmapTransparency(Bitmap sourceBitmap) {
        int minX = sourceBitmap.getWidth();
        int minY = sourceBitmap.getHeight();
        int maxX = -1;
        int maxY = -1;

        for (int y = 0; y < sourceBitmap.getHeight(); y++) {
            for (int x = 0; x < sourceBitmap.getWidth(); x++) {
                // The top byte of the packed ARGB int is alpha; the mask keeps it in 0 to 255
                // despite the sign of the shifted value.
                int alpha = (sourceBitmap.getPixel(x, y) >> 24) & 255;
                if (alpha > 0) {
                    if (x < minX) {
                        minX = x;
                    }
                    if (x > maxX) {
                        maxX = x;
                    }
                    if (y < minY) {
                        minY = y;
                    }
                    if (y > maxY) {
                        maxY = y;
                    }
                }
            }
        }
        // No visible pixel leaves maxX at -1, below minX, so null is returned; saveImage then
        // fails on compress and SaveTask shows its toast.
        if ((maxX < minX) || (maxY < minY)) {
            return null;
        }
        // One is added to each size because maxX and maxY are inclusive.
        return Bitmap.createBitmap(sourceBitmap, minX, minY, (maxX - minX)
                + 1, (maxY - minY) + 1);
    }

    /**
     * Returns true only if the file was opened, compressed and closed without an exception; any
     * exception, including a null bitmap, returns false.
     */
    private boolean saveImage(Bitmap myBitmap) {

        Log.v("TAG", "saveImageInCache is called");
        // find the root of external memory
        File root = Environment.getExternalStorageDirectory();
        // create path of the directory where images will be stored
        File dir = new File(root.getAbsolutePath() + "/" + Glob.app_name);
        // create directory
        dir.mkdirs();

        // timestamped file name inside that directory
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // The name has one-second resolution, so two saves in the same second share a file name
        // and the second overwrites the first.
        String fileName = timeStamp + ".jpeg";
        File file = new File(dir, fileName);
        // Same path as file, kept as a string for Glob._url and both media scan requests.
        String filename = root.getAbsolutePath() + "/" + Glob.app_name + "/" + fileName;
        Glob._url = filename;
        Log.e("cache uri=", filename);
        try {
            // Create output stream
            FileOutputStream fos = new FileOutputStream(file);
            // Write bitmap into image
            myBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();

            // Both the broadcast and MediaScannerConnection ask the media store to index the new
            // file.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(
                    filename))));

            MediaScannerConnection.scanFile(EditActivity.this,
                    new String[]{Glob._url}, null,
                    new MediaScannerConnection.MediaScannerConnectionClient() {

                        @Override
                        public void onMediaScannerConnected() {
                        }

                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            // This callback runs asynchronously after the scan, so ShareActivity
                            // may start before Glob.scannedUri is set and before Glob._url holds
                            // the scanned path.
                            Glob._url = path;
                            Glob.scannedUri = uri;

                        }
                    });
        } catch (Exception e) {

            e.printStackTrace();
            return false;
        }
        return true;
    }
}
