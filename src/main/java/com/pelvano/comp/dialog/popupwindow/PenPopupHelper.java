/*
 * Pen picker popup with eight color swatches and three stroke widths, each button drawn in code as
 * layered circles. The constructor takes the starting color and width indices, draws every button
 * with the current choice ringed, wires the clicks and gives the view to a PopWindowHelper, which
 * showAt displays. Tapping a swatch or width redraws that row with the new choice ringed. It then
 * reports both current indices to the PenSelectListener and closes the popup. The width previews
 * are filled with the color selected when they are drawn.
 */
package com.pelvano.comp.dialog.popupwindow;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.android.mc.comp.popwindow.PopWindowHelper;
import com.android.mc.config.Colors;
import com.pelvano.camera.DisplayUtils;
import com.pelvano.libs.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 画笔选择辅助类
 * 
 */
public class PenPopupHelper implements View.OnClickListener {
    
	 public interface PenSelectListener{
         public void onClick(int colorIndex,int widthIndex);
      }
    
    
    /**
     * Fill of the width buttons' background circle. The selected one adds a 2dp BORDER_COLOR ring
     * around it.
     */
    public static final int SELECTED_COLOR = 0xFFEEEEEE;
    public static final int BORDER_COLOR = 0xFFAAAAAA;
     public static int[] PEN_DRAWABLES = new int[]{
		 R.drawable.btn_blackpen_selected,
		 R.drawable.btn_redpen_selected,
		 R.drawable.btn_orgpen_selected,
		 R.drawable.btn_waterbluepen_selected,
		 R.drawable.btn_bluepen_selected,
		 R.drawable.btn_purplepen_selected,
		 R.drawable.btn_greenpen_selected,
		 R.drawable.btn_pinkpen_selected
     };
     
     private PenSelectListener listener;
     /**
      * Button views in display order, so a list position is the color or width index reported to
      * the listener.
      */
     List<ImageView> colorViews = new ArrayList<ImageView>();
     List<ImageView> widthViews = new ArrayList<ImageView>();
     
     public void setListener(PenSelectListener listener){
    	 this.listener = listener;
        }
        
    
    View popupView = null;
    /**
     * The constructor overwrites these defaults. They hold the last choice, and both are sent on
     * every tap.
     */
    int selectedColorIndex = 0;
    int selectedWidthIndex = 1;
    Context context;
    PopWindowHelper popupWindow;
    public PenPopupHelper(Context context, int selectedColorIndex, int selectedWidthIndex){
        this.context = context;
        this.selectedColorIndex = selectedColorIndex;
        this.selectedWidthIndex = selectedWidthIndex;
        popupWindow = new PopWindowHelper(context);
        
        popupView = LayoutInflater.from(context).inflate(R.layout.pen_popupwindow, null);
        bindViews();
        popupWindow.setContent(popupView);
    }
    
    /**
     * 事件绑定
     */
    private void bindViews(){
        colorViews.add((ImageView)popupView.findViewById(R.id.img_1));
        colorViews.add((ImageView)popupView.findViewById(R.id.img_2));
        colorViews.add((ImageView)popupView.findViewById(R.id.img_3));
        colorViews.add((ImageView)popupView.findViewById(R.id.img_4));
        colorViews.add((ImageView)popupView.findViewById(R.id.img_5));
        colorViews.add((ImageView)popupView.findViewById(R.id.img_6));
        colorViews.add((ImageView)popupView.findViewById(R.id.img_7));
        colorViews.add((ImageView)popupView.findViewById(R.id.img_8));
        
        widthViews.add((ImageView)popupView.findViewById(R.id.width_t));
        widthViews.add((ImageView)popupView.findViewById(R.id.width_m));
        widthViews.add((ImageView)popupView.findViewById(R.id.width_b));
        
        // First pass: the swatch whose position equals selectedColorIndex gets the ring and the
        // rest are drawn plain. An out-of-range index rings none of them.
        for(int i=0;i<colorViews.size();i++){
        	if(i == selectedColorIndex){
        		drawColorItem(colorViews.get(i), Colors.colorAt(i), true);
        	}else{
        	    drawColorItem(colorViews.get(i), Colors.colorAt(i), false);
        	}
        	
        	// Copied to a final local so each anonymous listener keeps its own position rather
        	// than the loop variable.
        	final int index = i;
        	colorViews.get(i).setOnClickListener(new View.OnClickListener(){
    			@Override
    			public void onClick(View arg0) {
    				// Redraws all eight swatches so only the tapped one keeps the ring, then
    				// reports. listener must be set before any tap, as it is called without a null
    				// check.
    				selectedColorIndex = index;
    				for(int k=0;k<colorViews.size();k++){
    				    if(index !=k){
    		        		drawColorItem(colorViews.get(k), Colors.colorAt(k), false);
    		        	}else{
    		        		drawColorItem(colorViews.get(k), Colors.colorAt(k), true);
    		        	}
    				}
    				
    				// The width index sent is the stored one, which a color tap leaves as it was.
    				listener.onClick(selectedColorIndex, selectedWidthIndex);
    				popupWindow.dismiss();
    			}
        	});
        }
        
        for(int i=0;i<widthViews.size();i++){
        	if(i == selectedWidthIndex){
        		// Width button i shows a colored dot of (i+1)*7 dp, which is 7, 14 and 21dp for
        		// positions 0, 1 and 2.
        		drawWidthItem(widthViews.get(i), Colors.colorAt(selectedColorIndex), true, (i+1)*7);
        	}else{
        	    drawWidthItem(widthViews.get(i), Colors.colorAt(selectedColorIndex), false, (i+1)*7);
        	}
        	
        	final int index = i;
        	widthViews.get(i).setOnClickListener(new View.OnClickListener(){
    			@Override
    			public void onClick(View arg0) {
    				// Same redraw-then-report flow as the swatches, with the color index left as
    				// it was. The dots are redrawn in the color selected at that moment.
    				selectedWidthIndex = index;
    				for(int k=0;k<widthViews.size();k++){
    				    if(index !=k){
    		        		drawWidthItem(widthViews.get(k), Colors.colorAt(selectedColorIndex), false, (k+1)*7);
    		        	}else{
    		        		drawWidthItem(widthViews.get(k), Colors.colorAt(selectedColorIndex), true, (k+1)*7);
    		        	}
    				}
    				
    				listener.onClick(selectedColorIndex, selectedWidthIndex);
    				popupWindow.dismiss();
    			}
        	});
        }
    }
    
