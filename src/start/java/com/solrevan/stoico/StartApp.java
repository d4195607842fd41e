/*
 * Loads the activity class that the launch intent names and takes it through setup. It then prints
 * the title and author of each book card and draws the whole window into a bitmap. The bitmap is
 * saved as a PNG, so the first screen can be inspected without a device.
 */
package com.solrevan.stoico;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under Robolectric, its host here (see README): starts the activity that the
 * manifest names MAIN/LAUNCHER, found through the package manager, prints each book card's title
 * and author as shown on screen, and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class StartApp {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The launch intent gives the class only as a name, so it is loaded by name and cast; the
        // unchecked warning is suppressed above for this cast.
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Runs posted main-looper work so the cards are bound before they are read.
        shadowOf(activity.getMainLooper()).idle();

        RecyclerView books = activity.findViewById(R.id.books_list);
        // Only attached children are visited, so cards laid out off screen are not printed.
        for (int i = 0; i < books.getChildCount(); i++) {
            View card = books.getChildAt(i);
            System.out.println(((TextView) card.findViewById(R.id.title_text)).getText() + " - "
                    + ((TextView) card.findViewById(R.id.title_author)).getText());
        }

        View screen = activity.getWindow().getDecorView();
        // Sized to the decor view's laid-out size, which the qualifiers on the class fix; NATIVE
        // graphics mode makes draw render real pixels into it.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory; try-with-resources closes the stream even
        // if compress throws.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to target/screen.png");
    }
}
