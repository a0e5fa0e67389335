/*
 * Builds a paged container for a scroll-view atom. It creates one RelativeLayout per tab page item
 * and colours each one from the document's per-tab colour list. When a background file exists it
 * also places that image under the page's other children. The pages are stacked in one
 * FrameLayout. Depending on the attribute's vertical and horizontal flags, that FrameLayout goes
 * inside a ScrollView, a HorizontalScrollView, both, or neither. setLandStyle supplies the page
 * items that createTabViewControl counts, so it must run first. The touch code lets the vertical
 * scroll view keep its gestures, and it swallows touches while the attribute is disabled.
 */
package com.bralador.pqbos.topsmartatom.control;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.bralador.lib.library.FileLib;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.LandAttrib;
import com.bralador.pqbos.topatom.TabViewAttrib;
import com.bralador.pqbos.topatom.control.TabViewofAtom;
import com.bralador.pqbos.toplight.LightDMTView;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topsmartatom.ScrollViewAtom;
import com.bralador.pqbos.topsmartatom.ScrollViewAttrib;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.gdi.ObjectPen;

import java.io.File;

public class ScrollViewofAtom extends TabViewofAtom 
{
	private ScrollViewAtom 	m_objAtom;
	private ScrollViewAttrib m_objAttrib;
	private LightJDoc		m_objDoc;

	/**
	 * Page items from setLandStyle; their count fixes the size of both arrays below.
	 */
	private CObArray m_oaTabPageItems;
	private RelativeLayout[] m_alViewLayout;
	private ImageView[] imageViewforTabBack;
	private HorizontalScrollView m_horizontalScrollView;
	private ScrollView 		m_verticalScrollView;
	private FrameLayout		m_scrollPageLayout;
	LightDMTView			m_targetDMTView = null;

	/**
	 * Offset into the document's per-tab colour, background and scale-type lists, so page i reads
	 * entry m_nCorrectIndex + i.
	 */
	private int 	m_nCorrectIndex = 0;
	private boolean indexChecked = false;

	private float lastX, lastY;
	private float xDistance, yDistance;

	public ScrollViewofAtom(Context context, ScrollViewAtom objAtom)
	{
		super(context, objAtom);

		this.m_objAtom = objAtom;
		this.m_objAttrib = (ScrollViewAttrib) objAtom.getAttrib();
		this.m_objDoc = objAtom.getDocument();
	}

