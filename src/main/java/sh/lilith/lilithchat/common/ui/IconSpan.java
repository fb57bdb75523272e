/*
 * Draws an icon in place of the text it spans: the placeholder first, then the image loaded from
 * the url, after which the TextView is redrawn. The icon is a square of setIconSize pixels.
 */
package sh.lilith.lilithchat.common.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;
import android.widget.TextView;

import sh.lilith.lilithchat.service.image.ImageLoader;

public class IconSpan extends DynamicDrawableSpan {
    private Drawable drawable;
    private int iconSize;

    public IconSpan(final TextView textView, final Context context, int placeholderRes, int verticalAlignment, String iconUrl) {
        super(verticalAlignment);
        drawable = context.getResources().getDrawable(placeholderRes, context.getTheme());
        iconSize = (int) textView.getTextSize();
        ImageLoader.getInstance().load(iconUrl, new ImageLoader.Callback() {
            @Override
            public void onLoaded(Bitmap bitmap) {
                drawable = new BitmapDrawable(context.getResources(), bitmap);
                textView.invalidate();
            }
        });
    }

    public void setIconSize(int iconSize) {
        this.iconSize = iconSize;
    }

    @Override
    public Drawable getDrawable() {
        drawable.setBounds(0, 0, iconSize, iconSize);
        return drawable;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        // The superclass caches the first drawable it got; the loaded icon replaces it here.
        Drawable icon = getDrawable();
        canvas.save();
        int translateY = (mVerticalAlignment == ALIGN_BASELINE ? y : bottom) - icon.getBounds().bottom;
        canvas.translate(x, translateY);
        icon.draw(canvas);
        canvas.restore();
    }
}
