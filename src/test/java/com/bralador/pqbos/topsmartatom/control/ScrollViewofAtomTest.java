/*
 * ScrollViewofAtom, the control of a ScrollViewAtom that holds tab pages, is checked here. The
 * tests cover page colours taken from the form's TabViewColor list, atoms placed on a page by
 * their TabPage key, and switching pages by visibility. They also cover a page background image
 * and its scale type, a border drawn by a pen from the form's Pens, touches refused while Disable
 * is set, and one scroll view holding every page when scrolling is on. Each test builds a form
 * from atom JSON plus extra form keys, opens it through ScrollForm and idles the main looper
 * before reading the views.
 */
package com.bralador.pqbos.topsmartatom.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.bralador.pqbos.topatom.control.ScrollForm;
import com.bralador.pqbos.toplight.LightJDoc;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ScrollViewofAtomTest {
    /** Opens a form of the given atoms (JSON text) and extra keys through MapModelActivity. */
    private static LightJDoc open(String strAtoms, JSONObject objForm) throws Exception {
        // Adds the single view of atoms to the caller's form object, which is changed in place.
        objForm.put("Views", new JSONArray().put(new JSONObject().put("Atoms", new JSONArray(strAtoms))));
        LightJDoc objDoc = ScrollForm.openForm(objForm.toString()).getDocument();
        ShadowLooper.idleMainLooper();
        return objDoc;
    }

    private static ScrollViewofAtom control(LightJDoc objDoc, String strVar) {
        return (ScrollViewofAtom) objDoc.getAtomByVarName(strVar).getAtomView();
    }

    private static int colour(View view) {
        // Only used where the page background is a plain colour; any other drawable would fail the
        // cast.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void pagesShowTheirColoursAndAtomsAndSwitch() throws Exception {
        // 'first' has one page and takes #111111, so the three pages of 'pages' get #FF0000, then
        // #0000FF, and then, with the list spent, the BackColor #00FF00.
        LightJDoc objDoc = open("[{'Type':'ScrollViewAtom','VarName':'first','TabPageItemArray':[0],'Rect':[0,0,50,50]},"
                + "{'Type':'Input','VarName':'name','TabPage':['pages',1],'Rect':[5,6,70,30]},"
                + "{'Type':'ScrollViewAtom','VarName':'pages','TabPageItemArray':[0,0,0],'BackColor':'#00FF00','Rect':[0,60,200,100]}]",
                new JSONObject().put("TabViewColor", new JSONArray("['#111111','#FF0000','#0000FF']")));
        ScrollViewofAtom pages = control(objDoc, "pages");
        // The pages take the form's colours after those of the scroll views before them; one with none takes the back colour.
        assertEquals(0xFFFF0000, colour(pages.getTabLayout(0)));
        assertEquals(0xFF0000FF, colour(pages.getTabLayout(1)));
        assertEquals(0xFF00FF00, colour(pages.getTabLayout(2)));
        View name = objDoc.getAtomByVarName("name").getAtomView();
        // TabPage ['pages', 1] puts the input on the layout of page 1.
        assertEquals(pages.getTabLayout(1), name.getParent());

        // Only the current page is visible, and page 0 is current after opening.
        assertEquals(View.VISIBLE, pages.getTabLayout(0).getVisibility());
        assertEquals(View.GONE, pages.getTabLayout(1).getVisibility());
        pages.setCurrentTab(1);
        assertEquals(1, pages.getCurrentTabId());
        assertEquals(View.GONE, pages.getTabLayout(0).getVisibility());
        assertEquals(View.VISIBLE, pages.getTabLayout(1).getVisibility());
        assertEquals(View.GONE, pages.getTabLayout(2).getVisibility());
        ShadowLooper.idleMainLooper();
        // After layout the input sits at its Rect x of 5, measured from its page.
        assertEquals(5, name.getLeft());
    }

    @Test
    public void pageShowsItsBackgroundImage() throws Exception {
        // The background is looked up under the app's files folder, in a subfolder named by
        // ProjectName.
        File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "demo");
        folder.mkdirs();
        // A blank 4 by 4 PNG written on the JVM side is enough to decode into a BitmapDrawable.
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", new File(folder, "back.png"));
        LightJDoc objDoc = open("[{'Type':'ScrollViewAtom','VarName':'pages','TabPageItemArray':[0],'Rect':[0,0,200,100]}]",
                new JSONObject("{'ProjectName':'demo','TabViewColor':['#FF0000'],'TabViewBackground':['back.png'],"
                        + "'TabViewImageScaleType':[1]}"));
        // The image is the page's first child, and the page keeps its colour behind it; scale type
        // 1 is expected as FIT_XY.
        ImageView image = (ImageView) control(objDoc, "pages").getTabLayout(0).getChildAt(0);
        assertTrue(image.getDrawable() instanceof BitmapDrawable);
        assertEquals(ImageView.ScaleType.FIT_XY, image.getScaleType());
        assertEquals(0xFFFF0000, colour(control(objDoc, "pages").getTabLayout(0)));
    }

    @Test
    public void visiblePenDrawsTheBorder() throws Exception {
        LightJDoc objDoc = open("[{'Type':'ScrollViewAtom','VarName':'pen','BorderStyle':1,'PenKey':1,'Rect':[0,0,200,100]},"
                + "{'Type':'ScrollViewAtom','VarName':'clear','BorderStyle':1,'Rect':[0,100,200,100]}]",
                new JSONObject().put("Pens", new JSONArray("['#00FFFFFF','#FF0000']")));
        GradientDrawable border = (GradientDrawable) control(objDoc, "pen").getBackground();
        assertEquals(0xFFFF0000, shadowOf(border).getStrokeColor());
        assertEquals(255, border.getAlpha());
        // A visible border pads the pages by 2 pixels on each side.
        assertEquals(2, control(objDoc, "pen").getPaddingLeft());
        // A transparent pen draws nothing and leaves the pages their whole room.
        assertEquals(0, ((GradientDrawable) control(objDoc, "clear").getBackground()).getAlpha());
        assertEquals(0, control(objDoc, "clear").getPaddingLeft());
    }

    @Test
    public void touchesAreRefusedWhileDisabled() throws Exception {
        // The 1000-pixel input in a 100-pixel view gives the vertical scroll room to move once
        // touches are allowed.
        LightJDoc objDoc = open("[{'Type':'ScrollViewAtom','VarName':'pages','TabPageItemArray':[0],'VertScroll':true,"
                + "'Disable':true,'Rect':[0,0,200,100]},{'Type':'Input','VarName':'tall','TabPage':['pages',0],'Rect':[0,0,10,1000]}]",
                new JSONObject());
        ScrollViewofAtom pages = control(objDoc, "pages");
        // The page layout sits in a container whose parent is the ScrollView.
        ScrollView scroll = (ScrollView) pages.getTabLayout(0).getParent().getParent();
        drag(pages);
        assertEquals(0, scroll.getScrollY());
        // Disable is changed only in the atom's attributes, with no refresh, so the control reads
        // it when the touch comes.
        objDoc.getAtomByVarName("pages").getAttrib().put("Disable", false);
        drag(pages);
        assertTrue(scroll.getScrollY() > 0);
    }

    @Test
    public void scrollingViewsHoldAllTheirPages() throws Exception {
        // Vertical, horizontal and both: each must still give a single scroll view child.
        for (String strScroll : new String[]{"'VertScroll':true", "'HorzScroll':true", "'VertScroll':true,'HorzScroll':true"}) {
            ScrollViewofAtom pages = control(open("[{'Type':'ScrollViewAtom','VarName':'pages','TabPageItemArray':[0,0],"
                    + strScroll + ",'Rect':[0,0,200,100]}]", new JSONObject()), "pages");
            // one scroll view, which shows the page picked
            assertEquals(1, pages.getChildCount());
            assertTrue(pages.getChildAt(0) instanceof ScrollView || pages.getChildAt(0) instanceof HorizontalScrollView);
            pages.setCurrentTab(1);
            // isShown also checks the ancestors, so it proves that the picked page is on screen
            // inside the scroll view.
            assertTrue(pages.getTabLayout(1).isShown());
            assertFalse(pages.getTabLayout(0).isShown());
        }
    }

    private static void drag(View view) {
        // Down at y 90, moves to 50 and 10, and up at 10 (Math.min caps i at 2), 10 ms apart;
        // dragging up by 80 pixels scrolls the content down.
        long lTime = SystemClock.uptimeMillis();
        int[] arActions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < arActions.length; i++)
            view.dispatchTouchEvent(MotionEvent.obtain(lTime, lTime + i * 10, arActions[i], 100, 90 - Math.min(i, 2) * 40, 0));
    }
}
