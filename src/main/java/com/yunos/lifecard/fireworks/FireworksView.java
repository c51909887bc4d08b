/*
 * A transparent surface that plays a timed show of rockets and falling paper confetti, drawn on
 * its own thread. surfaceCreated records the start time, starts that thread and launches six
 * rockets, and run then redraws about every 15 ms. For the first quarter of the run time, frames
 * are only cleared; after that, confetti is drawn and moved too, and rockets are drawn in both
 * phases. mRockets is shared between threads and is locked whenever it is used. The loop ends when
 * the run time passes, which posts hideFirework to the card, or when stopFireWork or
 * surfaceDestroyed clears mRunning.
 */
package com.yunos.lifecard.fireworks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.yunos.lifecard.R;
import com.yunos.lifecard.objects.Card;
import com.yunos.lifecard.tools.Utils;
import com.yunos.lifecard.utils.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;

public class FireworksView extends SurfaceView implements SurfaceHolder.Callback, Runnable{
	private static final String TAG = FireworksView.class.getSimpleName();
	private static Random mRandom = new java.util.Random();
	/**
	 * Ten confetti images; addRandomPaper uses only indices 0 to 4.
	 */
	private Bitmap[] mBitmapPaper = new Bitmap[10];//碎纸屑图片10张
	/**
	 * Ten confetti lists; after addRandomPaper each holds 5 × mCount papers, 50 with mCount 10.
	 */
	private ArrayList<ArrayList<Paper>> mPaperList = new ArrayList<ArrayList<Paper>>();
	private float mScreenWidth, mScreenHeight;
	private long mStartTime;
	private int mCount;
	private Set<Rocket> mRockets;
    private Set<Rocket> mRocketsToBeRemoved;
    /**
     * Gravity passed to every rocket's draw on each frame.
     */
    private double mGravityX = 0;
    private double mGravityY = -2;
    private Handler mHandler;
    private Card mCard;

	private SurfaceHolder mHolder;
	private Thread mThread;
	private boolean mRunning = true;
	/**
	 * Total play time is 6000 ms; the first 1500 ms, a quarter, only clear the surface before
	 * confetti appears.
	 */
	private long mRunningMs = 6000, mRunningDelay = mRunningMs/4;
	/**
	 * Each paper's speed is mBaseSpeed plus nextInt(30), so 20 to 49.
	 */
	private int mBaseSpeed = 20, mRandomSpeed = 30;
	private Context mContext;
	public FireworksView(Context context, Card card) {
		super(context);
		init(context);
		mCard = card;
	}

	private void init(Context context) {
		this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mHolder = getHolder();
		mHolder.addCallback(this);

		// Keeps the surface above the window and clear wherever nothing is drawn, so the content
		// beneath shows through.
		setZOrderOnTop(true);
		getHolder().setFormat(PixelFormat.TRANSPARENT);
		mStartTime = 0;

        mRockets = new HashSet<Rocket>();
        mRocketsToBeRemoved = new HashSet<Rocket>();

		mScreenWidth = Utils.getWindowWidth(context);
		// Usable height is the window height minus 600 px; confetti, rocket and star positions are
		// all drawn from it.
		mScreenHeight = Utils.getWindowHeight(context)-600;
		mCount = 10;

		loadPaperBitmap();
		for(int i = 0; i<10; i++){
			ArrayList<Paper> mp2 = new ArrayList<Paper>();
			mPaperList.add(mp2);
		}
		// Papers are created only here; run moves them further each frame and never respawns them.
		addRandomPaper();

		// The handler is bound to the thread that builds the view, and run posts the hide request
		// through it.
		mHandler = new Handler();
		mContext = context;
	}

