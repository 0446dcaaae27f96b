/*
 * Shows a bottom popup listing seven fixed currency labels and reports the one the user picks. The
 * constructor inflates the layout, binds the views and sets up the popup, list and listeners, and
 * it also starts a background thread that dims the host activity's window step by step through
 * alphaHandler. show() must be called for the popup to appear, and the dimming is applied only
 * while it is showing. Every way of closing the popup resets the window alpha to 1. The OK button
 * passes selectedCurrency to CurrencySelectListener, but only after the user has tapped an item.
 */
package com.rallevel.flashlight.income.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.rallevel.flashlight.R;
import com.rallevel.flashlight.income.CurrencyAdapter;
import com.rallevel.flashlight.util.StringUtils;

public class CurrencyDialog {
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    CurrencyAdapter adapter;
    CurrencySelectListener listener;
    View rootView;
    private PopupWindow popupWindow;
    private Context context;
    /**
     * Handed to the adapter as the list rows, in this order.
     */
    String [] currencies = {"人民币","美元","欧元","英镑","港币","新台币","韩元"};
    String currency = "";
    /**
     * Starts empty and is set only by the adapter's item callback, so pressing OK without tapping
     * a row reports nothing, even though the caller's currency was passed in.
     */
    String selectedCurrency = "";

    /**
     * Static, so all instances share it. Each construction resets it to 1 and starts its own fade
     * thread that decrements this same value.
     */
    static float fadeAlpha = 1;
    /**
     * Bound to the constructing thread's looper, so the fade thread's alpha changes are applied
     * there, while the popup shows. msg.obj carries a boxed Float.
     */
    Handler alphaHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 1 && popupWindow.isShowing()) {

                // The fade thread stores a boxed Float in obj, and this cast unboxes it.
                float f = (float) msg.obj;

                setWindowAlpha(f);

            }

        }
    };

    /**
     * context must be an Activity because setWindowAlpha casts it. The fade thread starts here,
     * not in show().
     */
    public CurrencyDialog(Context context,String currency,CurrencySelectListener listener) {
        this.context = context;
        this.currency = currency;
        this.listener = listener;
        initView();
    }

    private void initView() {
        View inflate = LayoutInflater.from(context).inflate(R.layout.income_currency_dialog_layout, null);
        rootView = inflate;
        ButterKnife.bind(this, inflate);
        popupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        adapter = new CurrencyAdapter(context,currencies,currency );
        mRecyclerView = inflate.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemSelectListener(new CurrencyAdapter.ItemSelectListener() {
            @Override
            public void onItemSelected(String currency) {
                selectedCurrency = currency;
            }
        });
        // Touching above the popup content closes it
        inflate.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // The listener sits on rootView, so event.getY() and this getTop() use the same
                // coordinates. For example, with pop_layout's top at 300, a release at y 120
                // dismisses the popup.
                int height = rootView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        popupWindow.dismiss();
                    }
                }
                // Returning true consumes every touch on the root, so no touch falls through to
                // views behind it.
                return true;
            }
        });


        // Gradually dim the activity window behind the popup
        fadeAlpha = 1;
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Each pass sleeps 4 ms and subtracts 0.05, so alpha goes 0.95, 0.90, and so on
                // until it is about 0.4, roughly a dozen steps later.
                while (fadeAlpha > 0.4f) {
                    try {
                        Thread.sleep(4);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Message msg = alphaHandler.obtainMessage();
                    msg.what = 1;
                    // The value is decremented before it is posted, so the first alpha the handler
                    // applies is 0.95, not 1.
                    fadeAlpha -= 0.05f;
                    msg.obj = fadeAlpha;
                    alphaHandler.sendMessage(msg);
                }

            }
        }).start();


        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Clears any queued fade steps and restores full opacity. This covers every way
                // the popup can close, including outside touches.
                alphaHandler.removeCallbacksAndMessages(null);
                setWindowAlpha(1f);
            }
        });
    }


    /**
     * 设置添加屏幕的背景透明度
     *
     */
    public void setWindowAlpha(float bgAlpha) {
        // Changes the alpha of the whole activity window, not the popup, and adds FLAG_DIM_BEHIND.
        // It throws ClassCastException if context is not an Activity.
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();

        lp.alpha = bgAlpha; // 0.0-1.0

        ((Activity) context).getWindow().setAttributes(lp);

        ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

    }

    public void dismiss(){
        if(popupWindow !=null && popupWindow.isShowing()){
            popupWindow.dismiss();
        }
    }

    public void show(){
        // Does nothing if the popup is already showing, so repeated calls cannot stack windows.
        if(popupWindow !=null && rootView!=null && !popupWindow.isShowing()){
            int[] location = new int[2];
            rootView.getLocationOnScreen(location);
            popupWindow.showAtLocation(rootView, Gravity.LEFT | Gravity.BOTTOM,0,-location[1]);
        }
    }

    @OnClick({R.id.cancel_bt, R.id.ok_bt})
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.cancel_bt:
                setWindowAlpha(1f);
                popupWindow.dismiss();
                break;
            case R.id.ok_bt:
                setWindowAlpha(1f);
                popupWindow.dismiss();
                // A null listener or an empty selection just closes the popup without reporting
                // anything.
                if(!StringUtils.isEmpty(selectedCurrency) && listener!=null){
                    listener.onCurrencySelected(selectedCurrency);
                }
                break;
        }
    }


    public interface CurrencySelectListener{
        void onCurrencySelected(String currency);
    }
}
