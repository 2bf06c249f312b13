/*
 * Runs MainActivity once against the server data, prints its title and visible texts, and draws
 * its window into a PNG file. NATIVE graphics mode has Robolectric draw with real graphics code,
 * so the bitmap holds actual pixels.
 */
package app;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import io.apptizer.basic.activity.MainActivity;

/**
 * The start command (README): runs MainActivity against the stub server, prints what the screen shows and
 * writes a screenshot to target/start-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        MainActivity activity = startMain();
        System.out.println("Title: " + activity.getTitle());
        for (String text : texts(activity)) {
            System.out.println("  " + text);
        }
        View screen = activity.getWindow().getDecorView();
        // The decor view has no real screen here, so it is measured and laid out at a fixed 480 by
        // 800 before drawing into a bitmap of the same size.
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist
        // or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            // PNG is lossless, so the quality value of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start-screen.png");
    }
}