	private void loadPaperBitmap() {
		mBitmapPaper[0] = BitmapFactory.decodeResource(this.getResources(), R.drawable.pic_heka_zhixie_1);
		mBitmapPaper[1] = BitmapFactory.decodeResource(this.getResources(), R.drawable.pic_heka_zhixie_2);
		mBitmapPaper[2] = BitmapFactory.decodeResource(this.getResources(), R.drawable.pic_heka_zhixie_3);
		mBitmapPaper[3] = BitmapFactory.decodeResource(this.getResources(), R.drawable.pic_heka_zhixie_4);
		mBitmapPaper[4] = BitmapFactory.decodeResource(this.getResources(), R.drawable.pic_heka_zhixie_5);
		mBitmapPaper[5] = BitmapFactory.decodeResource(this.getResources(), R.drawable.pic_heka_zhixie_6);
		mBitmapPaper[6] = BitmapFactory.decodeResource(this.getResources(), R.drawable.pic_heka_zhixie_7);
		mBitmapPaper[7] = BitmapFactory.decodeResource(this.getResources(), R.drawable.pic_heka_zhixie_8);
		mBitmapPaper[8] = BitmapFactory.decodeResource(this.getResources(), R.drawable.pic_heka_zhixie_9);
		mBitmapPaper[9] = BitmapFactory.decodeResource(this.getResources(), R.drawable.pic_heka_zhixie_10);
	}

	/**
	 * This only clears the flag, so the drawing thread stops at its next loop check and does not
	 * call hideFirework.
	 */
	public void stopFireWork(){
	    mRunning = false;
	}

	/**
	 * Runs mCount rounds, and each round adds one paper of each of images 4 to 0 to every list. A
	 * paper starts at a random x across the width and up to half the height above the top edge,
	 * with a fall speed of 20 to 49 and a sideways offset in (-1, 1].
	 */
	public void addRandomPaper(){
		for(int i=0; i<mCount; i++){

			for (ArrayList<Paper> mp2 : mPaperList) {
				mp2.add(new Paper(mBitmapPaper[4], mRandom.nextFloat() * mScreenWidth,
						-mRandom.nextFloat() * mScreenHeight / 2, mRandom.nextInt(mRandomSpeed) + mBaseSpeed, 1 - mRandom.nextFloat() * 2));
				mp2.add(new Paper(mBitmapPaper[3], mRandom.nextFloat() * mScreenWidth,
						-mRandom.nextFloat() * mScreenHeight / 2, mRandom.nextInt(mRandomSpeed) + mBaseSpeed, 1 - mRandom.nextFloat() * 2));
				mp2.add(new Paper(mBitmapPaper[2], mRandom.nextFloat() * mScreenWidth,
						-mRandom.nextFloat() * mScreenHeight / 2, mRandom.nextInt(mRandomSpeed) + mBaseSpeed, 1 - mRandom.nextFloat() * 2));
				mp2.add(new Paper(mBitmapPaper[1], mRandom.nextFloat() * mScreenWidth,
						-mRandom.nextFloat() * mScreenHeight / 2, mRandom.nextInt(mRandomSpeed) + mBaseSpeed, 1 - mRandom.nextFloat() * 2));
				mp2.add(new Paper(mBitmapPaper[0], mRandom.nextFloat() * mScreenWidth,
						-mRandom.nextFloat() * mScreenHeight / 2, mRandom.nextInt(mRandomSpeed) + mBaseSpeed, 1 - mRandom.nextFloat() * 2));
			}
		}
	}

