package cc.galbetro.qqgpc_android.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;

import cc.galbetro.qqgpc_android.R;
import cc.galbetro.qqgpc_android.util.transformation.BlurTransformation;
import cc.galbetro.qqgpc_android.util.transformation.CircleTransformation;

/**
 * Image loading (Glide 3). An empty or null url shows the placeholder.
 */
public class GlideUtils {

    public static void loadImage(Context context, ImageView imageView, String url) {
        Glide.with(context).load(url).placeholder(R.drawable.img_default)
                .error(R.drawable.img_default).into(imageView);
    }

    /**
     * A local file, e.g. a picked photo.
     */
    public static void loadImage(String path, Context context, ImageView imageView) {
        Glide.with(context).load(new File(path)).placeholder(R.drawable.img_default)
                .error(R.drawable.img_default).into(imageView);
    }

    /**
     * A blurred copy, for backgrounds; level is the blur radius.
     */
    public static void loadImage(Context context, ImageView imageView, String url, int level) {
        Glide.with(context).load(url).bitmapTransform(new BlurTransformation(context, level))
                .placeholder(R.drawable.img_default).error(R.drawable.img_default).into(imageView);
    }

    /**
     * A cover image, cropped to fill the view.
     */
    public static void loadActivityImage(Context context, ImageView imageView, String url) {
        Glide.with(context).load(url).centerCrop().placeholder(R.drawable.img_default)
                .error(R.drawable.img_default).into(imageView);
    }

    public static void loadLogoImage(Context context, ImageView imageView, String url) {
        Glide.with(context).load(url).placeholder(R.drawable.img_default_logo)
                .error(R.drawable.img_default_logo).into(imageView);
    }

    /**
     * An avatar; no cross-fade, which CircleImageView cannot show.
     */
    public static void loadHeaderImage(Context context, ImageView imageView, String url) {
        Glide.with(context).load(url).dontAnimate().placeholder(R.drawable.img_default_header)
                .error(R.drawable.img_default_header).into(imageView);
    }

    /**
     * An avatar from a url or a local path, cropped to a circle.
     */
    public static void loadRoundImage(Context context, ImageView imageView, String url) {
        Glide.with(context).load(url).bitmapTransform(new CircleTransformation(context)).dontAnimate()
                .placeholder(R.drawable.img_default_header).error(R.drawable.img_default_header).into(imageView);
    }
}
