/*
 * Shows a bottom popup for choosing one of three preset options or a custom one, dims the host
 * activity while it is open, and reports the choice through OnSelectListener. The constructor
 * inflates the layout, binds views with ButterKnife, and starts a background thread that posts
 * falling alpha values to alphaHandler, which applies them to the activity window only while the
 * popup is showing. selectedIndex and selectedText hold the pending choice: onClick updates them,
 * and refreshIconBackgrounds redraws the icons from selectedIndex. Ok, or confirm in the custom
 * dialog, passes the pair to the listener; closing drops queued fade messages and restores full
 * opacity.
 */
package com.rallevel.flashlight.income.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.rallevel.flashlight.R;
import com.rallevel.flashlight.skin.SkinManager;
import com.rallevel.flashlight.util.StringUtils;

public class WorkingSystemDialog {
    @BindView(R.id.switch_icon1)
    ImageView switchIcon1;
    @BindView(R.id.switch_icon2)
    ImageView switchIcon2;
    @BindView(R.id.switch_icon3)
    ImageView switchIcon3;
    private PopupWindow popupWindow;
    private Context context;
    View contentView;

    /**
     * 0 to 2 are the preset icons; 3 is the custom option, which highlights no icon and keeps the
     * chosen days in selectedText.
     */
    int selectedIndex = 0;
    String selectedText = "";

    /**
     * May be null; both call sites check before calling onSelect.
     */
    OnSelectListener listener;


    /**
     * context must be an Activity, because setWindowAlpha casts it; the fade thread starts here,
     * before show() is called.
     */
    public WorkingSystemDialog(Context context, int selectedIndex, String selectedText, OnSelectListener listener) {
        this.context = context;
        this.selectedIndex=selectedIndex;
        this.selectedText = selectedText;
        this.listener = listener;
        initView();
    }

    private void initView(){
        contentView = LayoutInflater.from(context).inflate(R.layout.income_working_dialog_layout, null);
        ButterKnife.bind(this, contentView);
        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch released above the top edge of pop_layout, on the part of contentView
                // outside the visible panel, dismisses the popup; returning true marks every touch
                // reaching this listener as handled.
                int height = contentView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        popupWindow.dismiss();
                    }
                }
                return true;
            }
        });
        refreshIconBackgrounds();
        // backgroundAlpha is static, so all instances share it; resetting it here makes each
        // dialog's fade start from full opacity.
        backgroundAlpha = 1.0f;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Steps down from 1.0 by 0.05 every 4 ms (0.95, 0.90, ...) until the value is no
                // longer above 0.4, which takes about twelve messages.
                while (backgroundAlpha > 0.4f) {
                    try {
                        Thread.sleep(4);
                    } catch (InterruptedException e) {
                        e.printStackTrace();

                    }
                    Message msg = alphaHandler.obtainMessage();
                    msg.what = 1;
                    backgroundAlpha -= 0.05f;
                    msg.obj = backgroundAlpha;
                    alphaHandler.sendMessage(msg);
                }
            }
        });
        thread.start();
        // However the popup closes, queued fade messages are dropped and the window goes back to
        // alpha 1.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                alphaHandler.removeCallbacksAndMessages(null);
                setWindowAlpha(1f);
            }
        });
    }

    /**
     * Gives all three icons the gray selector, then gives the icon at selectedIndex the
     * highlighted one; for index 3 or any other value, all three stay gray.
     */
    private void refreshIconBackgrounds(){
        switchIcon1.setBackground(SkinManager.getInstance().getDrawable("item_gray_selector", R.drawable.item_gray_selector));
        switchIcon2.setBackground(SkinManager.getInstance().getDrawable("item_gray_selector", R.drawable.item_gray_selector));
        switchIcon3.setBackground(SkinManager.getInstance().getDrawable("item_gray_selector", R.drawable.item_gray_selector));
        if (selectedIndex==0) {
            switchIcon1.setBackground(SkinManager.getInstance().getDrawable("item_selector", R.drawable.item_selector));
        } else if (selectedIndex==1) {
            switchIcon2.setBackground(SkinManager.getInstance().getDrawable("item_selector", R.drawable.item_selector));
        } else if (selectedIndex==2) {
            switchIcon3.setBackground(SkinManager.getInstance().getDrawable("item_selector", R.drawable.item_selector));
        }
    }


    /**
     * Bound to the Looper of the thread that creates the dialog. Messages that arrive while the
     * popup is not showing are ignored, so a fade that ends before show() leaves the window
     * undimmed.
     */
    Handler alphaHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1 && popupWindow.isShowing()) {
                float bgAlpha = (float) msg.obj;
                setWindowAlpha(bgAlpha);
            }
        }
    };

    static float backgroundAlpha = 1.0f;
    /**
     * Adds FLAG_DIM_BEHIND along with the new alpha; a context that is not an Activity makes the
     * cast throw ClassCastException.
     */
    public void setWindowAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = ((Activity)context).getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        ((Activity)context).getWindow().setAttributes(lp);
        ((Activity)context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    public void dismiss(){
        if(popupWindow != null && popupWindow.isShowing()){
            popupWindow.dismiss();
        }
    }

    /**
     * Does nothing while the popup is already showing; with Gravity.BOTTOM the y offset is the
     * negative of contentView's on-screen y.
     */
    public void show(){
        if(popupWindow != null && contentView != null && !popupWindow.isShowing()){
            int[] location = new int[2];
            contentView.getLocationOnScreen(location);
            popupWindow.showAtLocation(contentView, Gravity.BOTTOM | Gravity.LEFT, 0, -location[1]);
        }
    }

    public interface OnSelectListener{
        void onSelect(int selectedIndex, String selectedText);
    }

    @OnClick({R.id.cancel_bt, R.id.ok_bt,R.id.item_layout1,R.id.item_layout2,R.id.item_layout3,R.id.item_layout4})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel_bt:
                setWindowAlpha(1f);
                popupWindow.dismiss();
                break;
            case R.id.ok_bt:
                setWindowAlpha(1f);
                popupWindow.dismiss();
                if(listener!=null){
                    listener.onSelect(selectedIndex,selectedText);
                }
                break;
            case R.id.item_layout1:
                selectedIndex=0;
                selectedText = "";
                refreshIconBackgrounds();
                break;
            case R.id.item_layout2:
                selectedIndex=1;
                selectedText = "";
                refreshIconBackgrounds();
                break;
            case R.id.item_layout3:
                selectedIndex=2;
                selectedText = "";
                refreshIconBackgrounds();
                break;
            case R.id.item_layout4:
                // Saved so that the custom dialog's cancel can undo the switch; e.g. previous 1,
                // tap custom, cancel with no days, and the index returns to 1 with icon 2
                // highlighted again.
                final int previousIndex = selectedIndex;
                selectedIndex=3;
                refreshIconBackgrounds();
                // Hides this content while the custom dialog is open. Cancel shows it again.
                contentView.setVisibility(View.GONE);
                new WorkingSystemCustomDialog(context, selectedText, new WorkingSystemCustomDialog.DaySelectListener() {
                    @Override
                    public void onConfirm(String daysStr) {
                        selectedText = daysStr;
                        popupWindow.dismiss();
                        if(listener!=null){
                            listener.onSelect(selectedIndex,selectedText);
                        }
                    }

                    @Override
                    public void onCancel() {
                        // Custom with no days chosen falls back to the previous choice.
                        if (StringUtils.isEmpty(selectedText)) {
                            selectedIndex = previousIndex;
                            refreshIconBackgrounds();
                        }
                        contentView.setVisibility(View.VISIBLE);
                    }
                }).show();
                break;
        }
    }

}
