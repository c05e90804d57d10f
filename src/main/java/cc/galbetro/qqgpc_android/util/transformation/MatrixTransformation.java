package cc.galbetro.qqgpc_android.util.transformation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import cc.galbetro.qqgpc_android.App;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Matrix 矩阵变换 自适应屏幕
 */
public class MatrixTransformation extends BitmapTransformation {

    public MatrixTransformation(Context context) {
        super(context);
    }

    /**
     * Scales uniformly so the width becomes the screen width minus 10 px, and the height follows
     * the same factor. Example: on a 1080 px screen, a 535 px wide image gets a factor of 1070 /
     * 535 = 2.0.
     */
    public Bitmap scaleBitmap(Bitmap origin) {
        int width = App.getContext().getApplicationContext().getResources().getDisplayMetrics().widthPixels - 10;// 屏幕宽匹配
        int w = origin.getWidth();
        int h = origin.getHeight();
        float scaleWidth = ((float) width / w); //按宽度等比缩放
        Matrix matrix = new Matrix( );
        matrix.postScale(scaleWidth, scaleWidth); //长和宽放大缩小的比例
        return Bitmap.createBitmap(origin, 0, 0, w, h, matrix, true);

    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // The requested outWidth and outHeight are not used; only the screen width sets the size.
        // Glide itself returns toTransform to its pool, so it is not recycled here.
        return scaleBitmap(toTransform);
    }

    @Override
    public String getId() {
        return getClass().getName();
    }
}
