/*
 * A PopupWindow that closes itself on a touch outside its content or on the menu or back key. Only
 * the constructors that take a content view configure the window: they clear the background and
 * allow the input method. They then make it touchable and outside-touchable, install the touch and
 * key listeners on that view, set the animation and call update. The remaining constructors chain
 * down to the four-argument platform constructor with nothing added.
 */
package cn.solrelin.game.whatdiff.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import cn.solrelin.game.whatdiff.R;

/**
 * @desc  自定义popupWindow
 */
public class CmPopupWindow extends PopupWindow {

	public CmPopupWindow() {
		this(null, 0, 0);
	}

	public CmPopupWindow(int width, int height) {
		this(null, width, height);
	}

	public CmPopupWindow(Context context) {
		this(context, null, 0);
	}

	public CmPopupWindow(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs, defStyle, 0);
	}

	@SuppressLint("NewApi")
	public CmPopupWindow(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public CmPopupWindow(View contentView) {
		this(contentView, 0, 0);
	}

	public CmPopupWindow(View contentView, int width, int height) {
		this(contentView, width, height, false);
	}

	public CmPopupWindow(View contentView, int width, int height,
			boolean focusable) {
		super(contentView, width, height, focusable);
		setBackgroundDrawable(null);
		setInputMethodMode(INPUT_METHOD_NEEDED);
		setTouchable(true);
		setOutsideTouchable(true);
		// Lets the content view take focus in touch mode so its key listener receives the menu and
		// back keys. A content view set later gets neither.
		if (contentView != null) {
			contentView.setFocusableInTouchMode(true);
			setOutSideTouch(contentView);
		}
		setAnimationStyle(R.style.menushow);
		update();
	}

    /**
     * Same setup as the four-argument view constructor, but with a caller-chosen animation style
     * in place of R.style.menushow.
     */
    public CmPopupWindow(View contentView, int width, int height,
                         boolean focusable, int animationStyle) {
        super(contentView, width, height, focusable);
        setBackgroundDrawable(null);
        setInputMethodMode(INPUT_METHOD_NEEDED);
        setTouchable(true);
        setOutsideTouchable(true);
        if (contentView != null) {
            contentView.setFocusableInTouchMode(true);
            setOutSideTouch(contentView);
        }
        setAnimationStyle(animationStyle);
        update();
    }

	/**
	 * Edges count as outside because the comparisons are strict; the bounds are the view's left,
	 * right, top and bottom within its parent.
	 */
	private boolean isInMenu(float x, float y, View contentView) {
		return contentView.getLeft() < x && contentView.getRight() > x
				&& contentView.getTop() < y && contentView.getBottom() > y;
	}

	// 点击菜单外部或按菜单键、返回键时关闭
	private void setOutSideTouch(final View contentView) {
		contentView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// A press outside dismisses and consumes the event; a press inside returns
					// false so the content view's own handling proceeds.
					if (!isInMenu(event.getX(), event.getY(), contentView)) {
						dismiss();
						return true;
					}
					return false;

				default:
					break;
				}

				return false;
			}

		});

		contentView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				final int action = event.getAction();
				if (action == KeyEvent.ACTION_DOWN
						&& (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK)) {
					if (isShowing()) {
						dismiss();
					}
					// Menu and back presses are consumed even when the window is already hidden;
					// key releases and other keys return false and pass through.
					return true;
				}
				return false;
			}
		});
	}

}
