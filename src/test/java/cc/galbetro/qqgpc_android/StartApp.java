package cc.galbetro.qqgpc_android;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cc.galbetro.qqgpc_android.ui.activity.common.MainActivity;
import cc.galbetro.qqgpc_android.ui.activity.common.SplashActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts the app from its launcher against a backend stand-in on this machine and saves what
 * each tab shows as target/screenshots/*.png. Not a test: run it with `mvn test -Dtest=StartApp`.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class StartApp extends AppTest {

    @Test
    public void start() throws IOException {
        System.out.println("Backend stand-in at " + server.baseUrl());
        start(SplashActivity.class);
        settle();
        MainActivity main = startNext(MainActivity.class);
        RecyclerView home = main.findViewById(R.id.rv_list);
        waitUntil(() -> home.getAdapter().getItemCount() > 2);
        settle();
        save(main, "home");
        click(main, R.id.rb_card);
        settle();
        save(main, "yearcard");
        click(main, R.id.rb_mine);
        settle();
        save(main, "mine");
    }

    private static void save(MainActivity main, String name) throws IOException {
        View root = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // A first draw starts the images' cross-fades; the second shows them done.
        root.draw(new Canvas(bitmap));
        settle();
        root.draw(new Canvas(bitmap));
        File file = new File("target/screenshots/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file.getAbsolutePath());
    }
}
