/*
 * Opens a form file in MapModelActivity under Robolectric and prints the tree of its tagged views.
 * The path comes from the system property form, and a relative path resolves against the working
 * directory. print walks the model view depth first, once the main looper has run.
 */
package com.bralador.pqandroid;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralador.pqandroid.model.gmap.MapModelActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

/**
 * Hosts the app: opens the form file of -Dform (examples/form.json by default) in
 * MapModelActivity and prints each control it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class FormRunner {
    @Test
    public void run() {
        String strForm = new File(System.getProperty("form", "examples/form.json")).getAbsolutePath();
        Intent intent = new Intent().putExtra(MapModelActivity.EXTRA_FORM_PATH, strForm);
        MapModelActivity activity = Robolectric.buildActivity(MapModelActivity.class, intent).setup().get();
        // Runs the tasks the activity posted during setup, so the printed views already have their
        // places and sizes.
        ShadowLooper.idleMainLooper();
        print(activity.getModelView(), "");
    }

    /**
     * Prints one line for each view with a tag: its class, tag, left and top, width by height, and
     * the text of a TextView. Only tagged views add two spaces of indent for their children, so
     * untagged layout groups leave the tree flat.
     */
    private static void print(View view, String strIndent) {
        if (view.getTag() != null) {
            String strText = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
            System.out.println(strIndent + view.getClass().getSimpleName() + " " + view.getTag() + " [" + view.getLeft() + ","
                    + view.getTop() + " " + view.getWidth() + "x" + view.getHeight() + "]" + strText);
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), view.getTag() != null ? strIndent + "  " : strIndent);
    }
}
