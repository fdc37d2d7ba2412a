/*
 * An ImageView that turns taps into hits on rectangular regions and circles the regions already
 * found. setHandler supplies a Handler and four parallel coordinate arrays whose shared length is
 * the number of regions. Taps, hints and the reveal do not mark a region themselves; they post
 * MSG_REFRESH_UI with the region index to that Handler. refreshChecked records an index in
 * point_arr, redraws, and once every region is recorded may post MSG_WHOLE_FIND. The remaining
 * time is static, so every instance reads and changes the same value.
 */
package cn.solrelin.game.whatdiff.entity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

import cn.solrelin.game.whatdiff.common.Constant;
import cn.solrelin.game.whatdiff.util.SoundManager;

import java.util.ArrayList;
import java.util.List;

public class CustomImage extends ImageView {
    private Handler mHandler;
    private int[] iArrStartX;
    private int[] iArrStartY;
    private int[] iArrStopX;
    private int[] iArrStopY;
    private SoundManager mSoundMgr;
    /**
     * Static, so it is shared by every CustomImage; missed taps deduct from it and setLeftTime
     * replaces it.
     */
    private static float leftTime;
    /**
     * Static count of completed boards, shared across instances; refreshChecked uses its parity to
     * decide whether to post MSG_WHOLE_FIND.
     */
    private static int counter = 0;

    public CustomImage(Context context) {
        super(context);
    }

    public CustomImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        point_arr = new ArrayList<Integer>();
        mSoundMgr = SoundManager.getInstance();

    }

    /**
     * Indexes into the coordinate arrays of regions already found; onDraw draws one oval per
     * entry, and the tap and hint paths skip indexes already present.
     */
    public List<Integer> point_arr;

    /**
     * 清空list
     */
    public void clearList() {
        point_arr.clear();
    }

    /**
     * 清空已找到的点的记录
     */
    public void clearPointAttr() {
        point_arr.clear();

    }

    /**
     * 返回剩余时间
     */
    public float getLeftTime() {
        return leftTime;

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each found region gets a red, anti-aliased 5-pixel outline of the oval inscribed in its
        // rectangle, e.g. start (10,20) and stop (50,40) give an ellipse 40 wide and 20 high.
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(5);
        for (Integer temp : point_arr) {
            RectF rect = new RectF(iArrStartX[temp], iArrStartY[temp], iArrStopX[temp], iArrStopY[temp]);
            canvas.drawOval(rect, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float x = event.getX();
            float y = event.getY();
            // Taps count only after setHandler has supplied regions and while Constant.bTiming is
            // set; otherwise the press is consumed with no effect.
            if (iArrStartX != null
                    && Constant.bTiming) {
                mHandler.sendEmptyMessage(Constant.MSG_SET_PIC_WH);
                for (int i = 0; i < iArrStartX.length; i++) {
                    // Bounds are inclusive and the first unfound region containing the point wins;
                    // a region already found is passed over, so tapping it again counts as a miss.
                    if (x >= iArrStartX[i] && x <= iArrStopX[i] && y >= iArrStartY[i] && y <= iArrStopY[i] && !point_arr.contains(i)) {

                        Message msg = mHandler.obtainMessage();
                        msg.what = Constant.MSG_REFRESH_UI;
                        msg.arg1 = i;
                        // arg2 is 150 for player hits and hints, and 0 for the automatic reveal in
                        // showLeftPoints.
                        msg.arg2 = 150;
                        mHandler.sendMessage(msg);
                        return true;
                    }

                }
                // 点错扣时间
                if (!Constant.bFreezing) {
                    // A miss costs 100 and the result is clamped at zero, e.g. 60 becomes -40 and
                    // then 0; while Constant.bFreezing is set no time is taken, but the wrong
                    // sound still plays.
                    leftTime -= 100;
                    if (leftTime < 0) {
                        leftTime = 0;
                    }
                }
                mSoundMgr.playGameSound(SoundManager.SND_WRONG);
                return true;
            }
        }

        return true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }

    public void refreshChecked(int iCnt) {
        point_arr.add(iCnt);
        invalidate();
        Log.d("sss",point_arr.toString());
        // Completion is detected by the list size matching the region count, so this relies on
        // each index being added only once.
        if (point_arr.size() == iArrStartX.length) {
            // counter is tested before it increments, so the first completion posts, the second
            // does not, the third does; a completion with no time left posts nothing but still
            // advances counter.
            if(counter++%2 == 0){
                System.out.println("leftTime=" + leftTime);
                if (leftTime > 0) {
                    System.out.println("i am up send MSG_WHOLE_FIND");
                    //点完了叫下一关
                    mHandler.sendEmptyMessage(Constant.MSG_WHOLE_FIND);
                }
            }
        }
    }

    /**
     * 设置监听器
     *
     * @param handler
     * @param startx
     * @param starty
     */
    public void setHandler(Handler handler, int[] startx, int[] starty, int[] stopx, int[] stopy) {
        this.mHandler = handler;
        this.iArrStartX = startx;
        this.iArrStartY = starty;
        this.iArrStopX = stopx;
        this.iArrStopY = stopy;

    }

    /**
     * 设置剩余时间
     *
     * @param leftTime
     */
    public void setLeftTime(float leftTime) {
        CustomImage.leftTime = leftTime;
    }

    /**
     * 设置保存的list
     *
     * @param list
     */
    public void setList(List<Integer> list) {
        // Copies the entries into the existing list instead of keeping the caller's list, so later
        // edits to either list do not affect the other.
        point_arr.clear();
        for (int i = 0; i < list.size(); i++) {
            point_arr.add(list.get(i));
        }
    }

    /**
     * 给提示入口的方法
     */
    public void showHelpPoint() {
        // 知道一个就可以啦
        for (int i = 0; i < iArrStartX.length; i++) {
            if (point_arr.contains(i)) {
                continue;
            } else {
                Message msg = mHandler.obtainMessage();
                msg.what = Constant.MSG_REFRESH_UI;
                msg.arg1 = i;
                msg.arg2 = 150;
                mHandler.sendMessage(msg);
                return;
            }
        }
    }

    /**
     * 逐个显示剩余未找到的点
     */

    public void showLeftPoints() {
        // Runs on a new thread so the 300 ms pauses do not block the UI; each unfound region is
        // posted in index order after its own pause, e.g. three left take about 900 ms.
        new Thread() {
            @Override
            public void run() {
                for (int i = 0; i < iArrStartX.length; i++) {
                    try {
                        if (point_arr.contains(i)) {
                            continue;
                        } else {
                            Thread.sleep(300);
                            Message msg = mHandler.obtainMessage();
                            msg.what = Constant.MSG_REFRESH_UI;
                            msg.arg1 = i;
                            msg.arg2 = 0;
                            mHandler.sendMessage(msg);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

        }.start();
    }

}
