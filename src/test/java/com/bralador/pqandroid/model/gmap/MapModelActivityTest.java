/*
 * Opens examples/form.json in MapModelActivity and checks the views its model view holds, each
 * found by the VarName it carries as tag. The checks cover the control type, text and place of
 * several atoms, and that the atoms bound to the scroll are not placed on the form itself.
 */
package com.bralador.pqandroid.model.gmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.bralador.pqbos.topatom.control.ExtensionScrollofAtom;
import com.bralador.pqbos.topatom.control.ScanofAtom;
import com.bralador.pqbos.topwebatom.control.PictureofAtom;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MapModelActivityTest {
    @Test
    public void opensTheFormAndPlacesEachControlAtItsRect() {
        Intent intent = new Intent().putExtra(MapModelActivity.EXTRA_FORM_PATH, new File("examples/form.json").getAbsolutePath());
        ModelView modelView = Robolectric.buildActivity(MapModelActivity.class, intent).setup().get().getModelView();

        // findViewWithTag searches the model view and all its descendants, so a tag inside a
        // scroll row would be found too.
        View title = modelView.findViewWithTag("title");
        assertEquals("Stock", ((EditText) title).getText().toString());
        assertEquals(10, title.getLeft());
        assertEquals(300, title.getWidth());
        assertTrue(modelView.findViewWithTag("scan") instanceof ScanofAtom);
        assertEquals(170, modelView.findViewWithTag("picture").getLeft());
        assertTrue(modelView.findViewWithTag("picture") instanceof PictureofAtom);
        View items = modelView.findViewWithTag("items");
        assertTrue(items instanceof ExtensionScrollofAtom);
        assertEquals(170, items.getTop());
        // The scroll's row atoms show in its rows, not on the form.
        assertEquals(modelView, modelView.findViewWithTag("title").getParent());
        // Passes either when no view tagged rowName exists or when that view is not a direct child
        // of the model view.
        assertTrue(modelView.findViewWithTag("rowName") == null || modelView.findViewWithTag("rowName").getParent() != modelView);
    }
}
