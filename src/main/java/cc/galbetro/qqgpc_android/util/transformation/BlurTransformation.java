package cc.galbetro.qqgpc_android.util.transformation;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Blurs the image: it is shrunk to an eighth, then box-blurred twice across and down with the
 * given radius (in shrunk pixels). The view scales the small result back up.
 */
public class BlurTransformation extends BitmapTransformation {

    private final int radius;

    public BlurTransformation(Context context, int radius) {
        super(context);
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int w = Math.max(1, toTransform.getWidth() / 8);
        int h = Math.max(1, toTransform.getHeight() / 8);
        int[] px = new int[w * h];
        Bitmap.createScaledBitmap(toTransform, w, h, true).getPixels(px, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 2; pass++) {
            boxBlur(px, h, w, w, 1);
            boxBlur(px, w, h, 1, w);
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(px, 0, w, 0, 0, w, h);
        return result;
    }

    /**
     * Averages each pixel of lines lines with its radius neighbours on either side; pixel j of
     * line l sits at l * lineStep + j * step, and edges repeat the end pixel.
     */
    private void boxBlur(int[] px, int lines, int len, int lineStep, int step) {
        int n = 2 * radius + 1;
        int[] out = new int[len];
        for (int l = 0; l < lines; l++) {
            int base = l * lineStep;
            int a = 0, r = 0, g = 0, b = 0;
            for (int k = -radius; k <= radius; k++) {
                int c = px[base + Math.min(Math.max(k, 0), len - 1) * step];
                a += c >>> 24; r += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff;
            }
            for (int j = 0; j < len; j++) {
                out[j] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | b / n;
                int c = px[base + Math.max(j - radius, 0) * step];
                a -= c >>> 24; r -= (c >> 16) & 0xff; g -= (c >> 8) & 0xff; b -= c & 0xff;
                c = px[base + Math.min(j + radius + 1, len - 1) * step];
                a += c >>> 24; r += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff;
            }
            for (int j = 0; j < len; j++) {
                px[base + j * step] = out[j];
            }
        }
    }

    @Override
    public String getId() {
        return getClass().getName() + radius;
    }
}
