/*
 * Runs a three-currency converter screen. The user picks one of three amount fields as active and
 * types on an on-screen keypad, and the other two fields are filled by multiplying with rates held
 * on the model. model.ratio converts currency one into currency two and model.scale converts
 * currency one into currency three; the other directions are derived from them by division.
 * Picking a currency starts a chooser for a result, then loadRates fetches both rates on a worker
 * thread and posts a message to the handler, which saves the slot to the app_tax preferences and
 * recomputes the fields. The active field is known only from which cursor view is visible.
 */
package com.rallevel.flashlight.lifeServices.view;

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

import com.baidu.mobstat.StatService;
import com.rallevel.flashlight.R;
import com.rallevel.flashlight.lifeServices.HoroscopeViewModel;
import com.rallevel.flashlight.lifeServices.TaxChoose;

import model.RateResponse;
import model.RateItem;

import net.ExchangeApi;
import net.ApiFactory;

import util.CurrencyFlagResolver;

import java.util.ArrayList;
import java.util.List;

/**
 * 汇率计算器Activity
 */

public class TaxExchangeActivity extends Activity
        implements View.OnClickListener {
    /**
     * Request codes for the three currency slots. loadRates also sends each one back as the
     * handler's message what, so all five constants here must stay distinct.
     */
    public static final int REQUEST_FIRST = 789;
    public static final int REQUEST_SECOND = 987;
    public static final int REQUEST_THIRD = 897;
    /**
     * Failure messages from loadRates: server error when a response code is not "0", net error
     * when a response is null or its code is empty.
     */
    public static final int MSG_SERVER_ERROR = 798;
    public static final int MSG_NET_ERROR = 978;
    protected ActivityTaxExchangeFourBinding binding;
    protected HoroscopeViewModel model;
    /**
     * The app_tax store opened in onCreate, holding the three codes and names and the two rates,
     * all as strings.
     */
    protected SharedPreferences preferences;
    /**
     * Built during activity construction, so it binds to the main looper and its callback runs on
     * the main thread even though loadRates posts from a worker thread.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            SharedPreferences.Editor editor;
            // The two error messages only toast and return. The three slot messages leave the
            // switch to apply the edits and recompute the fields with the rates loadRates has just
            // set.
            switch (message.what) {
                default:
                    return true;
                case MSG_NET_ERROR:
                    Toast.makeText(TaxExchangeActivity.this,
                            TaxExchangeActivity.this.getString(R.string.net_check), Toast.LENGTH_SHORT).show();
                    return true;
                // Only slot three changed, so its code, its name and the one-to-three rate are
                // saved.
                case REQUEST_THIRD:
                    editor = TaxExchangeActivity.this.preferences.edit();
                    editor.putString("title5", TaxExchangeActivity.this.model.getWork());
                    editor.putString("title6", TaxExchangeActivity.this.model.getMoney());
                    editor.putString("rate3", String.valueOf(TaxExchangeActivity.this.model.scale));
                    break;
                // Slot two changed, so its code, its name and the one-to-two rate are saved, and
                // rate3 keeps its stored value.
                case REQUEST_SECOND:
                    editor = TaxExchangeActivity.this.preferences.edit();
                    editor.putString("title3", TaxExchangeActivity.this.model.getAll());
                    editor.putString("title4", TaxExchangeActivity.this.model.getLove());
                    editor.putString("rate2", String.valueOf(TaxExchangeActivity.this.model.ratio));
                    break;
                case MSG_SERVER_ERROR:
                    Toast.makeText(TaxExchangeActivity.this, TaxExchangeActivity.this.getString(R.string.tax_server), Toast.LENGTH_SHORT).show();
                    return true;
                // Slot one is the base of both rates, so both rates are saved with its code and
                // name. As the last case it reaches apply without a break.
                case REQUEST_FIRST:
                    editor = TaxExchangeActivity.this.preferences.edit();
                    editor.putString("title1", TaxExchangeActivity.this.model.getTitle());
                    editor.putString("title2", TaxExchangeActivity.this.model.getDate());
                    editor.putString("rate2", String.valueOf(TaxExchangeActivity.this.model.ratio));
                    editor.putString("rate3", String.valueOf(TaxExchangeActivity.this.model.scale));
            }
            // apply persists in the background, but the model already holds the new values, so the
            // refresh below does not depend on the write finishing.
            editor.apply();
            TaxExchangeActivity.this.refreshAmounts();
            return true;
        }
    });

    /**
     * Appends a keypad key to the active field, lets applyInput normalise or reject the result,
     * then re-reads the field and fills the other two. Slot one multiplies by ratio and scale
     * directly, while slots two and three first divide by their own rate. For example, with ratio
     * 0.5 and scale 2, typing 10 into slot two gives 10 / 0.5 = 20.0 in slot one and 10 * (2 /
     * 0.5) = 40.0 in slot three.
     */
    private void appendInput(String key) {
        String text;
        if (this.binding.cursorOne.getVisibility() == View.VISIBLE) {
            text = this.binding.amountOne.getText() + key;
            applyInput(this.binding.amountOne, text, key);
            // The field is read again instead of using text, because applyInput may have trimmed
            // it or left it unchanged. An empty field skips the conversion, so parseDouble never
            // gets an empty string.
            if (!TextUtils.isEmpty(this.binding.amountOne.getText()))
                showConverted(this.binding.amountTwo, this.binding.amountThree, Double.parseDouble(this.binding.amountOne.getText().toString()), this.model.ratio, this.model.scale);
        } else if (this.binding.cursorTwo.getVisibility() == View.VISIBLE) {
            text = this.binding.amountTwo.getText() + key;
            applyInput(this.binding.amountTwo, text, key);
            if (!TextUtils.isEmpty(this.binding.amountTwo.getText()))
                showConverted(this.binding.amountOne, this.binding.amountThree,
                        Double.parseDouble(this.binding.amountTwo.getText()
                                .toString()), 1.0 / this.model.ratio, this.model.scale / this.model.ratio);
        } else if (this.binding.cursorThree.getVisibility() == View.VISIBLE) {
            text = this.binding.amountThree.getText() + key;
            applyInput(this.binding.amountThree, text, key);
            if (!TextUtils.isEmpty(this.binding.amountThree.getText()))
                showConverted(this.binding.amountOne, this.binding.amountTwo,
                        Double.parseDouble(this.binding.amountThree.getText()
                                .toString()), 1.0 / this.model.scale, this.model.ratio / this.model.scale);
        }
    }

    /**
     * Runs after new rates arrive. It recomputes the other two fields from the active field, or
     * resets the model's health, career and finance values when that field is empty. It then sets
     * all three hints to what 100 units of the active currency are worth.
     */
    private void refreshAmounts() {
        String text = String.valueOf(this.binding.amountOne.getText());
        if (this.binding.cursorOne.getVisibility() == View.VISIBLE) {
            if (!TextUtils.isEmpty(text)) {
                showConverted(this.binding.amountTwo, this.binding.amountThree, Double.parseDouble(text), this.model.ratio, this.model.scale);
            } else {
                this.model.setHealth("");
                this.model.setCareer("");
                this.model.setFinance("");
            }
            this.binding.amountOne.setHint("100");
            // With ratio 0.5 and scale 2, the hints read 100, 50.0 and 200.0.
            this.binding.amountTwo.setHint(String.valueOf(this.model.ratio * 100.0D));
            this.binding.amountThree.setHint(String.valueOf(this.model.scale * 100.0D));
        } else if (this.binding.cursorTwo.getVisibility() == View.VISIBLE) {
            text = String.valueOf(this.binding.amountTwo.getText());
            if (!TextUtils.isEmpty(text)) {
                showConverted(this.binding.amountOne, this.binding.amountThree,
                        Double.parseDouble(text), 1.0 / this.model.ratio, this.model.scale / this.model.ratio);
            } else {
                this.model.setHealth("");
                this.model.setCareer("");
                this.model.setFinance("");
            }
            // Slot two as base: with ratio 0.5 and scale 2 these hints are 200.0, 100 and 400.0.
            this.binding.amountOne.setHint(String.valueOf(100.0D / this.model.ratio));
            this.binding.amountTwo.setHint("100");
            this.binding.amountThree.setHint(String.valueOf(100.0D / this.model.ratio * this.model.scale));
        } else if (this.binding.cursorThree.getVisibility() == View.VISIBLE) {
            text = String.valueOf(this.binding.amountThree.getText());
            if (!TextUtils.isEmpty(text)) {
                showConverted(this.binding.amountOne, this.binding.amountTwo,
                        Double.parseDouble(text), 1.0 / this.model.scale, this.model.ratio / this.model.scale);
            } else {
                this.model.setHealth("");
                this.model.setCareer("");
                this.model.setFinance("");
            }
            // Slot three as base: 100 / scale in slot one and 100 / scale * ratio in slot two, so
            // scale 2 and ratio 0.5 give 50.0 and 25.0.
            this.binding.amountOne.setHint(String.valueOf(100.0D / this.model.scale));
            this.binding.amountTwo.setHint(String.valueOf(100.0D / this.model.scale * this.model.ratio));
            this.binding.amountThree.setHint("100");
        }
    }

    /**
     * firstView gets amount * firstRate and secondView gets amount * secondRate. Both are printed
     * with String.valueOf, so whole results appear in double form, such as 20.0.
     */
    private void showConverted(TextView firstView, TextView secondView, double amount, double firstRate, double secondRate) {
        firstView.setText(String.valueOf(firstRate * amount));
        secondView.setText(String.valueOf(amount * secondRate));
    }

    /**
     * Writes to view the text the field would hold after key, except for the control keys c and d.
     * The rules run in this order: collapse leading double zeros, put 0 before a leading dot,
     * reject a second dot, then cap the length at 14.
     */
    private void applyInput(TextView view, String text, String key) {
        switch (key) {
            // Clear only resets the three model values and does not write to view here.
            case "c":
                this.model.setHealth("");
                this.model.setCareer("");
                this.model.setFinance("");
                return;
            case "d":
                // drop the appended key and the last entered character
                if (text.length() > 2) {
                    text = text.substring(0, text.length() - 2);
                    view.setText(text);
                    return;
                }

                this.model.setHealth("");
                this.model.setCareer("");
                this.model.setFinance("");
                return;
        }

        // collapse leading zeros
        while (!TextUtils.isEmpty(text) && text.length() > 1 && text.charAt(0) == '0' && text.charAt(1) == '0') {
            if (text.length() > 2) {
                text = text.substring(1, text.length());
                continue;
            }

            text = "0";
        }

        // A field that starts with a dot becomes "0.", which parseDouble later reads as 0.0.
        if ((!TextUtils.isEmpty(text)) && (text.charAt(0) == '.'))
            text = "0" + text;

        // A second dot cuts the field back to the text up to and including the first dot, so
        // "1.5." becomes "1.".
        if ((!TextUtils.isEmpty(text)) && (text.indexOf(".") != text.lastIndexOf("."))) {
            view.setText(text.substring(0, text.indexOf(".") + 1));
            Toast.makeText(this, getString(R.string.individual_check), Toast.LENGTH_SHORT).show();
            return;
        }

        // Text longer than 14 characters keeps its first 14, and the toast states the limit.
        if (text.length() > 14) {
            view.setText(text.substring(0, 14));
            Toast.makeText(this, getString(R.string.individual_check_one) + "14" + getString(R.string.individual_check_two), Toast.LENGTH_SHORT).show();
            return;
        }

        view.setText(text);
    }

    /**
     * A getFlagRes result of 0 clears the flag's background.
     */
    private void updateFlags(ViewDataBinding dataBinding) {
        // Each slot's flag view is found by id from the binding root and set from that slot's
        // current code: getTitle for slot one, getAll for slot two and getWork for slot three.
        int flagRes = CurrencyFlagResolver.getFlagRes(this, this.model.getTitle());
        if (flagRes != 0) {
            dataBinding.getRoot().findViewById(R.id.national_flag_one).setBackgroundResource(flagRes);
        } else {
            dataBinding.getRoot().findViewById(R.id.national_flag_one).setBackground(null);
        }

        flagRes = CurrencyFlagResolver.getFlagRes(this, this.model.getAll());
        if (flagRes != 0) {
            dataBinding.getRoot().findViewById(R.id.national_flag_two).setBackgroundResource(flagRes);
        } else {
            dataBinding.getRoot().findViewById(R.id.national_flag_two).setBackground(null);
        }

        flagRes = CurrencyFlagResolver.getFlagRes(this, this.model.getWork());
        if (flagRes != 0) {
            dataBinding.getRoot().findViewById(R.id.national_flag_three).setBackgroundResource(flagRes);
        } else {
            dataBinding.getRoot().findViewById(R.id.national_flag_three).setBackground(null);
        }
    }

    /**
     * On cancel or missing data nothing is changed or fetched. Otherwise requestCode goes on to
     * loadRates, so the handler message saves the slot that was picked.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The picked currency takes the slot that asked for it and its rates are fetched; then all
        // three flags are redrawn from the model's current codes.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == REQUEST_FIRST) {
                this.model.setTitle(data.getStringExtra("code"));
                this.model.setDate(data.getStringExtra("name"));
            } else if (requestCode == REQUEST_SECOND) {
                this.model.setAll(data.getStringExtra("code"));
                this.model.setLove(data.getStringExtra("name"));
            } else if (requestCode == REQUEST_THIRD) {
                this.model.setWork(data.getStringExtra("code"));
                this.model.setMoney(data.getStringExtra("name"));
            }
            loadRates(requestCode);
        }
        updateFlags(this.binding);
    }

    /**
     * Finishes with the app's own transition pair instead of the default back handling.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
    }

    /**
     * The edit and keypad cases return early. The close button and the three currency pickers
     * reach the shared transition at the end.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.individual_tax) {
            finish();
        } else {
            switch (id) {
                // Selecting a field clears the model's three values, moves the blinking cursor
                // there and sets the hints for that base. The casts require each cursor image to
                // be an AnimationDrawable, and the cursor's visibility is what appendInput and
                // refreshAmounts use to find the active field.
                case R.id.edit_1:
                    this.model.setHealth("");
                    this.model.setCareer("");
                    this.model.setFinance("");
                    this.binding.cursorOne.setVisibility(View.VISIBLE);
                    this.binding.cursorTwo.setVisibility(View.INVISIBLE);
                    this.binding.cursorThree.setVisibility(View.INVISIBLE);
                    ((AnimationDrawable) this.binding.cursorOne.getDrawable()).start();
                    ((AnimationDrawable) this.binding.cursorTwo.getDrawable()).stop();
                    ((AnimationDrawable) this.binding.cursorThree.getDrawable()).stop();
                    this.binding.amountOne.setHint("100");
                    this.binding.amountTwo.setHint(String.valueOf(this.model.ratio * 100.0D));
                    this.binding.amountThree.setHint(String.valueOf(this.model.scale * 100.0D));
                    return;
                case R.id.edit_2:
                    this.model.setHealth("");
                    this.model.setCareer("");
                    this.model.setFinance("");
                    this.binding.cursorOne.setVisibility(View.INVISIBLE);
                    this.binding.cursorTwo.setVisibility(View.VISIBLE);
                    this.binding.cursorThree.setVisibility(View.INVISIBLE);
                    ((AnimationDrawable) this.binding.cursorOne.getDrawable()).stop();
                    ((AnimationDrawable) this.binding.cursorTwo.getDrawable()).start();
                    ((AnimationDrawable) this.binding.cursorThree.getDrawable()).stop();
                    this.binding.amountOne.setHint(String.valueOf(100.0D / this.model.ratio));
                    this.binding.amountTwo.setHint("100");
                    this.binding.amountThree.setHint(String.valueOf(100.0D / this.model.ratio * this.model.scale));
                    return;
                case R.id.edit_3:
                    this.model.setHealth("");
                    this.model.setCareer("");
                    this.model.setFinance("");
                    this.binding.cursorOne.setVisibility(View.INVISIBLE);
                    this.binding.cursorTwo.setVisibility(View.INVISIBLE);
                    this.binding.cursorThree.setVisibility(View.VISIBLE);
                    ((AnimationDrawable) this.binding.cursorOne.getDrawable()).stop();
                    ((AnimationDrawable) this.binding.cursorTwo.getDrawable()).stop();
                    ((AnimationDrawable) this.binding.cursorThree.getDrawable()).start();
                    this.binding.amountOne.setHint(String.valueOf(100.0D / this.model.scale));
                    this.binding.amountTwo.setHint(String.valueOf(100.0D / this.model.scale * this.model.ratio));
                    this.binding.amountThree.setHint("100");
                    return;
                // The chosen code and name return through onActivityResult under this request
                // code.
                case R.id.name_1:
                    // Logs a statistics event before opening the chooser. The other two pickers do
                    // the same with their own labels.
                    StatService.onEvent(this, "第一个汇率选择", "第一个汇率选择");
                    startActivityForResult(new Intent(this, TaxChoose.class), REQUEST_FIRST);
                    break;
                case R.id.name_2:
                    StatService.onEvent(this, "第二个汇率选择", "第二个汇率选择");
                    startActivityForResult(new Intent(this, TaxChoose.class), REQUEST_SECOND);
                    break;
                case R.id.name_3:
                    StatService.onEvent(this, "第三个汇率选择", "第三个汇率选择");
                    startActivityForResult(new Intent(this, TaxChoose.class), REQUEST_THIRD);
                    break;
                case R.id.num_0:
                    appendInput("0");
                    return;
                // Appended as two characters, then handled by the leading-zero rule, so "0"
                // followed by "00" collapses to "0".
                case R.id.num_00:
                    appendInput("00");
                    return;
                case R.id.num_1:
                    appendInput("1");
                    return;
                case R.id.num_2:
                    appendInput("2");
                    return;
                case R.id.num_3:
                    appendInput("3");
                    return;
                case R.id.num_4:
                    appendInput("4");
                    return;
                case R.id.num_5:
                    appendInput("5");
                    return;
                case R.id.num_6:
                    appendInput("6");
                    return;
                case R.id.num_7:
                    appendInput("7");
                    return;
                case R.id.num_8:
                    appendInput("8");
                    return;
                case R.id.num_9:
                    appendInput("9");
                    return;
                // c and d are control keys. applyInput acts on them and never keeps them in the
                // field.
                case R.id.num_c:
                    appendInput("c");
                    return;
                case R.id.num_del:
                    appendInput("d");
                    return;
                case R.id.num_dot:
                    appendInput(".");
                    return;
                default:
                    return;
            }
        }

        // Reached only by the close button and the three picker cases.
        overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // title1/title2, title3/title4 and title5/title6 hold the code and name of currencies one,
        // two and three. Rates are stored as strings.
        this.preferences = getSharedPreferences("app_tax", MODE_PRIVATE);
        // The defaults apply until a choice is saved. The last three arguments start empty.
        this.model = new HoroscopeViewModel(this.preferences.getString("title1", "CNY"), this.preferences.getString("title2", "人民币"), this.preferences.getString("title3", "USD"), this.preferences.getString("title4", "美元"), this.preferences.getString("title5", "EUR"), this.preferences.getString("title6", "欧元"), "", "", "");
        // The rates are parsed back from the strings that the handler stored with String.valueOf.
        this.model.ratio = Double.valueOf(this.preferences.getString("rate2", "0.1557"));
        this.model.scale = Double.valueOf(this.preferences.getString("rate3", "0.1341"));
        // setContentView must come before any binding field is used below.
        this.binding = DataBindingUtil.setContentView(this, R.layout.activity_tax_exchange_four);
        this.binding.setClickListener(this);
        this.binding.setModel(this.model);
        ((AnimationDrawable) this.binding.cursorOne.getDrawable()).start();
        this.binding.amountOne.setHint("100");
        this.binding.amountTwo.setHint(String.valueOf(this.model.ratio * 100.0D));
        this.binding.amountThree.setHint(String.valueOf(this.model.scale * 100.0D));
        this.binding.nameOne.setSelected(true);
        this.binding.nameTwo.setSelected(true);
        this.binding.nameThree.setSelected(true);
        updateFlags(this.binding);
        // Refreshes both rates at start-up. REQUEST_FIRST makes the handler save slot one and both
        // rates.
        loadRates(REQUEST_FIRST);
    }

    /**
     * Fetches both rates of the current currencies, then sends what (the slot that changed) to the
     * handler.
     */
    private void loadRates(final int what) {
        // The network calls run off the main thread, and results reach the UI only through the
        // handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                RateResponse firstResponse;
                RateResponse secondResponse;

                // A new API instance is created on each load.
                ExchangeApi api = ApiFactory.create(ExchangeApi.class);
                // Both lookups pass currency one's code first: one to two here, and one to three
                // below.
                if (!TaxExchangeActivity.this.model.getTitle().equals(TaxExchangeActivity.this.model.getAll())) {
                    firstResponse = api.getRate("YOUR_API_KEY", TaxExchangeActivity.this.model.getTitle(), TaxExchangeActivity.this.model.getAll());
                } else {
                    // same currency: rate is 1
                    firstResponse = new RateResponse();
                    firstResponse.setCode("0");
                    List<RateItem> items = new ArrayList<>();
                    RateItem item = new RateItem();
                    item.setExchange("1");
                    item.setRate("1");
                    items.add(item);
                    firstResponse.setList(items);
                }

                // When slots two and three hold the same code, the first response is reused, so
                // scale ends equal to ratio without a second call.
                if (TaxExchangeActivity.this.model.getAll().equals(TaxExchangeActivity.this.model.getWork())) {
                    secondResponse = firstResponse;
                } else if (!TaxExchangeActivity.this.model.getTitle().equals(TaxExchangeActivity.this.model.getWork())) {
                    secondResponse = api.getRate("YOUR_API_KEY", TaxExchangeActivity.this.model.getTitle(), TaxExchangeActivity.this.model.getWork());
                } else {
                    secondResponse = new RateResponse();
                    secondResponse.setCode("0");
                    List<RateItem> items = new ArrayList<>();
                    RateItem item = new RateItem();
                    item.setExchange("1");
                    item.setRate("1");
                    items.add(item);
                    secondResponse.setList(items);
                }

                // A null response or an empty code counts as a network failure and leaves ratio
                // and scale unchanged.
                if ((firstResponse == null) || (secondResponse == null) || (TextUtils.isEmpty(firstResponse.getCode())) || (TextUtils.isEmpty(secondResponse.getCode()))) {
                    TaxExchangeActivity.this.handler.sendEmptyMessage(MSG_NET_ERROR);
                    return;
                }
                // Code "0" on both responses means success. The rates are set here, then the
                // slot's code saves them and refreshes the fields on the main thread. Any other
                // code shows the server toast.
                if ((firstResponse.getCode().equals("0")) && (secondResponse.getCode().equals("0"))) {
                    // Only the first list item's rate is read from each response. Both fields are
                    // set on this worker thread before the message is sent.
                    TaxExchangeActivity.this.model.ratio = Double.parseDouble(firstResponse.getList().get(0).getRate());
                    TaxExchangeActivity.this.model.scale = Double.parseDouble(secondResponse.getList().get(0).getRate());
                    TaxExchangeActivity.this.handler.sendEmptyMessage(what);
                } else {
                    TaxExchangeActivity.this.handler.sendEmptyMessage(MSG_SERVER_ERROR);
                }
            }
        }).start();
    }
}
