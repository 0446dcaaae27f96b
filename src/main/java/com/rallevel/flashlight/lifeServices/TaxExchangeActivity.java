/*
 * Converts one amount among three currencies at once. The amount is typed on an on-screen keypad
 * into whichever of three amount fields shows its blinking cursor. Two rates on the view model
 * drive every conversion: ratio turns slot one into slot two and scale turns slot one into slot
 * three, and the other directions use quotients of the two. onCreate seeds the currencies and
 * rates from preferences; loadRates then fetches fresh rates on a worker thread and posts a
 * message whose handler saves them and calls refreshHints on the main thread. Tapping a currency
 * name opens TaxChoose for a result, and onActivityResult puts the pick into that slot and reloads
 * the rates.
 */
package com.rallevel.flashlight.lifeServices;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.databinding.ActivityTaxExchangeFourBinding;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.mobstat.StatService;
import com.rallevel.flashlight.R;

import model.RateItem;
import model.RateResponse;

import net.ApiFactory;
import net.ExchangeApi;

import util.CurrencyFlagResolver;

import java.util.ArrayList;
import java.util.List;

public class TaxExchangeActivity extends Activity implements View.OnClickListener {

    /**
     * Holds the code and name of each slot (getTitle/getDate, getAll/getLove, getWork/getMoney for
     * slots one to three) and the rates ratio and scale, which the loadRates thread assigns before
     * it posts to the handler.
     */
    protected HoroscopeViewModel viewModel;

    /**
     * Created in onCreate by DataBindingUtil; every cursor, amount field and name view is reached
     * through it.
     */
    protected ActivityTaxExchangeFourBinding binding;

    /**
     * These values are picker request codes and also handler message codes: the rates after a new
     * currency in that slot have loaded (CODE_FIRST also on start). All five must stay distinct
     * because one switch tells them apart.
     */
    public static final int CODE_FIRST = 789;
    public static final int CODE_SECOND = 987;
    public static final int CODE_THIRD = 897;
    public static final int MSG_NETWORK_ERROR = 978;
    public static final int MSG_SERVER_ERROR = 798;

    /**
     * The private "app_tax" file: title1 to title6 hold the three codes and names, rate2 and rate3
     * hold ratio and scale as strings, and onCreate uses built-in defaults for any missing key.
     */
    protected SharedPreferences preferences;

    /**
     * Filled in by TaxExchangeActivity_ViewBinding when ButterKnife.bind runs in onCreate.
     */
    @BindView(R.id.tv_title)
    TextView tvTitle;

