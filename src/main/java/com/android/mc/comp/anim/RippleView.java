/*
 * Simulates water ripples over the view's background bitmap. Touches and optional random rain
 * write negative heights into a height field; a worker thread loops spread, which advances and
 * damps the wave, then refract, which copies each source pixel shifted by the local slope into
 * output, then requests a redraw. onDraw paints output unscaled at the origin, so touch
 * coordinates index bitmap cells directly. A background that is not a BitmapDrawable leaves every
 * array null and starts no thread.
 */
package com.android.mc.comp.anim;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.android.mc.comp.touch.ClickDetector;

import java.util.Random;

/**
 * 水波纹动画
 * 
 * */
public class RippleView extends View implements Runnable 
{

	/*
	 * Bitmap 的宽度和高度
	 */
	int width;
	int height;
	
	/*
	 * Buffers[width * height]，用于保存当前和下一探针 （扰动）值
	 */
	short[] buffer;
	/**
	 * buffer is the current height field and nextBuffer the one before it; spread writes the new
	 * step over the older one and swaps the two references.
	 */
	short[] nextBuffer;
	
	/*
	 * Bitmap 的像素数组
	 */
	int[] pixels;
	/**
	 * pixels keeps the untouched source image; output is rewritten by refract each frame and drawn
	 * by onDraw.
	 */
	int[] output;
	
	/*
	 * 工作线程（运行 run 方法（函数））
	 */
	Thread thread;
	
	/*
	 * 最后触摸的坐标（x，y）
	 */
	int lastX, lastY;
	
	Random m_Random;
	boolean running = false;
	boolean rainEnabled = false;
	
	public RippleView(Context context) 
	{
		super(context);
		initRippleView();
	}
	  
