/*
 * Runs in native graphics mode so the decor view can be drawn into a real bitmap. After
 * HomeActivity is reached, it waits until rows have loaded or the no-profiles text is shown. It
 * then lays out the whole window at 1080 by 1920, so the RecyclerView has child rows to print and
 * draw.
 */
package com.vellano.general;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vellano.general.activities.HomeActivity;
import com.vellano.general.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The host's part of starting the app (not a test; run it as the README says): with the stub
 * server up, launches SplashActivity, follows it to HomeActivity, prints the rows shown and writes
 * target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        HomeActivity home = follow(splash, HomeActivity.class);
        RecyclerView list = home.findViewById(R.id.home_recycler);
        // Either condition ends the wait, so a server with no profiles still produces a
        // screenshot.
        await(() -> list.getAdapter().getItemCount() > 0 || home.findViewById(R.id.home_no_profiles_text_view).getVisibility() == View.VISIBLE);

        View root = home.getWindow().getDecorView();
        // Measuring and laying out at exactly 1080 by 1920 gives the list a height, so it binds
        // the rows that fit; only those rows are printed below.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.home_username_textview);
            TextView details = list.getChildAt(i).findViewById(R.id.home_age_plus_location_textview);
            // Children without the username view are skipped.
            if (name != null) {
                System.out.println("row " + i + ": " + name.getText() + " - " + details.getText());
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative, so target must already exist in the working directory, otherwise
        // FileOutputStream throws FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            // PNG is lossless, so the quality value 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen written to target/home.png");
    }
}
