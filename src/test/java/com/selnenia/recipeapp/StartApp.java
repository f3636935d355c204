/*
 * Runs the app as a single Robolectric test with native graphics, so its views are really drawn.
 * It starts AppHost, launches the main activity and prints each row's recipe name with its
 * sub-category. It then saves a PNG of the whole window.
 */
package com.selnenia.recipeapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.List;

/**
 * The start command (README): launches the app against the recipe server stand-in, prints the
 * rows of its first screen and writes a screenshot to target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppHost.start();
        Activity activity = AppHost.launch(new Intent());
        RecyclerView list = AppHost.loadedList(activity);

        System.out.println(activity.getClass().getSimpleName() + ": " + activity.getTitle());
        List<String> names = AppHost.texts(list, R.id.tv_row_recipe_name);
        // Names and sub-categories are read from the same rows, so index i in both lists is the
        // same row.
        List<String> subCategories = AppHost.texts(list, R.id.tv_row_recipe_category);
        for (int i = 0; i < names.size(); i++) {
            System.out.println("  " + names.get(i) + " (" + subCategories.get(i) + ")");
        }

        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size. PNG is lossless, so the quality of 100
        // below has no effect.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target folder must already exist, or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screenshot.png");
    }
}
