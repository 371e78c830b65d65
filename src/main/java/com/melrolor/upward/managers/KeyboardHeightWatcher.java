/*
 * Detects the soft keyboard appearing and disappearing. On every global layout pass it compares
 * the root view's height with the window's visible display frame, then tells the registered
 * KeyboardListeners. The constructor registers the watcher with the view tree observer, so a
 * listener added later only hears about later transitions. The keyboardShown flag lets each change
 * fire once instead of on every layout.
 */
package com.melrolor.upward.managers;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.List;

/**
 * 键盘显示高度监听者，提供一个{@link View}检测全局页面高度变化
 */
public class KeyboardHeightWatcher implements ViewTreeObserver.OnGlobalLayoutListener {
	
	private final View rootView;
	private int keyboardHeight;
	private boolean keyboardShown;
	private final List<KeyboardListener> listeners = new LinkedList<KeyboardListener>();
	public KeyboardHeightWatcher(final View rootView) {
		// Starts by assuming the keyboard is hidden.
		this(rootView, false);
	}
	
	public KeyboardHeightWatcher(final View rootView, final boolean keyboardShown) {
		this.rootView = rootView;
		this.keyboardShown = keyboardShown;

		rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
	}
	
	/**
	 * </P> Description: 添加键盘状态监听器
	 */
	public void addListener(KeyboardListener listener) {
		listeners.add(listener);
	}
	
	/**
	 * </P> Description: 通知键盘显示
	 */
	private void notifyKeyboardShown(final int keyboardHeight) {
		this.keyboardHeight = keyboardHeight;
		for (KeyboardListener listener : listeners) {
			// addListener accepts null, so nulls are skipped here.
			if (listener != null) listener.onKeyboardShown(keyboardHeight);
		}
	}
	/**
	 * </P> Description: 通知键盘隐藏
	 */
	private void notifyKeyboardHidden() {
		for (KeyboardListener listener : listeners) {
			if (listener != null) listener.onKeyboardHidden();
		}
	}
	
	/**
	 * </P> Description: 实现{@link ViewTreeObserver.OnGlobalLayoutListener}，检测键盘显示高度
	 */
	@Override
	public void onGlobalLayout() {
		final Rect r = new Rect();
		rootView.getWindowVisibleDisplayFrame(r);

		// The height covered outside the visible frame. For example, a 2000 px root with a frame
		// 1200 px tall gives 800.
		final int heightDiff = rootView.getRootView().getHeight() - (r.bottom - r.top);

		//偏移量
		final int keyboardRange = 500;

		// A difference of exactly 500 changes neither state, which keeps the flag from flipping on
		// small layout shifts.
		if (!keyboardShown && heightDiff > keyboardRange) {
			keyboardShown = true;
			notifyKeyboardShown(heightDiff);
		} else if (keyboardShown && heightDiff < keyboardRange) {
			keyboardShown = false;
			notifyKeyboardHidden();
		}
	}
	
	/**
	 * </P> Description: 键盘状态变化监听器
	 */
	public interface KeyboardListener {
		/**
		 * </P> Description: 键盘显示回调
		 */
		void onKeyboardShown(int keyboardHeight);
		

		/**
		 * </P> Description: 键盘隐藏回调
		 */
		void onKeyboardHidden();
	}
}
