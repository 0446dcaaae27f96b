/*
 * Shows the choices of one calculator setting in a dialog. numbers(type) picks the entries and
 * BetNumberAdapter shows them; a tap closes the dialog and passes the tapped position and entry to
 * the subclass's onSelected. Issue lists come from the static map that setIssues fills, so they
 * must be stored before a popup of type 1 or 6 is built.
 */
package com.rallevel.flashlight.lifeServices.view;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;

import com.rallevel.flashlight.R;
import com.rallevel.flashlight.lifeServices.adapter.BetNumberAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * The choices of one setting of the lottery calculator; a tap hands the chosen entry to onSelected
 * and closes the list. Types 1-5 are for 双色球 (ssq), 6-10 for 大乐透 (dlt): the recent issues,
 * the red and the blue balls of a ticket, the red and the blue balls hit.
 */
public abstract class SettingBetPopup extends Dialog {

    /**
     * Shared by all popups for the life of the process; calling setIssues again for the same game
     * replaces the earlier list.
     */
    private static final Map<String, String[]> issues = new HashMap<>();

    /** The recent issues of a game, newest first, as the lottery screen loaded them. */
    public static void setIssues(String lotteryId, String[] recentIssues) {
        issues.put(lotteryId, recentIssues);
    }

    public SettingBetPopup(Activity activity, int type) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.life_setting_bet_popup);
        final String[] numbers = numbers(type);
        RecyclerView list = findViewById(R.id.recycler_view);
        list.setLayoutManager(new LinearLayoutManager(activity));
        BetNumberAdapter adapter = new BetNumberAdapter(activity, 0, numbers);
        adapter.setOnItemClickListener(new BetNumberAdapter.BetItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The dialog closes before the subclass handles the choice.
                dismiss();
                onSelected(position, numbers[position]);
            }
        });
        list.setAdapter(adapter);
    }

    public abstract void onSelected(int position, String num);

    private static String[] numbers(int type) {
        switch (type) {
            case 1:
                // Returns null if setIssues was never called for that game.
                return issues.get("ssq");
            case 6:
                return issues.get("dlt");
            case 2:
                return range(6, 20);
            case 7:
                return range(5, 18);
            case 3:
                return range(1, 16);
            case 8:
                return range(2, 12);
            case 4:
                return range(0, 6);
            case 9:
                return range(0, 5);
            case 5:
                return range(0, 1);
            // Type 10 (the blue balls hit in 大乐透) and any unknown type land here.
            default:
                return range(0, 2);
        }
    }

    private static String[] range(int from, int to) {
        // Both ends are included: range(6, 20) gives the 15 strings "6" to "20".
        String[] numbers = new String[to - from + 1];
        for (int i = 0; i < numbers.length; i++) {
            numbers[i] = String.valueOf(from + i);
        }
        return numbers;
    }
}