	/**
	 * Clears the surface, then draws papers 0 to mCount-1 of every list at their current position;
	 * with 10 lists that is 100 bitmaps per frame.
	 */
	public void drawPaper(Canvas canvas){

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);

		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);  //清屏

		for(int i = 0; i<mCount; i++){

			for (ArrayList<Paper> mp2 : mPaperList) {
				Paper paper = mp2.get(i);
				canvas.drawBitmap(paper.bitmap, paper.x, paper.y, paint);
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,int height) {
        Log.d(TAG, "surfaceChanged");


	}

	/**
	 * mStartTime is set before the thread starts, so the thread's first time check measures from
	 * it.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
        Log.d(TAG, "surfaceCreated");
		mThread = new Thread(this);
		mStartTime = System.currentTimeMillis();
		mThread.start();
        createRocket();
	}

    /**
     * Launches six rockets. With a height of 800, top falls in 200 to 599 and the start point lies
     * 1 to 200 px below it; startleft lies within the middle half of the width.
     */
    private void createRocket() {
              for(int i = 0; i < 6; i++) {
                  final long currentTime = System.currentTimeMillis();
                  final Rocket rocket = new Rocket(mContext);
                  // Random.nextInt needs a positive bound, so mScreenHeight must be at least 4 and
                  // mScreenWidth at least 2.
                  int top = (int) (mScreenHeight / 4 + mRandom.nextInt((int)(mScreenHeight / 2)));
				  // The start point is always 1 to mScreenHeight/4 px below top.
				  int startTop = mRandom.nextInt((int)(mScreenHeight / 4)) + top + 1;
				  int startleft = (int) (mScreenWidth / 4 + mRandom.nextInt((int)(mScreenWidth / 2)));
				  int screenWidth = (int) mScreenWidth;
				  // 随机参数在每次重试时重新生成
                  while(!rocket.defineCriticalPoints(mRandom.nextInt(100), startTop, startleft, top,
                		  mRandom.nextInt(1000) + 350, screenWidth, screenWidth)) {
                  }
                  rocket.makeAlive(currentTime);
                  // Locked because run iterates mRockets on the drawing thread.
                  synchronized(mRockets) {
                      mRockets.add(rocket);
                  }
              }
    }

    @Override
	public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d(TAG, "surfaceDestroyed");
		// The drawing thread exits at its next check; hideFirework is posted only when the run
		// time runs out, not here.
		mRunning = false;
	}


	/**
	 * Advances one frame: sideways by offset and down by speed, with no bounds check.
	 */
	private void paperDown(Paper paper){
		paper.x = paper.x + paper.offset;
		paper.y = paper.y + paper.speed;
	}


	@Override
	public void run() {
		try {
			// Short pause before the first frame.
			Thread.sleep(20);
		} catch (InterruptedException e1) {
            Log.e(TAG, "error", e1);
		}

        int starCount = 40;
        int[] xStar = new int[starCount];
        int[] yStar = new int[starCount];

        for (int i = 0; i < starCount; i++) {
            // nextInt needs the width and height to be at least 1 here.
            xStar[i] = mRandom.nextInt((int) mScreenWidth);
            yStar[i] = mRandom.nextInt((int) mScreenHeight);
        }

        while(mRunning){
            long currentTime = System.currentTimeMillis();

			// Compares the milliseconds elapsed since surfaceCreated with mRunningMs; past 6000
			// the else branch ends the thread.
			if(Math.abs(System.currentTimeMillis() - mStartTime) <= mRunningMs) {
				Canvas canvas = null;
				synchronized (this) {
					try {
						canvas = mHolder.lockCanvas(); //锁定canvas

						// For example, at 1000 ms the frame is only cleared, while at 2000 ms
						// papers are drawn and then moved, so each frame shows the previous step's
						// positions.
						if (Math.abs(System.currentTimeMillis() - mStartTime) <= mRunningDelay) {
							if (canvas != null) {
								canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
							}
						} else {
							if (canvas != null) {
								drawPaper(canvas);  //画碎纸屑

								for (int i = 0; i < mCount; i++) {
									for (ArrayList<Paper> mp2 : mPaperList) {
										Paper paper = mp2.get(i);
										paperDown(paper);   //碎纸屑移动
									}
								}
							}
						}

                        // Rockets are drawn in both phases, using the time taken at the top of
                        // this loop pass.
                        synchronized(mRockets) {
                            for (Rocket rocket : mRockets) {
                                if(rocket.isAlive()) {
                                    rocket.draw(canvas, currentTime, mGravityX, mGravityY);
                                }
                            }

                            // Removal runs after the draw loop because removing from a HashSet
                            // while iterating it throws ConcurrentModificationException.
                            for (Rocket rocket : mRocketsToBeRemoved) {
                                mRockets.remove(rocket);
                            }
                            mRocketsToBeRemoved.clear();
                        }

						// The sleep happens while the canvas is still locked, so each frame takes
						// at least 15 ms plus drawing time.
						Thread.sleep(15);
					} catch (InterruptedException e) {
                        Log.e(TAG, "error", e);
                    }  finally {
						// lockCanvas can return null when the surface is not ready, so only a
						// canvas that was obtained is posted.
						if (canvas != null) {
							mHolder.unlockCanvasAndPost(canvas);//解锁canvas并提交
						}
					}
				}
			}else {
				// 运行时间结束后隐藏烟花
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (mCard != null) {
							mCard.hideFirework();
						}
					}
				});
				// Leaving the loop right after posting means hideFirework is requested only once.
				break;
			}
        }

	}

}