    /**
     * Created on the main thread with the activity, so the saving and view updates after a load
     * run there and not on the loader thread.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            SharedPreferences.Editor editor;

            // Each success case saves only the slot that changed plus the rate that depends on it,
            // then reaches apply and refreshHints; error codes and unknown codes return early and
            // save nothing.
            switch (msg.what) {
                // 查询成功，更新结果
                case CODE_FIRST:
                    // Slot one is the base of both rates, so a change here saves both ratio and
                    // scale.
                    editor = preferences.edit();
                    editor.putString("title1", viewModel.getTitle());
                    editor.putString("title2", viewModel.getDate());
                    editor.putString("rate2", String.valueOf(viewModel.ratio));
                    editor.putString("rate3", String.valueOf(viewModel.scale));
                    break;

                // 网络错误
                case MSG_NETWORK_ERROR:
                    Toast.makeText(TaxExchangeActivity.this, getString(R.string.net_check), Toast.LENGTH_SHORT).show();
                    return true;
                // 服务器错误
                case MSG_SERVER_ERROR:
                    Toast.makeText(TaxExchangeActivity.this, getString(R.string.tax_server), Toast.LENGTH_SHORT).show();
                    return true;
                // 选择第二个币种
                case CODE_SECOND:
                    // Only ratio depends on slot two, so rate3 keeps its stored value.
                    editor = preferences.edit();
                    editor.putString("title3", viewModel.getAll());
                    editor.putString("title4", viewModel.getLove());
                    editor.putString("rate2", String.valueOf(viewModel.ratio));
                    break;
                // 选择第三个币种
                case CODE_THIRD:
                    editor = preferences.edit();
                    editor.putString("title5", viewModel.getWork());
                    editor.putString("title6", viewModel.getMoney());
                    editor.putString("rate3", String.valueOf(viewModel.scale));
                    break;
                default:
                    return true;
            }

            // apply writes in the background; viewModel already holds the new values, so
            // refreshHints does not wait for the write.
            editor.apply();
            // 更新换算结果和Hint
            refreshHints();
            return true;
        }
    });

    @Override
    public void onClick(View view) {
        // Only the close view and the three name views break out of the switch and reach the
        // transition at the end; every other case returns early and plays no animation.
        Intent intent;
        switch (view.getId()) {
            case R.id.individual_tax:
                finish();
                break;
            case R.id.name_1:
                StatService.onEvent(this, "第一个汇率选择", "第一个汇率选择");
                // 选择第一个币种
                intent = new Intent(this, TaxChoose.class);
                // Each name view opens TaxChoose with its own request code, which onActivityResult
                // later uses to pick the slot that takes the result.
                startActivityForResult(intent, CODE_FIRST);
                break;
            case R.id.name_2:
                StatService.onEvent(this, "第二个汇率选择", "第二个汇率选择");
                // 选择第二个币种
                intent = new Intent(this, TaxChoose.class);
                startActivityForResult(intent, CODE_SECOND);
                break;
            case R.id.name_3:
                StatService.onEvent(this, "第三个汇率选择", "第三个汇率选择");
                // 选择第三个币种
                intent = new Intent(this, TaxChoose.class);
                startActivityForResult(intent, CODE_THIRD);
                break;
            case R.id.edit_1:
                // Tapping an amount field moves the cursor there: the three setters get empty
                // strings, only that field's cursor animation runs, and the hints show 100 in that
                // field and its equivalents in the others. With ratio 0.1557 and scale 0.1341 the
                // hints become 100, about 15.57 and about 13.41.
                viewModel.setHealth("");
                viewModel.setCareer("");
                viewModel.setFinance("");

                binding.cursorOne.setVisibility(View.VISIBLE);
                binding.cursorTwo.setVisibility(View.INVISIBLE);
                binding.cursorThree.setVisibility(View.INVISIBLE);
                ((AnimationDrawable)binding.cursorOne.getDrawable()).start();
                ((AnimationDrawable)binding.cursorTwo.getDrawable()).stop();
                ((AnimationDrawable)binding.cursorThree.getDrawable()).stop();

                binding.amountOne.setHint("100");
                binding.amountTwo.setHint(String.valueOf(100 * viewModel.ratio));
                binding.amountThree.setHint(String.valueOf(100 * viewModel.scale));
                return;
            case R.id.edit_2:
                viewModel.setHealth("");
                viewModel.setCareer("");
                viewModel.setFinance("");

                binding.cursorOne.setVisibility(View.INVISIBLE);
                binding.cursorTwo.setVisibility(View.VISIBLE);
                binding.cursorThree.setVisibility(View.INVISIBLE);
                ((AnimationDrawable)binding.cursorOne.getDrawable()).stop();
                ((AnimationDrawable)binding.cursorTwo.getDrawable()).start();
                ((AnimationDrawable)binding.cursorThree.getDrawable()).stop();

                // Slot two is the base here, so slot one is 100 / ratio and slot three is 100 /
                // ratio * scale; with ratio 0.1557 and scale 0.1341 that is about 642.26 and
                // 86.13.
                binding.amountOne.setHint(String.valueOf(100 / viewModel.ratio));
                binding.amountTwo.setHint("100");
                binding.amountThree.setHint(String.valueOf(100 / viewModel.ratio * viewModel.scale));
                return;
            case R.id.edit_3:
                viewModel.setHealth("");
                viewModel.setCareer("");
                viewModel.setFinance("");

                binding.cursorOne.setVisibility(View.INVISIBLE);
                binding.cursorTwo.setVisibility(View.INVISIBLE);
                binding.cursorThree.setVisibility(View.VISIBLE);
                ((AnimationDrawable)binding.cursorOne.getDrawable()).stop();
                ((AnimationDrawable)binding.cursorTwo.getDrawable()).stop();
                ((AnimationDrawable)binding.cursorThree.getDrawable()).start();

                // Slot three is the base: slot one is 100 / scale and slot two is 100 / scale *
                // ratio, about 745.71 and 116.11 with the default rates.
                binding.amountOne.setHint(String.valueOf(100 / viewModel.scale));
                binding.amountTwo.setHint(String.valueOf(100 / viewModel.scale * viewModel.ratio));
                binding.amountThree.setHint("100");
                return;
            // 数字键盘
            case R.id.num_00:
                // Each key is passed to handleKey as a string, and 00 appends two zeros at once; d
                // and c are the delete and clear keys that applyInput tests for.
                handleKey("00");
                return;
            case R.id.num_0:
                handleKey("0");
                return;
            case R.id.num_dot:
                handleKey(".");
                return;
            case R.id.num_1:
                handleKey("1");
                return;
            case R.id.num_2:
                handleKey("2");
                return;
            case R.id.num_3:
                handleKey("3");
                return;
            case R.id.num_4:
                handleKey("4");
                return;
            case R.id.num_5:
                handleKey("5");
                return;
            case R.id.num_6:
                handleKey("6");
                return;
            case R.id.num_7:
                handleKey("7");
                return;
            case R.id.num_8:
                handleKey("8");
                return;
            case R.id.num_9:
                handleKey("9");
                return;
            case R.id.num_del:
                handleKey("d");
                return;
            case R.id.num_c:
                handleKey("c");
                return;
            default:
                return;
        }

        // Reached only from the close and name cases, so leaving the page or opening the picker
        // uses these animations.
        overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
    }

    /**
     * Appends key to the field whose cursor is visible and lets applyInput clean or reject it. If
     * that field is then not empty, it fills the other two fields from its parsed value. The
     * factors treat slot one as the base: from slot two, slot one is value / ratio and slot three
     * is value * scale / ratio; from slot three, slot one is value / scale and slot two is value *
     * ratio / scale. With no cursor visible nothing happens.
     */
    private void handleKey(String key) {
        if (binding.cursorOne.getVisibility() == View.VISIBLE) {
            // The candidate string includes the key itself, even for d and c, so applyInput has to
            // strip or ignore it.
            applyInput(binding.amountOne, binding.amountOne.getText() + key, key);

            // 根据第一等号有无显示第二和第三等号的值
            if (!TextUtils.isEmpty(binding.amountOne.getText())) {
                // Typing 5 into an empty slot one with the default rates sets slot two to 5 *
                // 0.1557, about 0.78, and slot three to 5 * 0.1341, about 0.67.
                updateRates(binding.amountTwo,
                        binding.amountThree,
                        Double.parseDouble(binding.amountOne.getText().toString()), viewModel.ratio, viewModel.scale);
            }

        } else if (binding.cursorTwo.getVisibility() == View.VISIBLE) {
            applyInput(binding.amountTwo, binding.amountTwo.getText() + key, key);

            // 根据第二等号有无显示第一和第三等号的值
            if (!TextUtils.isEmpty(binding.amountTwo.getText())) {
                updateRates(binding.amountOne,
                        binding.amountThree,
                        Double.parseDouble(binding.amountTwo.getText().toString()), 1 / viewModel.ratio, viewModel.scale / viewModel.ratio);
            } else {
                return;
            }
        } else if (binding.cursorThree.getVisibility() == View.VISIBLE) {
            applyInput(binding.amountThree, binding.amountThree.getText() + key, key);

            // 根据第三等号有无显示第一和第二等号的值
            if (!TextUtils.isEmpty(binding.amountThree.getText())) {
                updateRates(binding.amountOne,
                        binding.amountTwo,
                        Double.parseDouble(binding.amountThree.getText().toString()), 1 / viewModel.scale, viewModel.ratio / viewModel.scale);
            } else {
                return;
            }
        }
    }

