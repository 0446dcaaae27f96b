/*
 * Shows a bottom popup where the user picks a work schedule, either as weekdays or as days of the
 * month, and reports the choice through DaySelectListener. The constructor reads the incoming
 * selection string into weekChecked or into the selected flags of days. It then builds the month
 * grid and paints the tab and weekday states. Clicks arrive in onClick, which flips weekMode,
 * toggles weekChecked, or on confirm writes the active mode back out as a comma-terminated string.
 * The confirmed flag links onClick to the dismiss listener: a confirm yields onConfirm, and any
 * other dismissal yields onCancel.
 */
package com.rallevel.flashlight.income.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.rallevel.flashlight.R;
import com.rallevel.flashlight.income.DayAdapter;
import com.rallevel.flashlight.income.DayItem;
import com.rallevel.flashlight.income.HorizontalPageLayoutManager;
import com.rallevel.flashlight.skin.SkinManager;
import com.rallevel.flashlight.util.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WorkingSystemCustomDialog {
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    @BindView(R.id.week_title)
    TextView weekTitle;
    @BindView(R.id.month_title)
    TextView monthTitle;
    @BindView(R.id.week_layout)
    RelativeLayout weekLayout;
    @BindView(R.id.month_layout)
    RelativeLayout monthLayout;

    @BindView(R.id.mon_text)
    TextView monText;
    @BindView(R.id.tues_text)
    TextView tuesText;
    @BindView(R.id.wed_text)
    TextView wedText;
    @BindView(R.id.thur_text)
    TextView thurText;
    @BindView(R.id.fri_text)
    TextView friText;
    @BindView(R.id.sat_text)
    TextView satText;
    @BindView(R.id.sun_text)
    TextView sunText;
    /**
     * Weekday labels matched against the selection string. Index i pairs with weekChecked[i] and
     * with the toggles, from mon_text at 0 to sun_text at 6. This order also fixes the order of
     * days in a confirmed week string.
     */
    public static String[] weekNames = {"一", "二", "三", "四", "五", "六", "日"};



    DayAdapter adapter;
    /**
     * Grid cells shared by reference with adapter: leading blanks for the first week, then
     * numbered days. Item clicks flip selected on these entries, and the confirm step reads them
     * back.
     */
    List<DayItem> days = new ArrayList<>();
    View contentView;
    /**
     * Holds the incoming schedule string and, after confirm, the outgoing one. A value containing
     * 周 is a week list such as "周一,周三,", and any other non-empty value is a day list such as
     * "1,15,".
     */
    String selection = "";

    private PopupWindow popupWindow;
    private Context context;
    /**
     * Starts true, so an empty or week-style selection opens on the weekday tab. fillMonthDays
     * switches it to false for a non-empty day list.
     */
    boolean weekMode = true;
    /**
     * One flag per weekNames entry. All stay false unless initView finds the matching label in a
     * week selection.
     */
    boolean[] weekChecked = new boolean[7];

    /**
     * Set just before the confirm button dismisses the popup, so the dismiss listener skips
     * onCancel. Every other dismissal leaves it false.
     */
    boolean confirmed = false;

    DaySelectListener callback;


    /**
     * Builds and fills the whole popup at once; nothing is displayed until show is called.
     */
    public WorkingSystemCustomDialog(Context context, String item, DaySelectListener callback) {
        this.context = context;
        selection = item;
        this.callback = callback;
        initView();
    }

    private void initView() {
        contentView = LayoutInflater.from(context).inflate(R.layout.income_working_custom_dialog_layout, null);
        // Binding must happen before fillMonthDays and the update methods run, since they all
        // dereference the bound view fields.
        ButterKnife.bind(this, contentView);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
            .LayoutParams.WRAP_CONTENT);
        // The transparent background, outside-touchable and focusable settings together let
        // outside taps and the back key close the popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        contentView.setOnTouchListener(new View.OnTouchListener() { //点击弹窗外部取消
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Positions are in contentView coordinates: with pop_layout's top at 400, a finger
                // lifted at y 120 closes the popup, while one lifted at 500 does not. Returning
                // true consumes every touch delivered to the content view itself.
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
        confirmed = false;

        // A week string is recognised only by containing 周. Each label found anywhere in it checks
        // the matching day, so "周一,周三," sets indices 0 and 2. A non-week string is left for
        // fillMonthDays.
        if (!StringUtils.isEmpty(selection) && selection.contains("周")) {
            //显示周模式
            weekMode = true;
            for (int i = 0; i < 7; i++) {
                if (selection.contains(weekNames[i])) {
                    weekChecked[i] = true;
                } else {
                    weekChecked[i] = false;
                }
            }

        }

        // fillMonthDays may switch weekMode to false, so it must run before updateModeTabs paints
        // the tabs.
        fillMonthDays();
        updateModeTabs();
        updateWeekButtons();
        // Cancel-button, outside-tap and back-key dismissals all report onCancel unless the
        // confirm step set confirmed first.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (callback != null && !confirmed) {
                    callback.onCancel();
                }
            }
        });
    }


    /**
     * Builds days for the current month from a Calendar in the default time zone. It marks
     * preselected days and today, then installs the adapter and a paged layout of 7 columns on
     * mRecyclerView.
     */
    private void fillMonthDays() {
        Calendar calendar = Calendar.getInstance();
        int today = calendar.get(Calendar.DAY_OF_MONTH);

        calendar.set(Calendar.DAY_OF_MONTH, 1);
        int first = calendar.get(Calendar.DAY_OF_WEEK);

        // DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7, so first becomes the number of blank
        // cells before day 1 in a grid that starts on Sunday. A month starting on Wednesday (4)
        // gets 3 blanks; one starting on Sunday gets none.
        first = first - 1;
        //本月第一天之前补空白格
        if (first > 0) {
            for (int i = 0; i < 7; i++) {
                if (first - i == 0) {
                    break;
                }
                DayItem dayItem = new DayItem();
                dayItem.day = "";
                dayItem.selected = false;
                days.add(dayItem);
            }
        }
        // The leading comma lets the check below require a comma on both sides of a day. With
        // "1,15,", the string ",1,15," matches ",1," and ",15," but not ",5,". This branch also
        // puts the dialog into month mode.
        if (!StringUtils.isEmpty(selection) && !selection.contains("周")) {
            selection = "," + selection;
            weekMode = false;
        }
        for (int i = 0; i < 31; i++) {
            DayItem dayItem = new DayItem();
            dayItem.day = "" + (i + 1);

            if (!StringUtils.isEmpty(selection) && selection.contains("," + dayItem.day + ",")) {
                dayItem.selected = true;

            } else {
                dayItem.selected = false;
            }

            // today is 1-based while i is 0-based, so the cell showing i + 1 carries the today
            // flag.
            if (today - 1 == i) {
                dayItem.today = true;
            } else {
                dayItem.today = false;
            }

            days.add(dayItem);
        }
        // Rounds the cell count up to whole rows of 7. For example, 3 blanks plus 31 days is 34
        // cells; 34 / 7 = 4 with remainder 6, so page becomes 5.
        int page = days.size() / 7;
        if (days.size() % 7 != 0) {
            page = page + 1;
        }
        adapter = new DayAdapter(context, days);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(adapter);
        HorizontalPageLayoutManager manager = new HorizontalPageLayoutManager(page, 7);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setHorizontalScrollBarEnabled(true);
        // Toggles the tapped entry of days in place, the same list the adapter was given, and
        // redraws. The month choice is only read back when ok_bt is pressed.
        adapter.setOnItemClickListener(new DayAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                days.get(pos).selected = !days.get(pos).selected;
                adapter.notifyDataSetChanged();
            }
        });

    }


    /**
     * Shows the layout of the active mode and hides the other. The active tab gets the skin's
     * selected text color and background, and the inactive tab's background is cleared.
     */
    private void updateModeTabs() {
        if (weekMode) {
            weekLayout.setVisibility(View.VISIBLE);
            monthLayout.setVisibility(View.GONE);
            weekTitle.setTextColor(SkinManager.getInstance().getColor("income_title_color_sel",R.color.income_title_color_sel));
            monthTitle.setTextColor(SkinManager.getInstance().getColor("income_title_color",R.color.income_title_color));
            weekTitle.setBackground(SkinManager.getInstance().getDrawable("income_title_selected",R.drawable.income_title_selected));
            monthTitle.setBackground(null);
        } else {
            weekLayout.setVisibility(View.GONE);
            monthLayout.setVisibility(View.VISIBLE);
            monthTitle.setTextColor(SkinManager.getInstance().getColor("income_title_color_sel",R.color.income_title_color_sel));
            weekTitle.setTextColor(SkinManager.getInstance().getColor("income_title_color",R.color.income_title_color));
            weekTitle.setBackground(null);
            monthTitle.setBackground(SkinManager.getInstance().getDrawable("income_title_selected",R.drawable.income_title_selected));
        }

    }

    /**
     * Repaints all seven toggles from weekChecked, so one flip redraws every button. Checked days
     * get the selected skin background and income_main_text_color from the app resources.
     * Unchecked days get the plain skin background and skin text color.
     */
    private void updateWeekButtons() {
        if (weekChecked[0]) {
            monText.setBackground(SkinManager.getInstance().getDrawable("dialog_item_bg_selected1", R.drawable.dialog_item_bg_selected1));
            monText.setTextColor(context.getResources().getColor(R.color.income_main_text_color));
        } else {
            monText.setBackground(SkinManager.getInstance().getDrawable("dialog_item_bg1", R.drawable.dialog_item_bg1));
            monText.setTextColor(SkinManager.getInstance().getColor("income_item_text_color", R.color.income_item_text_color));
        }

        if (weekChecked[1]) {
            tuesText.setBackground(SkinManager.getInstance().getDrawable("dialog_item_bg_selected1", R.drawable.dialog_item_bg_selected1));
            tuesText.setTextColor(context.getResources().getColor(R.color.income_main_text_color));
        } else {
            tuesText.setBackground(SkinManager.getInstance().getDrawable("dialog_item_bg1", R.drawable.dialog_item_bg1));
            tuesText.setTextColor(SkinManager.getInstance().getColor("income_item_text_color", R.color.income_item_text_color));
        }
        if (weekChecked[2]) {
            wedText.setBackground(SkinManager.getInstance().getDrawable("dialog_item_bg_selected1", R.drawable.dialog_item_bg_selected1));
            wedText.setTextColor(context.getResources().getColor(R.color.income_main_text_color));
        } else {
            wedText.setBackground(SkinManager.getInstance().getDrawable("dialog_item_bg1", R.drawable.dialog_item_bg1));
            wedText.setTextColor(SkinManager.getInstance().getColor("income_item_text_color", R.color.income_item_text_color));
        }

        if (weekChecked[3]) {
            thurText.setBackground(SkinManager.getInstance().getDrawable("dialog_item_bg_selected1", R.drawable.dialog_item_bg_selected1));
            thurText.setTextColor(context.getResources().getColor(R.color.income_main_text_color));
        } else {
            thurText.setBackground(SkinManager.getInstance().getDrawable("dialog_item_bg1", R.drawable.dialog_item_bg1));
            thurText.setTextColor(SkinManager.getInstance().getColor("income_item_text_color", R.color.income_item_text_color));
        }

        if (weekChecked[4]) {
            friText.setBackground(SkinManager.getInstance().getDrawable("dialog_item_bg_selected1", R.drawable.dialog_item_bg_selected1));
            friText.setTextColor(context.getResources().getColor(R.color.income_main_text_color));
        } else {
            friText.setBackground(SkinManager.getInstance().getDrawable("dialog_item_bg1", R.drawable.dialog_item_bg1));
            friText.setTextColor(SkinManager.getInstance().getColor("income_item_text_color", R.color.income_item_text_color));
        }

        if (weekChecked[5]) {
            satText.setBackground(SkinManager.getInstance().getDrawable("dialog_item_bg_selected1", R.drawable.dialog_item_bg_selected1));
            satText.setTextColor(context.getResources().getColor(R.color.income_main_text_color));
        } else {
            satText.setBackground(SkinManager.getInstance().getDrawable("dialog_item_bg1", R.drawable.dialog_item_bg1));
            satText.setTextColor(SkinManager.getInstance().getColor("income_item_text_color", R.color.income_item_text_color));
        }

        if (weekChecked[6]) {
            sunText.setBackground(SkinManager.getInstance().getDrawable("dialog_item_bg_selected1", R.drawable.dialog_item_bg_selected1));
            sunText.setTextColor(context.getResources().getColor(R.color.income_main_text_color));
        } else {
            sunText.setBackground(SkinManager.getInstance().getDrawable("dialog_item_bg1", R.drawable.dialog_item_bg1));
            sunText.setTextColor(SkinManager.getInstance().getColor("income_item_text_color", R.color.income_item_text_color));
        }
    }

    /**
     * Does nothing when the popup is not showing. A real dismissal goes through the dismiss
     * listener and so reports onCancel unless confirmed is set.
     */
    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Does nothing if the popup is already up. The popup is placed at the bottom-left gravity,
     * with a y offset equal to the negated screen y of contentView.
     */
    public void show() {

        if (popupWindow != null && contentView != null && !popupWindow.isShowing()) {
            int loaction[] = new int[2];
            contentView.getLocationOnScreen(loaction);
            popupWindow.showAtLocation(contentView, Gravity.BOTTOM | Gravity.LEFT, 0, -loaction[1]);
        }
    }

    @OnClick({R.id.week_title, R.id.month_title, R.id.ok_bt, R.id.tues_text, R.id.wed_text, R.id.thur_text, R.id
        .fri_text, R.id.sat_text, R.id.sun_text, R.id.cancel_bt, R.id.mon_text})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.week_title:
                //周模式选中
                weekMode = true;
                updateModeTabs();
                break;
            case R.id.month_title:
                //月模式选中
                weekMode = false;
                updateModeTabs();
                break;
            case R.id.sun_text:
                // Each weekday toggle flips its own weekChecked index and then repaints all seven
                // buttons.
                weekChecked[6] = !weekChecked[6];
                updateWeekButtons();
                break;
            case R.id.mon_text:
                weekChecked[0] = !weekChecked[0];
                updateWeekButtons();
                break;
            case R.id.tues_text:
                weekChecked[1] = !weekChecked[1];
                updateWeekButtons();
                break;
            case R.id.wed_text:
                weekChecked[2] = !weekChecked[2];
                updateWeekButtons();
                break;
            case R.id.thur_text:
                weekChecked[3] = !weekChecked[3];
                updateWeekButtons();
                break;
            case R.id.fri_text:
                weekChecked[4] = !weekChecked[4];
                updateWeekButtons();
                break;
            case R.id.sat_text:
                weekChecked[5] = !weekChecked[5];
                updateWeekButtons();
                break;
            case R.id.ok_bt:
                // Rebuilds selection from scratch using only the active mode. Week mode emits
                // labels in weekNames order, so checks at 0 and 2 give "周一,周三,". Month mode emits
                // days in grid order, such as "1,15,". Every entry ends with a comma, matching how
                // initView and fillMonthDays parse it.
                boolean hasChecked = false;
                selection = "";
                if (weekMode) {
                    for (int i = 0; i < 7; i++) {
                        if (weekChecked[i]) {
                            selection = selection + "周" + weekNames[i] + ",";
                            hasChecked = true;
                        }
                    }

                } else {
                    for (int i = 0; i < days.size(); i++) {
                        DayItem item = days.get(i);
                        if (item.selected) {
                            selection = selection + item.day + ",";
                            hasChecked = true;
                        }
                    }
                }
                // An empty choice shows a toast and returns before dismissing, so the popup stays
                // open and no callback fires.
                if(!hasChecked){

                    Toast.makeText(context, "工作制度不能没有选择", Toast.LENGTH_LONG).show();
                    return;
                }


                // confirmed has to be true before dismiss, because the dismiss listener checks it
                // and would otherwise report onCancel for a confirmed choice.
                confirmed = true;
                popupWindow.dismiss();
                if (callback != null) {
                    callback.onConfirm(selection);
                }
                break;
            case R.id.cancel_bt:
                // Closing here reports onCancel through the dismiss listener.
                popupWindow.dismiss();
                break;
        }
    }

    /**
     * onConfirm receives the comma-terminated string built in onClick. onCancel fires when the
     * popup is dismissed without a successful confirm.
     */
    public interface DaySelectListener {
        void onConfirm(String item);

        void onCancel();
    }

}
