/*
 * Draws text two ways. TextDrawable paints white, centred text scaled to whatever bounds it gets.
 * writeOnDrawable burns shadowed text onto a copy of an image resource and returns it as a
 * BitmapDrawable.
 */
package com.norbelio.master.bt.memory.sh.templates;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * A text drawn centred in its bounds.
 */
public class TextDrawable extends Drawable {

    private final String text;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TextDrawable(String text) {
        this.text = text;
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        // Text size follows the bounds: bounds 80 px tall give 40 px text.
        paint.setTextSize(b.height() / 2f);
        // ascent is negative and descent positive, so half their sum is the offset from baseline
        // to glyph middle; with ascent -30 and descent 8 the baseline goes 11 px below the centre.
        canvas.drawText(text, b.exactCenterX(), b.exactCenterY() - (paint.descent() + paint.ascent()) / 2, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Draws the text, centred and with a shadow, on a copy of the drawable resource.
     */
    public static BitmapDrawable writeOnDrawable(int drawableId, String text, Resources res, int textColor,
            int shadowColor) {
        // Canvas draws only into a mutable bitmap, so the decoded resource is first copied as a
        // mutable ARGB_8888 bitmap.
        Bitmap bm = BitmapFactory.decodeResource(res, drawableId).copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(textColor);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(bm.getHeight() / 2f);
        paint.setShadowLayer(3f, 2f, 2f, shadowColor);
        Canvas canvas = new Canvas(bm);
        // The same vertical centring as draw, measured from the bitmap's top.
        canvas.drawText(text, bm.getWidth() / 2f, (bm.getHeight() - paint.descent() - paint.ascent()) / 2f, paint);
        return new BitmapDrawable(res, bm);
    }
}