    /**
     * Called after a rate load. It recomputes the two other fields from the active field's text
     * with the new ratio and scale, or gives the three setters empty strings when that field is
     * empty. It then rewrites all three hints the same way onClick does for that cursor, and with
     * no cursor visible it changes nothing.
     */
    private void refreshHints() {
        // Read before the branches but used only by the slot-one branch; the other branches read
        // their own field.
        String first = String.valueOf(binding.amountOne.getText());

        if (binding.cursorOne.getVisibility() == View.VISIBLE) {
            if (!TextUtils.isEmpty(first)) {
                updateRates(binding.amountTwo,
                        binding.amountThree,
                        Double.parseDouble(first), viewModel.ratio, viewModel.scale);
            } else {
                viewModel.setHealth("");
                viewModel.setCareer("");
                viewModel.setFinance("");
            }

            binding.amountOne.setHint("100");
            binding.amountTwo.setHint(String.valueOf(100 * viewModel.ratio));
            binding.amountThree.setHint(String.valueOf(100 * viewModel.scale));
        } else if (binding.cursorTwo.getVisibility() == View.VISIBLE) {
            String second = String.valueOf(binding.amountTwo.getText());
            if (!TextUtils.isEmpty(second)) {
                updateRates(binding.amountOne,
                        binding.amountThree,
                        Double.parseDouble(second), 1 / viewModel.ratio, viewModel.scale / viewModel.ratio);
            } else {
                viewModel.setHealth("");
                viewModel.setCareer("");
                viewModel.setFinance("");
            }

            binding.amountOne.setHint(String.valueOf(100 / viewModel.ratio));
            binding.amountTwo.setHint("100");
            binding.amountThree.setHint(String.valueOf(100 / viewModel.ratio * viewModel.scale));
        } else if (binding.cursorThree.getVisibility() == View.VISIBLE) {
            String third = String.valueOf(binding.amountThree.getText());
            if (!TextUtils.isEmpty(third)) {
                updateRates(binding.amountOne,
                        binding.amountTwo,
                        Double.parseDouble(third), 1 / viewModel.scale, viewModel.ratio / viewModel.scale);
            } else {
                viewModel.setHealth("");
                viewModel.setCareer("");
                viewModel.setFinance("");
            }

            // 更新三个控件的Hint
            binding.amountOne.setHint(String.valueOf(100 / viewModel.scale));
            binding.amountTwo.setHint(String.valueOf(100 / viewModel.scale * viewModel.ratio));
            binding.amountThree.setHint("100");
        }
    }