	@Override
	public void createTabViewControl(Context context,TabViewAttrib objAttrib, Rect rcView)
	{
		// Sizes the page and image arrays; the loop below re-reads the count from the same array.
		int iCount = m_oaTabPageItems.getCount();

		//////////////////////////////////////////////////////////////
		// Vertical/Horizontal Scroll View
		//////////////////////////////////////////////////////////////
		if (this.m_objAttrib.isVertScroll())
		{
			// Scroll views are only built when their flag is set and stay null otherwise, which
			// onInterceptTouchEvent and setEventListner check.
			m_verticalScrollView = new ScrollView(context);
			m_verticalScrollView.setSmoothScrollingEnabled(true);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			m_verticalScrollView.setLayoutParams(params);
		}

		if (this.m_objAttrib.isHorzScroll())
		{
			m_horizontalScrollView = new HorizontalScrollView(context);
			m_horizontalScrollView.setSmoothScrollingEnabled(true);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			m_horizontalScrollView.setLayoutParams(params);
		}

		///////////////////////////////////////////////////////////////
		// create layout / layout background image
		///////////////////////////////////////////////////////////////

		m_alViewLayout = new RelativeLayout[iCount];
		imageViewforTabBack = new ImageView[iCount];
		// A scroll view holds one child: the pages go into this layout, which a scroll view takes once.
		m_scrollPageLayout = new FrameLayout(context);

		// Reads the document's first view and casts it to LightDMTView.
		this.m_targetDMTView = (LightDMTView) this.m_objDoc.getViewList().get(0);

		for(int i=0; i<this.m_oaTabPageItems.getCount(); i++)
		{
			RelativeLayout relativeLayout = new RelativeLayout(context);
			m_alViewLayout[i] = relativeLayout;

			/////////////////////////////////////////////////////////////
			// correct index
			/////////////////////////////////////////////////////////////
			if(this.m_nCorrectIndex ==0 && this.indexChecked == false)
				this.m_nCorrectIndex = getCorrectIndex();

			// With an offset of 3, page 2 takes colour, background and scale type from entry 5. If
			// any step throws (such as a missing entry or a failed cast), the catch sets the
			// atom's back colour, even if a tab colour was already set.
			try {

				///////////////////////////////////////////////////////////////
				// view layout background color
				///////////////////////////////////////////////////////////////
				m_alViewLayout[i].setBackgroundColor((int) this.m_objDoc.getFirstView().getDocument().get_TabViewColor()
						.get(m_nCorrectIndex + i));

				///////////////////////////////////////////////////////////////
				// view layout background image
				///////////////////////////////////////////////////////////////
				if (this.m_objDoc.getFirstView().getDocument().get_TabViewBackground() != null) {

					String filePath = (String) this.m_objDoc.getFirstView().getDocument().get_TabViewBackground()
							.get(m_nCorrectIndex+i);

					if(filePath != null && !filePath.equals(""))
					{
						// The stored path is resolved against the project name, and the image is
						// loaded only if that file exists.
						String strFilePath = FileLib.getRealFilepath(filePath, m_objDoc.getProjectName());
						File objFile = new File(strFilePath);

						if (objFile.exists()) {
							Drawable backImage = Drawable.createFromPath(strFilePath);

							ImageView imageBackImage;
							// The image view is created lazily and added as the page's first
							// child, so children added later draw over it.
							if (imageViewforTabBack[i] == null) {
								imageBackImage = new ImageView(context);
								imageViewforTabBack[i] = imageBackImage;
								m_alViewLayout[i].addView(imageBackImage);
								imageBackImage.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
										RelativeLayout.LayoutParams.MATCH_PARENT));
							} else {
								imageBackImage = imageViewforTabBack[i];
								imageBackImage.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
										RelativeLayout.LayoutParams.MATCH_PARENT));
							}

							//  get image align
							int imageAlign = (int) this.m_objDoc.getFirstView().getDocument().get_TabViewImageScaleType().get(m_nCorrectIndex + i);
							ImageView.ScaleType scaleType;
							// Code 1 stretches to fill, and code 2 fits centred and repeats
							// horizontally. Any other code crops to fill. The cast in case 2
							// throws for a non-bitmap drawable, which sends the page to the
							// back-colour fallback.
							switch (imageAlign) {
								case 1:
									scaleType = ImageView.ScaleType.FIT_XY;
									break;
								case 2:
									scaleType = ImageView.ScaleType.FIT_CENTER;
									((BitmapDrawable) backImage).setTileModeX(Shader.TileMode.REPEAT);
									break;
								default:
									scaleType = ImageView.ScaleType.CENTER_CROP;
									break;
							}

							imageBackImage.setScaleType(scaleType);
							imageBackImage.setImageDrawable(backImage);
						}
					}
				}

				/////////////////////////////////
				// exception
				/////////////////////////////////
			}catch (Exception e)
			{
				////////////////////////////////////////////////////////////
				// default view layout color
				////////////////////////////////////////////////////////////
				m_alViewLayout[i].setBackgroundColor(((LandAttrib)m_objAtom.getAttrib()).getBackColor().getRGB());
			}

			// Leaves a gap of one scaled pixel on the right and bottom of each page.
			relativeLayout.setPadding(0, 0, (int)(1.0f * GraphicLib.s_fScale), (int)(1.0f * GraphicLib.s_fScaleY));
				
			///////////////////////////////////////////////////////////////
			// add view to target layout
			///////////////////////////////////////////////////////////////
			if(this.m_objAttrib.isHorzScroll() == false && this.m_objAttrib.isVertScroll()== false)
			{
				// Without scrolling, each page layout becomes a direct child of this view.
				addView(relativeLayout);
			}

			else if(this.m_objAttrib.isHorzScroll() == false && this.m_objAttrib.isVertScroll() ==true)
			{
				this.m_scrollPageLayout.addView(relativeLayout);
				// The scroll view is attached only on the first page, so with zero pages nothing
				// is added to this view.
				if (i == 0)
				{
					this.m_verticalScrollView.addView(m_scrollPageLayout);
					this.addView(m_verticalScrollView);
				}
			}

			else if(this.m_objAttrib.isHorzScroll() == true && this.m_objAttrib.isVertScroll() ==false)
			{
				this.m_scrollPageLayout.addView(relativeLayout);
				if (i == 0)
				{
					this.m_horizontalScrollView.addView(m_scrollPageLayout);
					this.addView(m_horizontalScrollView);
				}
			}

			else if(this.m_objAttrib.isHorzScroll() == true && this.m_objAttrib.isVertScroll() ==true)
			{
				this.m_scrollPageLayout.addView(relativeLayout);
				if (i == 0)
				{
					// With both flags set, the horizontal view wraps the vertical one, which wraps
					// the page stack.
					this.m_verticalScrollView.addView(m_scrollPageLayout);
					this.m_horizontalScrollView.addView(m_verticalScrollView);
					this.addView(m_horizontalScrollView);
				}
			}
		
		}
		
		// border
		if (objAttrib.getBorderStyle() != 0) {
			// The border is a one-scaled-pixel stroke in the pen's colour. Padding of 2 is added
			// only when that colour is not fully transparent.
			GradientDrawable gradientDrawable = new GradientDrawable();
			ObjectPen pen = objAttrib.getPen(objAttrib.getPenKey());

			gradientDrawable.setAlpha(pen.getColor().getAlpha());
			gradientDrawable.setStroke((int)(1.0f*GraphicLib.s_fScale), pen.getColor().getRGB());
			if (pen.getColor().getAlpha() != 0)
				setPadding(2,2,2,2);

			setBackground(gradientDrawable);
		}

		// Runs last so it sees the scroll views that were just created.
		setEventListner();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While the vertical scroll view can still move up or down, it asks its ancestors not to
		// intercept until ACTION_UP releases that request. Returning false keeps this view from
		// stealing the gesture. Otherwise the superclass decides.
		if (this.m_verticalScrollView != null)
			if (this.m_verticalScrollView.canScrollVertically(1) || this.m_verticalScrollView.canScrollVertically(-1)) {
				if (ev.getAction() == MotionEvent.ACTION_UP)
					this.m_verticalScrollView.requestDisallowInterceptTouchEvent(false);
				else
					this.m_verticalScrollView.requestDisallowInterceptTouchEvent(true);
				return false;
			}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public RelativeLayout getTabLayout(int nIndex)
	{
		// An index past the end gives null; a negative index is not checked here and throws.
		if(nIndex < m_alViewLayout.length)
			return m_alViewLayout[nIndex];
		else
			return null;
	}

	@Override
	public int getCurrentTabId() {
		return m_nCurrentTab;
	}

	@Override
	public void setCurrentTab(int index) {
		// Negative or unchanged indexes return at once, and indexes past the page count are
		// ignored.
		if(index < 0 || m_nCurrentTab == index)
		{
			return;				
		}
		
		if(index >= m_oaTabPageItems.size())
		{
			return;
		}
		
		// The previous page is hidden with GONE and the new one shown, so only one page layout is
		// visible after each change.
		if(m_nCurrentTab >= 0)
		{
			m_alViewLayout[m_nCurrentTab].setVisibility(View.GONE);
		}

		m_alViewLayout[index].setVisibility(View.VISIBLE);			
	
		m_nCurrentTab = index;
        invalidate();
	}

	@Override
	public void setLandStyle(Attrib objAttrib) 
	{
		ScrollViewAttrib objScrollviewAttrib = (ScrollViewAttrib)objAttrib;

		setCurrentTabId(1);
		// Must be set before createTabViewControl, which calls getCount on this array.
		this.m_oaTabPageItems = objScrollviewAttrib.getTabPageItemArray();
	}

	@Override
	protected void setEventListner() {

		if(this.m_verticalScrollView != null)
		{
			// Returning true while disabled consumes the touch so the view does not scroll;
			// returning false leaves normal scrolling.
			this.m_verticalScrollView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if(m_objAttrib.isDisable())
					{
						return true;
					}
					return false;
				}
			});
		}
		if(this.m_horizontalScrollView != null)
		{
			// Same disabled check as the vertical listener.
			this.m_horizontalScrollView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if(m_objAttrib.isDisable())
					{
						return true;
					}
					return false;
				}
			});
		}
	}
	
	/**
	 * Holds nothing of its own to release.
	 */
	@Override
	public void onDestroyProc() {
		
	}
}
