package garvilix.myphotolabeditor.View;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import garvilix.myphotolabeditor.MyTouch.MultiTouchListener;

/**
 * A movable sticker: a main view with control items around it, a border and a delete control.
 * Touching it moves, scales and rotates it and shows its control items.
 */
public class DemoStickerView extends FrameLayout {
    private static final int MARGIN = 24;
    private final Drawable border;
    private final ImageView delete;
    private final OnTouchSticker onTouchSticker;
    private final MultiTouchListener multiTouchListener = new MultiTouchListener();

    public interface OnTouchSticker {
        void onTouchedSticker();
    }

    public DemoStickerView(Context context, OnTouchSticker onTouchSticker, View mainView) {
        super(context);
        this.onTouchSticker = onTouchSticker;
        // As big as its content, so that a tap beside it still reaches the canvas.
        setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        GradientDrawable line = new GradientDrawable();
        line.setStroke(3, Color.WHITE);
        // Drawn over the sticker, half a margin inside its edge, around the main view.
        border = new InsetDrawable(line, MARGIN / 2);

        delete = new ImageView(context);
        delete.setImageResource(android.R.drawable.ic_delete);
        delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ViewGroup) getParent()).removeView(DemoStickerView.this);
            }
        });

        LayoutParams mainParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mainParams.setMargins(MARGIN, MARGIN, MARGIN, MARGIN);
        addView(mainView, mainParams);
        addView(delete, new LayoutParams(MARGIN, MARGIN));
        setControlItemsHidden(false);
    }

    public void setControlItemsHidden(boolean hidden) {
        setForeground(hidden ? null : border);
        delete.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            onTouchSticker.onTouchedSticker();
            setControlItemsHidden(false);
        }
        multiTouchListener.onTouch(this, event);
        // The view's own handling still runs, so that a tap reaches its click listener.
        super.onTouchEvent(event);
        return true;
    }
}
