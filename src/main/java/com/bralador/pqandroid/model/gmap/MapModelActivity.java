/*
 * Activity that shows a form file: it opens the document, wraps a ModelView in a ScrollView, lays
 * out the atoms and then runs the first inquiry to fill them. The document, the view and the
 * scroll are kept for other code and for model events, which can close the screen.
 */
package com.bralador.pqandroid.model.gmap;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.ScrollView;

import com.bralador.pqbos.model.ModelEvent;
import com.bralador.pqbos.model.ModelEventType;
import com.bralador.pqbos.toplight.LightJDoc;

import java.io.File;

/**
 * 폼 화면: opens the form file named by the Intent's EXTRA_FORM_PATH, shows its first view and
 * fills it from its database.
 */
public class MapModelActivity extends Activity {
    /** The Intent extra with the form file's path. */
    public static final String EXTRA_FORM_PATH = "FormPath";

    private LightJDoc m_objDoc;
    private ModelView m_modelView;
    private ScrollView m_scrollForm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // A missing extra gives a null path, and new File(null) throws NullPointerException,
            // which the catch below turns into closing the screen.
            m_objDoc = LightJDoc.open(this, new File(getIntent().getStringExtra(EXTRA_FORM_PATH)));
        } catch (Exception e) {
            Log.e("MapModelActivity", "Can't open the form", e);
            // Return right after finish so the rest of onCreate never runs with no document.
            finish();
            return;
        }
        m_modelView = new ModelView(this, m_objDoc);
        m_scrollForm = new ScrollView(this);
        m_scrollForm.addView(m_modelView);
        setContentView(m_scrollForm);
        // The layout runs after the view is in the ScrollView and set as the content.
        m_modelView.setInitLayout(this);
        // Inquiry type 0 with "" for no asking atom loads the whole form once the controls exist.
        m_objDoc.getActionManager().executeInquiryAction(0, "");
    }

    /** @return the open form. */
    public LightJDoc getDocument() {
        return m_objDoc;
    }

    /** @return the view that shows the form. */
    public ModelView getModelView() {
        return m_modelView;
    }

    /**
     * Sets how the form scrolls.
     *
     * @param nMode 0: vertically, with the scroll bar; other: not at all.
     */
    public void changeScrollMode(int nMode) {
        // Mode 0 enables scrolling and its bar; any other value, such as 1, turns off both.
        m_scrollForm.setVerticalScrollBarEnabled(nMode == 0);
        m_scrollForm.setEnabled(nMode == 0);
    }

    /**
     * Answers the form's model events: the app has no login of its own, so a session that ended
     * closes the form.
     */
    public void onModelEvent(ModelEvent objEvent) {
        if (objEvent.getType() == ModelEventType.LOGIN_AGAIN)
            finish();
    }
}
