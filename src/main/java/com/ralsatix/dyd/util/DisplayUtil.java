/*
 * Reads the default display's size and converts between dp and px, using the display density from
 * the application context. Both conversions add 0.5 before truncating, so positive results are
 * rounded half up. For example, at density 2.75, 10 dp gives 27.5 + 0.5, which is 28 px, and 28 px
 * gives 10.18 + 0.5, truncated to 10 dp.
 */
package com.ralsatix.dyd.util;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

import com.ralsatix.dyd.DydApplication;

public class DisplayUtil
{

    public static Point getScreenSize()
    {   WindowManager wm = (WindowManager) DydApplication.getDydApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    	 Point point = new Point();
    	 Display display = wm.getDefaultDisplay();
    	 display.getSize(point);
		 return point;
    }

   
    public static Display getScreenInfo()
    {
    	 WindowManager wm = (WindowManager) DydApplication.getDydApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    	 return wm.getDefaultDisplay();
    }
    
    /**
     * 
     * 将dp值转换为px值
     * 
     * px(pixels)像素
     * dp(dip):device independent pixels<设备独立像素>
     * 
     */
    public static int convertToPx(int dp) {
    	float scale = DydApplication.getDydApplicationContext().getResources().getDisplayMetrics().density;
    	return (int) (dp * scale + 0.5f);
    }
    
    /**
     *  将px值转换为dp值
     */
    public static int convertToDp(int px) {
    	float scale = DydApplication.getDydApplicationContext().getResources().getDisplayMetrics().density;
    	return (int) (px / scale + 0.5f);
    }
}
