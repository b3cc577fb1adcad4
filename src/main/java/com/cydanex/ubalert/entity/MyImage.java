/*
 * Stateless helpers that draw text, rectangles and bitmaps onto a Canvas, render Drawables into
 * new bitmaps, and start view animations. Each drawing call builds its own Paint or passes the
 * caller's on unchanged (drawShadowText copies it first), so a shared Paint is never modified
 * here. The drawImage methods share an anchor code: the high nibble scales half the width and the
 * low nibble half the height, so 0 means left/top, 1 centre and 2 right/bottom. Each animation
 * helper wraps one or two animations in an AnimationSet with the same duration and listener, then
 * starts it on the view.
 */
package com.cydanex.ubalert.entity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class MyImage {
	/**
	 * Uses a fresh Paint with default typeface; y is the text baseline, and Color.parseColor
	 * throws IllegalArgumentException for a colour string it cannot parse.
	 */
	public void drawString(Canvas canvas, String str, int x, int y,
			int nSize, String strColor) {
		 Paint mPaint = new Paint(); 
	     mPaint.setTextSize(nSize);
	     mPaint.setColor(Color.parseColor(strColor));

		canvas.drawText(str, x, y, mPaint);
	}
	
	/**
	 * The shadow is drawn 2 px right and down before the foreground, so the foreground lands on
	 * top; reversing the order would hide the label under its shadow.
	 */
	public void drawShadowText(Canvas canvas, String text,int x,int y,int forcolor,int shcolor,Paint mPaint)
	{
		// Set the shadow; the text size and typeface come from the caller's paint, when one is given
		Paint paint = mPaint != null ? new Paint(mPaint) : new Paint();
		paint.setColor(shcolor);
		canvas.drawText(text, x+2, y+2, paint);
		// Draw the label text
		paint.setColor(forcolor);
		canvas.drawText(text, x, y, paint);
	}
	
	/**
	 * Same two-pass shadow as drawShadowText, but offset by 1 px and with a new Paint sized to
	 * nSize instead of a caller's paint.
	 */
	public void drawCustomText(Canvas canvas, String text, int x, int y, int forcolor, int shcolor, int nSize)
	{
		Paint paint = new Paint();
		paint.setTextSize(nSize);
		paint.setColor(shcolor);
		canvas.drawText(text, x+1, y+1, paint);
		paint.setColor(forcolor);
		canvas.drawText(text, x, y, paint);
	}
	
	/**
	 * A new Paint fills the rectangle (default FILL style) with the given ARGB colour.
	 */
	public void drawRect(Canvas canvas, int left, int top, int right, int bottom, int color)
	{
		Paint paint = new Paint();
		paint.setColor(color);
		canvas.drawRect(left, top, right, bottom, paint);
	}

	/**
	 * A null bitmap draws nothing; mPaint may be null.
	 */
	public void drawImage(Canvas canvas, Bitmap img, int x, int y, int anchor,Paint mPaint){

		if (img == null)
			return;

		// Example: a 100x40 bitmap at (200,100) with anchor 0x11 draws at (200-50, 100-20) =
		// (150,80); anchor 0x22 would give (100,60).
		canvas.drawBitmap(img, x - (img.getWidth() >> 1) * (anchor >> 4), y - (img.getHeight() >> 1) * (anchor & 0x0f), mPaint );
	}

	/**
	 * Copies the srcw x srch block at srcx,srcy without scaling, since the same width and height
	 * size both the source and destination rectangles.
	 */
	void drawImage(Canvas canvas, Bitmap img, int x, int y, int srcx, int srcy, int srcw, int srch, int anchor,Paint mPaint){

		if (img == null)
			return;

		// The anchor moves x,y as in the other drawImage; the region keeps its size.
		x = x - (srcw >> 1) * (anchor >> 4);
		y = y - (srch >> 1) * (anchor & 0x0f);

		Rect src_rt = new Rect(srcx, srcy, srcx + srcw, srcy + srch);
		Rect dst_rt = new Rect(x, y, x + srcw, y + srch);

		canvas.drawBitmap(img, src_rt, dst_rt, mPaint);
	}

	/**
	 * Renders the Drawable stretched to exactly nWidth x nHeight into a new ARGB_8888 bitmap;
	 * setBounds stays on the Drawable after the call, and a zero or negative size makes
	 * createBitmap throw.
	 */
	public Bitmap loadBitmap(Drawable bmp, int nWidth, int nHeight)
	{
		Bitmap retBitmap = Bitmap.createBitmap(nWidth, nHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(retBitmap);
		bmp.setBounds(0, 0, nWidth, nHeight);
		bmp.draw(canvas);
		return retBitmap;	
	}

	/**
	 * Renders at the source size first, then resamples with filtering to the destination size, so
	 * the Drawable is drawn at nsrc dimensions rather than directly at the target.
	 */
	public Bitmap loadScaledBitmap(Drawable bmp, int nsrcWidth, int nsrcHeight, int ndstWidth, int ndstHeight)
	{
		Bitmap bitmap = Bitmap.createBitmap(nsrcWidth, nsrcHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		
		bmp.setBounds(0, 0, nsrcWidth, nsrcHeight);
		bmp.draw(canvas);
		
		Bitmap retBitmap = Bitmap.createScaledBitmap(bitmap, ndstWidth, ndstHeight, true);
		return retBitmap;
	}
	
	/**
	 * Copies a width x height block at the same size from x_src,y_src to x_dest,y_dest.
	 */
	public void drawRegion(Canvas canvas, Bitmap bmp, int x_src,int y_src,int width,int height,int x_dest,int y_dest,Paint mPaint)
	{
		Rect src_rt = new Rect(x_src,y_src,x_src+width,y_src+height);
		Rect dst_rt = new Rect(x_dest,y_dest,x_dest+width,y_dest+height);
		canvas.drawBitmap(bmp, src_rt, dst_rt,mPaint);
	}

	/**
	 * Bitmap.createBitmap throws IllegalArgumentException if the region runs past the source
	 * bitmap's edges.
	 */
	public Bitmap getRegionImage(Bitmap bmp,int x_src,int y_src,int width,int height)
	{
		Bitmap temp = Bitmap.createBitmap(bmp, x_src, y_src, width, height);
		return temp;
	}

	/**
	 * Fills the whole clip area with an opaque colour.
	 */
	void setColor(Canvas canvas, int red, int green, int blue)	{
		canvas.drawRGB(red, green, blue);
	}
	
	/**
	 * A null view does nothing; nFlag 1 makes repeats run in reverse so the fade goes back and
	 * forth, any other value restarts each repeat from fromAlpha.
	 */
	public void FadeAnimation(View view, float fromAlpha, float toAlpha, int nDuration, int nRepeat, int nFlag, Animation.AnimationListener con)
	{
		if(view!=null)
		{
			AlphaAnimation aniFade = new AlphaAnimation(fromAlpha, toAlpha);
			aniFade.setDuration(nDuration);
			aniFade.setRepeatCount(nRepeat);
			
			if(nFlag==1)
				aniFade.setRepeatMode(Animation.REVERSE);
			 
			// The listener is attached to both the inner fade and the set that wraps it.
			aniFade.setAnimationListener(con);
			
			AnimationSet animationSet = new AnimationSet(true);
			animationSet.addAnimation(aniFade);
			animationSet.setDuration(nDuration);
			animationSet.setRepeatCount(nRepeat);
			animationSet.setAnimationListener(con);
			
			view.startAnimation(animationSet);
		}
	}
	
	
	/**
	 * sType must not be null; "accelerate" or "bound" (any case) picks an interpolator, and any
	 * other value keeps the default.
	 */
	public void TransAnimation(Activity activity, View view, String sType, Animation.AnimationListener listener, float fFromX, float fToX, float fFromY, float fToY, 
			boolean bAfterFlag, int nDuration, int nRepeat)
	{
		if(activity==null || view==null)
			return;
		
		TranslateAnimation ani = new TranslateAnimation(fFromX,fToX,fFromY,fToY);
		
		ani.setDuration(nDuration);
		ani.setRepeatCount(nRepeat);
				
		if(bAfterFlag)
			ani.setFillAfter(true);
		
		if(sType.equalsIgnoreCase("accelerate"))
			ani.setInterpolator(AnimationUtils.loadInterpolator(activity,android.R.anim.accelerate_interpolator));
		else if(sType.equalsIgnoreCase("bound"))
			ani.setInterpolator(AnimationUtils.loadInterpolator(activity,android.R.anim.bounce_interpolator));
		
		ani.setAnimationListener(listener);
		view.setAnimation(ani);
		
		AnimationSet animationSet = new AnimationSet(true);
		animationSet.addAnimation(ani);
		animationSet.setDuration(nDuration);
		animationSet.setRepeatCount(nRepeat);
		animationSet.setAnimationListener(listener);
		
		// Fill-after is set on the set as well as the translation, so the view stays at its end
		// offset when bAfterFlag is true.
		if(bAfterFlag)
			animationSet.setFillAfter(true);
		
		view.startAnimation(animationSet);
	}
	
	/**
	 * Scales about the view's centre (pivot 0.5,0.5 of its own size), starts 500 ms after the call
	 * and holds the final scale; view must not be null.
	 */
	public void ScaleAnimation(View view, float FromXScale, float ToXScale, float FromYScale, float ToYScale, int nDur, Animation.AnimationListener con)
	{
		AnimationSet animationSet = new AnimationSet(true);
		ScaleAnimation scale = new ScaleAnimation(FromXScale, ToXScale, FromYScale, ToYScale, Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
		scale.setFillAfter(true);
		scale.setDuration(nDur);
		scale.setStartOffset(500);
		scale.setAnimationListener(con);
		animationSet.addAnimation(scale);
		animationSet.setDuration(nDur);
		animationSet.setAnimationListener(con);
		animationSet.setFillAfter(true);
		view.startAnimation(animationSet);
	}
	
	/**
	 * Same as ScaleAnimation but pivots on the view's bottom-right corner (1,1), so the view grows
	 * or shrinks toward that corner.
	 */
	public void ScaleAnimation1(View view, float FromXScale, float ToXScale, float FromYScale, float ToYScale, int nDur, Animation.AnimationListener con)
	{
		AnimationSet animationSet = new AnimationSet(true);
		ScaleAnimation scale = new ScaleAnimation(FromXScale, ToXScale, FromYScale, ToYScale, Animation.RELATIVE_TO_SELF,1f,Animation.RELATIVE_TO_SELF,1f);
		scale.setFillAfter(true);
		scale.setDuration(nDur);
		scale.setStartOffset(500);
		scale.setAnimationListener(con);
		animationSet.addAnimation(scale);
		animationSet.setDuration(nDur);
		animationSet.setAnimationListener(con);
		animationSet.setFillAfter(true);
		view.startAnimation(animationSet);
	}
	
	/**
	 * Fades and moves the view together over one duration and holds both the final alpha and the
	 * final position.
	 */
	public void FadeTranAnimation(View view, float fromAlpha, float toAlpha, float fFromX, float fToX, float fFromY, float fToY, int nDuration, int nRepeat, Animation.AnimationListener con)
	{
		if(view!=null)
		{
			AnimationSet animationSet = new AnimationSet(true);
			
			AlphaAnimation aniFade = new AlphaAnimation(fromAlpha, toAlpha);
			aniFade.setDuration(nDuration);
			aniFade.setRepeatCount(nRepeat);
			
			TranslateAnimation aniTran = new TranslateAnimation(fFromX,fToX,fFromY,fToY);
			aniTran.setDuration(nDuration);
			aniTran.setRepeatCount(nRepeat);
			aniTran.setFillAfter(true);
			
			animationSet.addAnimation(aniFade);
			animationSet.addAnimation(aniTran);
			animationSet.setDuration(nDuration);
			animationSet.setRepeatCount(nRepeat);
			animationSet.setAnimationListener(con);
			
			animationSet.setFillAfter(true);
			
			view.startAnimation(animationSet);
		}
	}
	
	/**
	 * Repeats in reverse so the movement goes back and forth, and attaches the animation with
	 * setAnimation rather than calling startAnimation as the other overload does.
	 */
	public void TransAnimation(Activity activity, View view, int nRepeat, Animation.AnimationListener listener, float fFromX, float fToX, float fFromY, float fToY, int nDuration)
	{
		if(activity==null || view==null)
			return;
		
		TranslateAnimation ani = new TranslateAnimation(fFromX,fToX,fFromY,fToY);
		
		ani.setDuration(nDuration);
		ani.setRepeatCount(nRepeat);
		ani.setRepeatMode(Animation.REVERSE);
		
		ani.setAnimationListener(listener);
		view.setAnimation(ani);
	}
}
