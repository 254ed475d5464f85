/*
 * Goes through AppHarness in a fixed order (prepare, launch, a 2000 ms idle) before reading
 * anything, then takes the text of the root view and of the newest dialog and draws the root into
 * a bitmap for the PNG.
 */
package com.zentaza.sound;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.zentaza.sound.ui.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/**
 * The app's start (README): MainActivity from the launcher under Robolectric, against the server
 * stand-in. Prints what the screen shows and writes target/start.png. Not part of the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        AppHarness.prepare();
        MainActivity activity = AppHarness.launch(null);
        AppHarness.idle(2000);
        View root = activity.getWindow().getDecorView().getRootView();
        System.out.println("== Screen ==\n" + String.join("\n", AppHarness.texts(root)));
        // Null when no dialog was created, and a returned dialog may already be dismissed, hence
        // the isShowing check.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing())
            System.out.println("== Dialog ==\n" + String.join("\n", AppHarness.texts(dialog.getWindow().getDecorView())));
        // Uses the root's laid-out size; a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
    }
}