    /**
     * view1 gets value * fir and view2 gets value * sec, and the callers choose factors that put
     * each result in that slot's currency; for example, value 200 with fir 0.1557 gives about
     * 31.14.
     */
    private void updateRates(TextView view1, TextView view2, double value, double fir, double sec) {
        view1.setText(String.valueOf(value * fir));
        view2.setText(String.valueOf(value * sec));
    }

    // 输入控制
    private void applyInput(TextView text, String src, String key) {
        // src is the field's text with key already appended. For d, dropping two characters
        // removes the key and the last typed character, so "12.5" becomes "12.5d" and then "12.";
        // a field of one character or fewer is not shortened, and the three setters get empty
        // strings instead. For c only the setters run.
        switch (key) {
            case "d":
                if (src.length() > 2) {
                    src = src.substring(0, src.length() - 2);
                    text.setText(src);
                } else {
                    viewModel.setHealth("");
                    viewModel.setCareer("");
                    viewModel.setFinance("");
                }
                break;
            case "c":
                // 更新ViewModel
                viewModel.setHealth("");
                viewModel.setCareer("");
                viewModel.setFinance("");
                break;
            default:
                // 消除0占位
                while (!TextUtils.isEmpty(src) && src.length() > 1) {
                    if ((src.charAt(0) == '0') && (src.charAt(1) == '0')) {
                        if (src.length() > 2) {
                            src = src.substring(1, src.length());
                        } else {
                            src = "0";
                        }
                    } else {
                        break;
                    }
                }

                // A leading dot gets a zero in front, so "." becomes "0." and Double.parseDouble
                // in handleKey can read it.
                if (!TextUtils.isEmpty(src) && src.charAt(0) == '.') {
                    src = "0" + src;
                }

                // A second dot is refused: the field is cut back to just past the first dot, so
                // "1.5." becomes "1.", and a toast is shown.
                if (!TextUtils.isEmpty(src) && src.indexOf(".") != src.lastIndexOf(".")) {
                    text.setText(src.substring(0, src.indexOf(".") + 1));
                    Toast.makeText(this, getString(R.string.individual_check), Toast.LENGTH_SHORT).show();
                    return;
                }

                // Input is capped at 14 characters: a 15th is cut off and the toast text is built
                // around the number 14.
                if (src.length() > 14) {
                    text.setText(src.substring(0, 14));
                    Toast.makeText(this, getString(R.string.individual_check_one) + 14 + getString(R.string.individual_check_two), Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    text.setText(src);
                    break;
                }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Preferences are read first because the saved codes, names and rates seed the view model;
        // on a first run the slots get CNY, USD and EUR and the two default rates.
        preferences = getSharedPreferences("app_tax", MODE_PRIVATE);

        viewModel = new HoroscopeViewModel(
                preferences.getString("title1", "CNY"),
                preferences.getString("title2", "人民币"),
                preferences.getString("title3", "USD"),
                preferences.getString("title4", "美元"),
                preferences.getString("title5", "EUR"),
                preferences.getString("title6", "欧元"),
                "",
                "",
                "");

        // The handler saves the rates as strings, so they are parsed back here; ratio is slot one
        // to slot two and scale is slot one to slot three.
        viewModel.ratio = Double.valueOf(preferences.getString("rate2", "0.1557"));
        viewModel.scale = Double.valueOf(preferences.getString("rate3", "0.1341"));

        // The layout must be set before ButterKnife.bind, which looks up tv_title in the window,
        // and before setModel, so the views show the values loaded above.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_tax_exchange_four);
        ButterKnife.bind(this);
        binding.setClickListener(this);
        binding.setModel(viewModel);

        // 开启动画
        ((AnimationDrawable)binding.cursorOne.getDrawable()).start();

        binding.amountOne.setHint("100");
        binding.amountTwo.setHint(String.valueOf(100 * viewModel.ratio));
        binding.amountThree.setHint(String.valueOf(100 * viewModel.scale));

        binding.nameOne.setSelected(true);
        binding.nameTwo.setSelected(true);
        binding.nameThree.setSelected(true);

        // Flags are drawn from the saved codes right away, before fresh rates arrive.
        updateFlags(binding);

        if (getIntent().hasExtra("title")) {
            tvTitle.setText(getIntent().getStringExtra("title"));
        }

        // The first load uses CODE_FIRST, so its handler case stores both rates and slot one's
        // currency once they arrive.
        loadRates(CODE_FIRST);
    }

    /**
     * Fetches both rates of the current currencies, then sends what (the slot that changed) to
     * the handler.
     */
    private void loadRates(final int what) {
        // The network calls run off the main thread, and results come back only through handler
        // messages; viewModel.ratio and scale are assigned on this thread just before the message
        // is sent.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ExchangeApi api = ApiFactory.create(ExchangeApi.class);
                RateResponse response1;
                RateResponse response2;

                // 如果国旗一与国旗二不同
                if (!viewModel.getTitle().equals(viewModel.getAll())) {
                    // 第一币种对第二币种的汇率
                    response1 = api.getRate(TaxChoose.API_KEY, viewModel.getTitle(), viewModel.getAll());
                } else {
                    // When slots one and two hold the same code, no request is made; a local
                    // response with code 0 and rate 1 is built instead, so ratio becomes 1.
                    response1 = new RateResponse();
                    response1.setCode("0");
                    List<RateItem> list = new ArrayList<>();
                    RateItem item = new RateItem();
                    item.setRate("1");
                    item.setExchange("1");
                    list.add(item);
                    response1.setList(list);
                }

                // 如果国旗二与国旗三不同
                // 第一币种对第三币种的汇率
                if (!viewModel.getAll().equals(viewModel.getWork())) {
                    if (!viewModel.getTitle().equals(viewModel.getWork())) {
                        response2 = api.getRate(TaxChoose.API_KEY, viewModel.getTitle(), viewModel.getWork());
                    } else {
                        response2 = new RateResponse();
                        response2.setCode("0");
                        List<RateItem> list = new ArrayList<>();
                        RateItem item = new RateItem();
                        item.setRate("1");
                        item.setExchange("1");
                        list.add(item);
                        response2.setList(list);
                    }
                } else {
                    response2 = response1;
                }

                // A null response or an empty code counts as a network error, and a code other
                // than "0" on either response counts as a server error; in both cases the rates
                // stay unchanged. On success, the rate of each response's first list item is
                // parsed.
                if (response1 != null && response2 != null && !TextUtils.isEmpty(response1.getCode()) && !TextUtils.isEmpty(response2.getCode())) {
                    if (response1.getCode().equals("0") && response2.getCode().equals("0")) {
                        viewModel.ratio = Double.parseDouble(response1.getList().get(0).getRate());
                        viewModel.scale = Double.parseDouble(response2.getList().get(0).getRate());
                        handler.sendEmptyMessage(what);
                    } else {
                        handler.sendEmptyMessage(MSG_SERVER_ERROR);
                    }
                } else {
                    handler.sendEmptyMessage(MSG_NETWORK_ERROR);
                }
            }
        }).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick (no data or another result code) changes nothing and loads nothing, but
        // the flags are still redrawn.
        if (resultCode == RESULT_OK && data != null) {
            // The picked currency takes the slot that asked for it; then its rates are fetched.
            String code = data.getStringExtra("code");
            String name = data.getStringExtra("name");
            if (requestCode == CODE_FIRST) {
                viewModel.setTitle(code);
                viewModel.setDate(name);
            } else if (requestCode == CODE_SECOND) {
                viewModel.setAll(code);
                viewModel.setLove(name);
            } else if (requestCode == CODE_THIRD) {
                viewModel.setWork(code);
                viewModel.setMoney(name);
            }
            // requestCode doubles as the message code, so the handler saves the slot that was just
            // changed.
            loadRates(requestCode);
        }
        updateFlags(binding);
    }

    /**
     * 0 is never a valid resource id. An unresolved code shows no flag in that slot.
     */
    private void updateFlags(ViewDataBinding binding) {
        // Slots are checked in order: getTitle for flag one, getAll for flag two and getWork for
        // flag three; a missing flag clears the background so the previous flag does not stay.
        int res = CurrencyFlagResolver.getFlagRes(this, viewModel.getTitle());
        if (res != 0) {
            binding.getRoot().findViewById(R.id.national_flag_one).setBackgroundResource(res);
        } else {
            binding.getRoot().findViewById(R.id.national_flag_one).setBackground(null);
        }

        res = CurrencyFlagResolver.getFlagRes(this, viewModel.getAll());
        if (res != 0) {
            binding.getRoot().findViewById(R.id.national_flag_two).setBackgroundResource(res);
        } else {
            binding.getRoot().findViewById(R.id.national_flag_two).setBackground(null);
        }

        res = CurrencyFlagResolver.getFlagRes(this, viewModel.getWork());
        if (res != 0) {
            binding.getRoot().findViewById(R.id.national_flag_three).setBackgroundResource(res);
        } else {
            binding.getRoot().findViewById(R.id.national_flag_three).setBackground(null);
        }
    }

    @Override
    public void onBackPressed() {
        // Closes with the same animation pair as the close view and TaxChoose.
        finish();
        overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
    }
}