	public RippleView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		initRippleView();
	}
	
	/*
	 * 初始化字段：从背景位图读取像素，并启动工作线程
	 * 背景不是位图时不初始化，也不启动线程
	 * */
	public void initRippleView()
	{
		m_Random = new Random();
		
		if (!(this.getBackground() instanceof BitmapDrawable))
		{
			return;
		}
		
		Bitmap bmp = ((BitmapDrawable)this.getBackground()).getBitmap();
		
		width = bmp.getWidth();
		height = bmp.getHeight();

		buffer 			= new short[width*height];
		nextBuffer 		= new short[width*height];
		pixels 			= new int[width*height];
	    output 			= new int[width*height];
				
		bmp.getPixels(pixels, 0, width, 0, 0, width, height);
		
		start();
	}

	@Override
	protected void onDraw(Canvas canvas) 
	{
		if (output != null)
		{
			canvas.drawBitmap(output, 0, width, 0, 0, width, height, false, null);
		}
	}
	
	@Override 
	public boolean onKeyDown(int keycode, KeyEvent event) 
	{
	    // 按 0 键切换随机雨滴效果
	    switch (keycode)
	    {
		    case KeyEvent.KEYCODE_0:
		    {
		      	if (event.getAction()==KeyEvent.ACTION_DOWN)
		      	{
		      		rainEnabled = !rainEnabled;
		      	}
		      	
		      	break;
		    }
	    }
	    
	    return super.onKeyDown(keycode, event);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		int action = event.getAction();
		int x = (int) event.getX();
		int y = (int) event.getY();
		
		switch(action)
		{
			// A press drops a round disturbance of radius 8, and each move carves a line of
			// radius-4 squares from the last point, so lastX and lastY must be updated after both.
			case MotionEvent.ACTION_DOWN:
			{
				disturb(x, y, 8, 50);
				lastX = x;
				lastY = y;
				
				break;
			}
			
			case MotionEvent.ACTION_MOVE:
			{
				drawLine(lastX, lastY, x, y, 4, 40);
				lastX = x;
				lastY = y;
				
				break;
			}
			
			case MotionEvent.ACTION_UP:
			{
				if (ClickDetector.isClick(event, this))
				{
					this.performClick();
				}
				
				break;
			}
		}
		
		// Consuming every event keeps MOVE and UP arriving; since super is not called, clicks are
		// raised here when ClickDetector.isClick accepts the release.
		return true;
	}
	
	public void start() 
	{
		running = true;
		thread = new Thread(this);
		thread.start();
	}
	
	public void stop() 
	{
		running = false;
	}
	
	public void resume() 
	{
		running = true;
		if (thread != null && !thread.isAlive())
		{
			start();
		}
	}
	
	public void destroy() 
	{
		stop();
		if (thread != null)
		{
			thread.interrupt();
		}
	}
	
	@Override
	public void run() 
	{
		while (running) 
		{
			if (rainEnabled) 
			{
				// Random point roughly 10 pixels in from the edges with a small radius-3 drop;
				// disturb discards any point whose square around it would leave the bitmap.
				disturb(m_Random.nextInt() % (width - 20) + 10, m_Random.nextInt() % (height - 20) + 10, 3, 80);
			}
			
			spread();
			refract();
			postInvalidate();
		}
	}
	
	void spread() 
	{
		int middle, max;

		middle = width;
		max = width * (height - 1);
		
		for (int i = middle; i < max; i++) 
		{
			// Wave step: half the four-neighbour sum minus this cell two steps back, e.g.
			// neighbours 40,0,0,0 and an old value 0 give 20; the loop skips the first and last
			// rows so the i-width and i+width reads stay in range.
			nextBuffer[i] = (short) (((buffer[i - 1] + buffer[i + 1] + buffer[i - width] + buffer[width + i] ) >> 1) - nextBuffer[i]);
			// Damps by 1/32 per step: 64 becomes 62, while positive values below 32 lose nothing
			// from the shift.
			nextBuffer[i] -= nextBuffer[i] >> 5;
		}

		short[] temp = buffer;
		buffer = nextBuffer;
		nextBuffer = temp;
	}
	
	void refract() 
	{
		int a = width;
		int max = width * height;
		
		for (int y = 1; y < height - 1; y++) 
		{
			for (int x = 0; x < width; x++, a++) 
			{
				// Displacement from the slopes, e.g. above 10, below 4, left 3, right 5 gives
				// 6*width-2, six rows down and two pixels left.
				int offset = width * (buffer[a - width] - buffer[width + a]) + (buffer[a - 1] - buffer[a + 1]);

				// Out-of-range samples fall back to the undisplaced pixel; the first and last rows
				// of output are never written.
				if (a + offset > 0 && a + offset < max) 
				{
					output[a] = pixels[a + offset];
				} 
				else
				{
					output[a] = pixels[a];
				}
			}
		}
	}
	
	void disturb(int dx, int dy, int radius, int force) 
	{
		if (dx + radius > width || dy + radius > height|| dx - radius < 0|| dy - radius < 0) 
		{
			return;
		}
		
		short height = (short) -force;
		int radiusP = radius * radius;
		
		for (int x = dx - radius; x < dx + radius; x++) 
		{
			for (int y = dy - radius; y < dy + radius; y++) 
			{
				// Fills a disc: with radius 8 only cells whose squared distance from the centre is
				// below 64 are set, each to -force.
				if ((x - dx) * (x - dx) + (y - dy) * (y - dy) < radiusP) 
				{
	        		buffer[width * y + x] = height;
	      		}
			}
		}
		
		resume();
	}
	
	void carve(int dx, int dy, int radius, int force) 
	{
		if (dx + radius > width || dy + radius > height || dx - radius < 0 || dy - radius < 0) 
		{
			return;
		}
		
		// Every cell of the 2*radius square gets the fixed depth -40, whatever force is passed.
		short height = (short) (-40);
		
		for (int x = dx - radius; x < dx + radius; x++) 
		{
			for (int y = dy - radius; y < dy + radius; y++) 
			{
				buffer[width * y + x] = height;
			}
		}

		resume();
	}

	/**
	 * Bresenham walk carving a square at each step; the width parameter is the brush radius and
	 * hides the bitmap width field. The target point itself is not carved.
	 */
	void drawLine(int sX, int sY, int tX, int tY, int width, int force) 
	{
		int x, y;
		int dx, dy;
		int incrx, incry;
		int e;
		int inc1, inc2;
		int i;

		dx = tX - sX;
		dy = tY - sY;
		
		if (dx < 0) 
		{
			dx = -dx;
		}
		
		if (dy < 0) 
		{
			dy = -dy;
		}

		if ((dx == 0) && (dy == 0)) 
		{
			carve(sX, sY, width, force);
		} 
		else if (dx == 0) 
		{
			if (tY - sY < 0) 
			{
				incry = -1;
			} 
			else 
			{
				incry = 1;
			}

			for (i = 0; i < dy; i++) 
			{
				carve(sX, sY, width, force);
				sY = sY + incry;
			}
		} 
		else if (dy == 0) 
		{
			if (tX - sX < 0) 
			{
				incrx = -1;
			} 
			else 
			{
				incrx = 1;
			}

			for (i = 0; i < dx; i++) 
			{
				carve(sX, sY, width, force);
				sX = sX + incrx;
			}
		} 
		else if (dx > (dy)) 
		{
			// Error term for the x-major case: e.g. dx=5, dy=2 gives e=-1, inc1=4, inc2=-6, so y
			// steps after the 2nd and 4th carves and the last carve lands at (sX+4, sY+2).
			e = 2 * dy - dx;
			inc1 = 2 * dy;
			inc2 = 2 * (dy - dx);
			x = sX;
			y = sY;

			if (tX - sX > 0) 
			{
				incrx = 1;
			} 
			else 
			{
				incrx = -1;
			}

			if (tY - sY < 0) 
			{
				incry = -1;
			} 
			else 
			{
				incry = 1;
			}

			for (i = 0; i < dx; i++) 
			{
				carve(x, y, width, force);
				x = x + incrx;
				if (e < 0) 
				{
					e = e + inc1;
				} 
				else 
				{
					y = y + incry;
					e = e + inc2;
				}
			}
		} 
		else 
		{
			e = 2 * dx - dy;
			inc1 = 2 * dx;
			inc2 = 2 * (dx - dy);
			x = sX;
			y = sY;

			if (tX - sX > 0) 
			{
				incrx = 1;
			} 
			else 
			{
				incrx = -1;
			}

			if (tY - sY < 0) 
			{
				incry = -1;
			} 
			else 
			{
				incry = 1;
			}

			for (i = 0; i < dy; i++) 
			{
				carve(x, y, width, force);
				y = y + incry;
				if (e < 0) 
				{
					e = e + inc1;
				} 
				else 
				{
					x = x + incrx;
					e = e + inc2;
				}
			}
		}

		resume();
	}
}
