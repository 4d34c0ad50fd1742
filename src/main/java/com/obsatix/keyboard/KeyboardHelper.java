/*
 * Detects the soft keyboard by checking a view's visible window height on every global layout and
 * reporting a show or a close to a listener.
 */
package com.obsatix.keyboard;

import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardHelper {

    private static String TAG="keyboard";
    public interface OnKeyboardShowListener{
        void onShowKeyboard(int height);
        void onClosedKeyboard();
    }

    /**
     * 监听指定视图上的键盘弹出与隐藏
     */
    public static void listenerKeyboardForView(View content, OnKeyboardShowListener listener){
        // The new instance is not stored here; the layout listener registered in the constructor
        // keeps it reachable, and nothing removes that listener.
        new KeyboardHelper(content, listener);
    }

    //被监听的视图
    private View mChildOfContent;
    //存储 视图的distance值，来判断 软键盘状态
    private int usableHeightPrevious;
    //new的时候传过来 countentView ，可能是activity中的content，或者是dialog中的content，
    // 也可以是 activity或者dalog中某个具体的view
    private KeyboardHelper(View content, OnKeyboardShowListener listener) {
        mChildOfContent = content;
        this.mListener = listener;
        mChildOfContent.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
    }

    private OnKeyboardShowListener mListener;

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        Log.i(TAG,"usableHeightPrevious:"+usableHeightPrevious+", usableHeightNow:"+usableHeightNow);
        // usableHeightPrevious starts at 0, so the first layout always reports a show or a close;
        // after that only a change in height reports.
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            Log.i(TAG,"heightDifference:"+heightDifference+", usableHeightSansKeyboard:"+usableHeightSansKeyboard);
            // The keyboard counts as open when it takes more than a quarter of the root view: with
            // a root height of 2000 and a visible height of 1200, the difference 800 exceeds 500,
            // so onShowKeyboard(800) is called; a visible height of 1900 gives 100, which reports
            // closed.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {//4位系数
                if(mListener!=null)
                    mListener.onShowKeyboard(heightDifference);
            } else {
                if(mListener!=null)
                    mListener.onClosedKeyboard();
            }
            usableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // Height of the visible part of the window, which shrinks when a system window such as the
        // keyboard covers it.
        return (r.bottom - r.top);
    }
}
