/*
 * Popup offering four shape buttons. A tap reports that shape's int code to the registered
 * GraphSelectListener and closes the popup. The constructor inflates the layout, binds every
 * button to this class's onClick and gives the view to a PopWindowHelper, which showAt then
 * displays.
 */
package com.pelvano.comp.dialog.popupwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.android.mc.comp.popwindow.PopWindowHelper;
import com.pelvano.libs.android.R;

/**
 * 画图形选择辅助类
 * 
 */
public class GraphPopupHelper implements View.OnClickListener {
    
	 public interface GraphSelectListener{
         public void onClick(int value);
      }
    
     /**
      * Codes passed to GraphSelectListener.onClick, one per shape button, numbered 0 to 3.
      */
     public static int SQUARE=0;
     public static int TRIANGLE=1;
     public static int CIRCLE=2;
     public static int LINE=3;
     
     private GraphSelectListener listener;
     public void setListener(GraphSelectListener listener){
    	 this.listener = listener;
        }
        
    
    View popupView = null;
    Context context;
    PopWindowHelper popupWindow;
    public GraphPopupHelper(Context context){
        this.context = context;
        popupWindow = new PopWindowHelper(context);
        
        popupView = LayoutInflater.from(context).inflate(R.layout.graph_popupwindow, null);
        bindClicks();
        popupWindow.setContent(popupView);
    }
    
    /**
     * 事件绑定
     */
    private void bindClicks(){
       popupView.findViewById(R.id.iv_graph_square).setOnClickListener(this);
       popupView.findViewById(R.id.iv_graph_triangle).setOnClickListener(this);
       popupView.findViewById(R.id.iv_graph_line).setOnClickListener(this);
       popupView.findViewById(R.id.iv_graph_circle).setOnClickListener(this);       
    }
    
    public void showAt(int ctlId, View parent){
        // The helper receives the parent first, then ctlId, with the constant 118.0F passed
        // through unchanged as its third argument.
        popupWindow.showAt(parent, ctlId, 118.0F);
    }

    @Override
    public void onClick(View v) {
    	// Maps the tapped view id to its shape code. setListener must have been called before any
    	// tap, because listener is used without a null check. Every click, matched or not, reaches
    	// the dismiss below.
    	if(v.getId()==R.id.iv_graph_square){
    		listener.onClick(SQUARE);
    	}else if(v.getId()==R.id.iv_graph_triangle){
    		listener.onClick(TRIANGLE);
    	}else if(v.getId()==R.id.iv_graph_line){
    		listener.onClick(LINE);
    	}else if(v.getId()==R.id.iv_graph_circle){
    		listener.onClick(CIRCLE);
    	}
       
        popupWindow.dismiss();
    }
}
