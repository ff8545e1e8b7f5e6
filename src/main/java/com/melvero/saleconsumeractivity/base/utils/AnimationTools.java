/*
 * Small view helpers, reached through one lazily created shared instance: sliding an arrow image
 * along the x axis, and recolouring a radio-button group to mark the chosen button.
 */
package com.melvero.saleconsumeractivity.base.utils;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.melvero.saleconsumeractivity.R;

import java.util.List;

/**
 * Description 动画查看类
 */

public class AnimationTools {
	public static AnimationTools animation = null;
	
	private Context context;
	public AnimationTools(Context context){
		this.context = context;
	}
	/**
	 * The context from the first call is kept for the life of the process; contexts passed in
	 * later calls are ignored.
	 */
	public static synchronized AnimationTools getInstance(Context context){
		if(animation==null){
			animation = new AnimationTools(context);
		}
		return animation;
	}
	
	public void ChangeArrowAnimation(float from, float to,ImageView search_order_arrow) {  
		// Deltas are in pixels relative to the view's laid-out spot. fillAfter keeps the view
		// drawn at 'to' after the 200 ms run, though its layout position does not move.
		Animation animation = new TranslateAnimation(from, to, 0.0f, 0.0f);  
		animation.setFillAfter(true);  
		animation.setDuration(200);  
		search_order_arrow.startAnimation(animation);
	}  
	/**
	 * description 更改切换按钮的文字颜色
	 * @param context
	 * @param radioButton 选中的按钮
	 * @param rbList 所有按钮
	 */
	public void ChangeButtonColor(Context context,RadioButton radioButton,List<RadioButton> rbList){
		// Null arguments leave colours unchanged. Buttons are matched by reference, so only that
		// exact instance gets category_textcolor and every other button gets bai_se.
		if(radioButton!=null&&rbList!=null){
			for(RadioButton rb:rbList){
				if(rb==radioButton){
					rb.setTextColor(context.getResources().getColor(R.color.category_textcolor));
					continue;
				}
				rb.setTextColor(context.getResources().getColor(R.color.bai_se));
			}
		}
		
	}
}