    /**
     * 颜色按钮
     * @param img
     * @param color
     * @param selected
     */
    private void drawColorItem(ImageView img, int color, boolean selected){

		//白色外框层
		Drawable whiteOut;
		// Selected swatches get a white 30dp disc with a 2dp ring in the swatch's own color.
		// Unselected ones get a plain white 30dp disc.
		if(selected){
			whiteOut = createCircleDrawable(0xFFFFFFFF, color, 
					DisplayUtils.dpToPx(context,2), 
					DisplayUtils.dpToPx(context,30));
		}else{
			whiteOut = createCircleDrawable(0xFFFFFFFF, 0xFFFFFFFF, 
					0, 
					DisplayUtils.dpToPx(context,30));
		}
		
		//颜色图标
		Drawable colorIcon = createCircleDrawable(color, color, 
				0, 
				DisplayUtils.dpToPx(context,26));
		
		Drawable[] ds = new Drawable[]{whiteOut, colorIcon};
		LayerDrawable layer = new LayerDrawable(ds);
		
		layer.setLayerInset(0, 0, 0, 0, 0);
		// The color disc is inset 4dp on every side of the layer, so the white disc below shows as
		// a margin around it, inside the ring when selected.
		int padding = DisplayUtils.dpToPx(context,4);
		layer.setLayerInset(1, padding, padding, padding, padding);

		
		img.setImageDrawable(layer);
   }
    
    /**
     * 宽度按钮
     * @param img
     * @param color
     * @param selected
     */
private void drawWidthItem(ImageView img, int color, boolean selected, int minWidth){
		
    	//背景色层
    	Drawable circle;
		// A selected width button gets a 2dp BORDER_COLOR ring. An unselected one is a borderless
		// disc of the same SELECTED_COLOR fill.
		if(selected){
		    circle = createCircleDrawable(SELECTED_COLOR, BORDER_COLOR, 
		    		DisplayUtils.dpToPx(context,2), 
					DisplayUtils.dpToPx(context,30));
		}else{
			circle = createCircleDrawable(SELECTED_COLOR, SELECTED_COLOR, 
					0, 
					DisplayUtils.dpToPx(context,30));
		}

		//颜色图标
		Drawable colorIcon = createCircleDrawable(color, color, 
				0, 
				DisplayUtils.dpToPx(context,minWidth));
		
		Drawable[] ds = new Drawable[]{circle, colorIcon};
		LayerDrawable layer = new LayerDrawable(ds);
		
		layer.setLayerInset(0, 0, 0, 0, 0);
		// The inset is half of 30 - minWidth dp per side: 11.5, 8 and 4.5dp for minWidth 7, 14 and 21. A
		// minWidth above 30 gives a negative inset.
		int padding = DisplayUtils.dpToPx(context,(int)(30 - minWidth)) / 2;
		layer.setLayerInset(1, padding, padding, padding, padding);

		img.setImageDrawable(layer);
   }
    
    /**
     * Builds a filled circle from a square of the given size. The corner radius equals the full
     * size, and GradientDrawable clamps it to half the side, which rounds the square into a
     * circle. Callers pass a border width of 0, with the border color set equal to the fill, for
     * circles without a ring.
     */
    private GradientDrawable createCircleDrawable(int color, int borderColor, int borderWidth, int size){
		GradientDrawable gd = new GradientDrawable();
		gd.setColor(color);
		gd.setSize(size, size);
		gd.setStroke(borderWidth, borderColor);
		gd.setCornerRadius(size);
		return gd;
    }
    
    public void showAt(int ctlId, View parent){
        // Shown through the helper with the constant 118.0F as its third argument, the same call
        // the shape picker makes.
        popupWindow.showAt(parent, ctlId, 118.0F);
    }

    @Override
    public void onClick(View v) {
        v.getId();

        popupWindow.dismiss();
    }
}
