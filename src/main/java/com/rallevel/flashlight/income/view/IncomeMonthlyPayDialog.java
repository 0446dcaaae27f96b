/*
 * Shows a bottom popup with a numeric keypad for entering a monthly amount of up to nine digits,
 * kept as a String in amount and mirrored into valueText. The constructor builds the popup, shows
 * the starting amount, and starts the same alpha-fade thread as the currency popup. Digit, clear
 * and delete keys edit amount through appendDigit and leave the popup open. OK rejects an empty or
 * "0" amount, otherwise it calls PayConfirmListener and closes. Every dismissal resets the
 * activity window alpha to 1.
 */
package com.rallevel.flashlight.income.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.rallevel.flashlight.R;
import com.rallevel.flashlight.util.StringUtils;
import com.rallevel.flashlight.util.ToastUtils;

public class IncomeMonthlyPayDialog {
    @BindView(R.id.value_text)
    TextView valueText;
    PayConfirmListener listener;
    View rootView;
    private PopupWindow popupWindow;
    private Context context;
    /**
     * Holds only digit characters typed on the keypad, with no leading zero once a digit follows
     * "0". It starts as the caller's value.
     */
    String amount = "";

    /**
     * Static and shared by every instance, and reset to 1 on each construction, like the
     * counterpart in the currency popup.
     */
    static float fadeAlpha = 1;
    Handler alphaHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 1 && popupWindow.isShowing()) {

                float f = (float) msg.obj;

                setWindowAlpha(f);

            }

        }
    };

    public IncomeMonthlyPayDialog(Context context,String amount,PayConfirmListener listener) {
        this.context = context;
        this.amount = amount;
        this.listener = listener;
        initView();
    }


    /**
     * 设置添加屏幕的背景透明度
     *
     */
    public void setWindowAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        ((Activity) context).getWindow().setAttributes(lp);
        ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    private void initView() {


        View inflate = LayoutInflater.from(context).inflate(R.layout.income_monthly_pay_dialog_layout, null);
        rootView = inflate;
        ButterKnife.bind(this, inflate);
        popupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        // Shows the caller's value as it is, before any keypad edit.
        valueText.setText(amount);

        // Touching above the popup content closes it
        inflate.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int height = rootView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        // Restores alpha directly here, and the dismiss listener does it again.
                        setWindowAlpha(1f);
                        popupWindow.dismiss();
                    }
                }
                return true;
            }
        });


        // Gradually dim the activity window behind the popup
        fadeAlpha = 1;
        new Thread(new Runnable() {

            @Override
            public void run() {
                while (fadeAlpha > 0.4f) {
                    try {
                        Thread.sleep(4);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Message msg = alphaHandler.obtainMessage();
                    msg.what = 1;
                    fadeAlpha -= 0.05f;
                    msg.obj = fadeAlpha;
                    alphaHandler.sendMessage(msg);
                }

            }
        }).start();


        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                alphaHandler.removeCallbacksAndMessages(null);
                setWindowAlpha(1f);
            }
        });
    }

    private void appendDigit(String digit) {
        if(!StringUtils.isEmpty(digit)){
            // "0" or an empty amount is replaced instead of appended. For example, "0" followed by
            // 5 gives "5", and then 0 gives "50". An empty digit leaves amount unchanged and only
            // refreshes the display.
            amount = StringUtils.isEmpty(amount) || amount.equals("0") ? digit : amount + digit;
        }
        // Keeps at most nine characters. "123456789" plus 1 becomes "1234567891", which is cut
        // back to "123456789" with a toast.
        if(amount.length()>9){
            amount= amount.substring(0,9);
            ToastUtils.show(context,"不能超过9位数");
        }
        valueText.setText(amount);
    }

    public void dismiss(){
        if(popupWindow !=null && popupWindow.isShowing()){
            popupWindow.dismiss();
        }
    }

    public void show(){
        if(popupWindow !=null && rootView!=null && !popupWindow.isShowing()){
            int[] location = new int[2];
            rootView.getLocationOnScreen(location);
            popupWindow.showAtLocation(rootView, Gravity.LEFT | Gravity.BOTTOM,0,-location[1]);
        }
    }

    @OnClick({R.id.cancel_bt, R.id.ok_bt,R.id.num_1,R.id.num_2,R.id.num_3,
            R.id.num_4,R.id.num_5,R.id.num_6,R.id.num_7,R.id.num_8,R.id.num_9,
            R.id.num_c,R.id.num_0,R.id.num_del})
    public void onClick(View view) {
        switch (view.getId()){
            // Falls through to the dismiss after the switch. The listener is not called.
            case R.id.cancel_bt:
                setWindowAlpha(1f);
                break;
            case R.id.ok_bt:
                // An invalid amount shows a toast and returns, so the popup stays open for
                // correction.
                if (StringUtils.isEmpty(amount) || amount.equals("0")) {
                    Toast.makeText(context, "月薪不能为0", Toast.LENGTH_LONG).show();
                    return;
                }
                if(listener != null){
                    listener.onConfirm(amount.trim());
                }
                break;
            // Digit and edit keys return early, so the dismiss after the switch runs only for
            // cancel and a valid OK.
            case R.id.num_0:
                appendDigit("0");
                return;
            case R.id.num_1:
                appendDigit("1");
                return;
            case R.id.num_2:
                appendDigit("2");
                return;
            case R.id.num_3:
                appendDigit("3");
                return;
            case R.id.num_4:
                appendDigit("4");
                return;
            case R.id.num_5:
                appendDigit("5");
                return;
            case R.id.num_6:
                appendDigit("6");
                return;
            case R.id.num_7:
                appendDigit("7");
                return;
            case R.id.num_8:
                appendDigit("8");
                return;
            case R.id.num_9:
                appendDigit("9");
                return;
            case R.id.num_c:
                // Clear resets to "0", and the empty appendDigit call redraws it, so the display
                // reads 0.
                amount = "0";
                appendDigit("");
                return;
            case R.id.num_del:
                if(!StringUtils.isEmpty(amount)){
                    // Deleting from "5" leaves "", which is then shown as blank, and OK rejects
                    // it.
                    amount = amount.substring(0,amount.length()-1);
                }
                appendDigit("");
                return;
            default:
                return;
        }
        popupWindow.dismiss();
    }


    public interface PayConfirmListener{
        void onConfirm(String amount);
    }
}
