/*
 * Hosts a spinning prize wheel whose slots come from a catalog stored in preferences as JSON,
 * seeded once from a built-in JSON array on first run. onCreateView seeds the data, then loads the
 * chosen catalog into wheelItems, where each entry fills as many slots as its weight, and
 * setupWheel hands those slots to WheelSurfView. A spin either picks any slot at random or, when
 * repeats are off, draws from remainingItems so each description wins once until a reset. The
 * spinning flag, music and vibration tie the start and end callbacks together, and the list screen
 * can swap the catalog through onActivityResult.
 */
package com.rallevel.flashlight.fragment;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.rallevel.flashlight.R;
import com.rallevel.flashlight.TurntableAddActivity;
import com.rallevel.flashlight.TurntableListActivity;
import com.rallevel.flashlight.TurntableSettingActivity;
import com.rallevel.flashlight.util.StringUtils;
import com.rallevel.flashlight.util.ToastUtils;
import com.rallevel.flashlight.widget.wheelTurntable.view.WheelSurfView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import settings.Prefs;

import listener.RotateListener;

import app.model.Catalog;
import app.model.Catalog.CatalogEntry;

import com.google.gson.reflect.TypeToken;

public class TurntableFragment extends Fragment {

    /**
     * Must match the check in onActivityResult so only results from the list screen replace the
     * current catalog.
     */
    private static final int REQUEST_CODE = 100;
    /**
     * JSON array of objects, each with a "question" string and an "answer" string array; read by
     * saveDefaultData only.
     */
    String           defaultData = "[{\"question\":\"今天中午吃什么\",\"answer\":[\"黄焖鸡米饭\",\"牛肉拉面\",\"水饺\",\"烤肉饭\",\"牛肉汤\",\"米线\",\"肯德基\",\"麻辣香锅\"]},{\"question\":\"晚饭吃点什么呢\",\"answer\":[\"酸辣粉\",\"烤冷面\",\"鸭血粉丝汤\",\"黄焖鸡米饭\",\"鸡排饭\",\"米线\",\"蔬菜沙拉\",\"不吃了减肥\"]},{\"question\":\"明天约会去干点啥\",\"answer\":[\"看个电影\",\"去游乐场玩\",\"一起打台球\",\"小吃街吃一圈\",\"一起去爬山\",\"看个展览\",\"学习做陶艺\"]},{\"question\":\"我要喝哪个奶茶\",\"answer\":[\"喜茶\",\"奈雪的茶\",\"茶颜悦色\",\"一点点\",\"coco奶茶\",\"益禾堂\",\"蜜雪冰城\",\"快乐柠檬\"]},{\"question\":\"假期去哪个城市玩\",\"answer\":[\"北京\",\"杭州\",\"济南\",\"上海\",\"青岛\",\"厦门\",\"哈尔滨\",\"深圳\"]},{\"question\":\"聚餐去吃什么\",\"answer\":[\"火锅\",\"自助餐\",\"烤鱼\",\"新疆菜\",\"烧烤\",\"东北菜\"]},{\"question\":\"谁去食堂买饭\",\"answer\":[\"老大\",\"老二\",\"老三\",\"老四\",\"老五\",\"老六\"]},{\"question\":\"周六干点嘛\",\"answer\":[\"图书馆认真看书\",\"打篮球\",\"去自习室自习\",\"约TA去逛街、看电影\",\"宿舍打游戏\",\"宅着追剧\",\"睡懒觉\"]},{\"question\":\"真心话大冒险之真心话\",\"answer\":[\"你的初吻是几岁\",\"第一个喜欢的异性叫什么名字\",\"做过最丢脸的事情\",\"你会不会在意ta的过去\",\"你最害怕的事情或东西\",\"当过第三者没有\",\"晚上睡觉喜欢裸睡吗\"]},{\"question\":\"真心话大冒险之大冒险\",\"answer\":[\"大声喊：“我是猪，我是猪，我真的是猪！\",\"搭讪一个陌生人\",\"做个性感的表情或动作\",\"任选个异性夸赞一分钟\",\"对着杯子表白一分钟\",\"随便打电话给异性说晚安\",\"大声唱首儿歌\"]}]";
    @BindView(R.id.title_text)
    TextView         titleText;
    @BindView(R.id.result_text)
    TextView         resultText;
    /**
     * True from the moment a rotation starts until onRotateEnd fires, so taps during a spin are
     * ignored.
     */
    boolean          spinning    = false;
    Catalog          currentTurntable;
    /**
     * One element per slot; an entry with weight 3 appears three times, so slot positions here are
     * the indexes passed to rotateTo.
     */
    List<CatalogEntry> wheelItems = new ArrayList<>();
    /**
     * Slots still eligible when repeats are off; refilled from wheelItems by setupWheel and shrunk
     * on each spin.
     */
    List<CatalogEntry> remainingItems = new ArrayList<>();
    WheelSurfView    wheelSurfView;
    View             rootView;
    /**
     * Created in saveDefaultData, which therefore has to run before loadTurntableData or any spin.
     */
    Prefs            prefs;
    MediaPlayer      mediaPlayer;

    @OnClick({R.id.setting_bt, R.id.list_bt,R.id.reverse_text})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.setting_bt:
                Intent settingIntent = new Intent(getContext(), TurntableSettingActivity.class);
                getContext().startActivity(settingIntent);
                break;
            // The current catalog's uuid is passed as the "uuid" extra when one is loaded; the
            // list screen's answer arrives in onActivityResult.
            case R.id.list_bt:
                Intent addIntent = new Intent(getContext(), TurntableListActivity.class);
                if(currentTurntable!=null){
                    addIntent.putExtra("uuid",currentTurntable.getUuid());
                }
                startActivityForResult(addIntent, REQUEST_CODE);
                break;
            case R.id.reverse_text:
                // Reset: clears the shown result, rebuilds the wheel views, then refills
                // remainingItems with every slot through setupWheel. With no slots stored the wheel
                // is left unset, as on a start with empty data.
                resultText.setText("????");
                if (wheelSurfView != null) {
                    wheelSurfView.buildViews();
                }
                if (wheelItems.size() > 0) {
                    setupWheel();
                }
                break;
        }
    }

    /**
     * Resets the no-repeat pool, passes the slot list and slot count to the wheel and installs a
     * fresh rotate listener, replacing any earlier one.
     */
    public void setupWheel() {
        remainingItems.clear();
        remainingItems.addAll(wheelItems);
        WheelSurfView.WheelSurfConfig config = new WheelSurfView.WheelSurfConfig().setData(wheelItems)
                .setType(1).setTypeNum(wheelItems.size()).setVarTime(100)
                .setMinTimes(6).build();
        wheelSurfView.setConfig(config);
        wheelSurfView.setRotateListener(new RotateListener() {
            @Override
            public void onRotateUpdate(ValueAnimator animator) {

            }

            @Override
            public void onRotateEnd(int position, String result) {
                spinning=false;
                resultText.setText(result);
                vibrate();
                stopBackgroundMusic();
            }

            @Override
            public void onRotateStart(ImageView pointer) {
                // A second tap while a spin is running would start another rotation and restart
                // the music.
                if (spinning) {
                    return;
                }
                int index=0;
                // No-repeat mode, worked through: slots [A, A, B] with A drawn at index 1 removes
                // that copy and then the other A, leaving [B]; the loop below finds A's first
                // slot, 0, so the wheel lands on an A slot.
                if(!prefs.isRepeat()){
                    if (remainingItems == null || remainingItems.size() == 0 ) {
                        ToastUtils.show(getContext(),"已无可选项请重置转盘");
                        return;
                    }
                    Random random = new Random();
                    int cIndex = random.nextInt(remainingItems.size());
                    CatalogEntry entry = remainingItems.remove(cIndex);
                    // drop every other copy of the drawn entry so it cannot come up again
                    if (remainingItems.size() > 0) {
                        for (int i = remainingItems.size() - 1; i >= 0; i--) {
                            CatalogEntry centry = remainingItems.get(i);
                            if (entry.getDescription().equals(centry.getDescription())) {
                                remainingItems.remove(i);
                            }
                        }
                    }

                    // Matches by description, not by reference, and stops at the first hit, so the
                    // wheel always lands on the lowest slot of the drawn entry.
                    for(int i=0;i<wheelItems.size();i++){
                        CatalogEntry centry = wheelItems.get(i);
                        if (entry.getDescription().equals(centry.getDescription())) {
                            index=i;
                            break;
                        }
                    }
                }else{
                    // Repeat mode picks uniformly over slots, so an entry's chance is its weight
                    // over the slot total; with [A, A, B], A wins two times in three.
                    Random random = new Random();
                    index = random.nextInt(wheelItems.size());
                }
                wheelSurfView.rotateTo(index);
                playBackgroundMusic();
                spinning=true;
            }
        });
    }

    /**
     * Buzzes for 50 ms, only when the vibrate preference is on.
     */
    public void vibrate() {
        if(prefs.isVibrate()){
            Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(50);
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // On a non-null catalog the title and result reset at once; if it has no entries
                // the method returns there, leaving the previous slots on the wheel.
                currentTurntable = (Catalog) data.getExtras().getSerializable("turnTableBean");
                if (currentTurntable != null) {
                    titleText.setText(currentTurntable.getTitle());
                    resultText.setText("????");
                    List<CatalogEntry> entries = currentTurntable.getEntries();
                    if (entries == null || entries.size() == 0) {
                        return;
                    }
                    wheelItems.clear();
                    for (int i = 0; i < entries.size(); i++) {
                        CatalogEntry entry = entries.get(i);
                        int weight = entry.getWeight();
                        // A weight of 0 still gives the entry one slot, so no entry vanishes from
                        // the wheel.
                        if(weight==0)weight=1;
                        for(int j=0;j<weight;j++){
                            wheelItems.add(entry);
                        }
                    }
                    // The wheel is rebuilt only once its view exists, so the new slots show only
                    // after onCreateView has run.
                    if (wheelItems != null && wheelSurfView != null) {
                        if (wheelSurfView != null) {
                            wheelSurfView.buildViews();
                        }
                        setupWheel();
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view and its bindings are kept for the fragment's lifetime, so a recreated
        // view reuses them instead of binding twice.
        if (rootView == null) {
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.turntable_fragment_layout, container,
                    false);
            ButterKnife.bind(this, rootView);
            wheelSurfView = rootView.findViewById(R.id.wheelSurfView);
        }
        // Seeding must precede loading: it creates prefs and, on first run, writes the data that
        // loading then reads.
        saveDefaultData();
        loadTurntableData();

        return rootView;
    }

    /**
     * Runs its body only while the first-run flag is set and clears the flag first, so the sample
     * data is written at most once.
     */
    private void saveDefaultData() {

        prefs = new Prefs(getContext());
        if (prefs.isFirstRun()) {
            prefs.setFirstRun(false);
        } else {
            return;
        }
        try {
            LinkedHashMap<String, Catalog> dataMap = new LinkedHashMap<>();
            JSONArray jsonArray = new JSONArray(defaultData);
            for (int i = 0; i < jsonArray.length(); i++) {
                // A random UUID without hyphens is 32 hex characters; the last 16 become the
                // catalog key, which is also its uuid.
                String uuid = UUID.randomUUID().toString().replaceAll("-", "");
                uuid = uuid.substring(uuid.length() - 16);
                Catalog turntableBean = new Catalog();
                turntableBean.setUuid(uuid);

                JSONObject jsonobject = jsonArray.getJSONObject(i);
                String title = jsonobject.getString("question");
                turntableBean.setTitle(title);

                JSONArray answer = jsonobject.getJSONArray("answer");

                List<CatalogEntry> entries = new ArrayList<>();

                for (int j = 0; j < answer.length(); j++) {
                    CatalogEntry entry = new CatalogEntry();
                    String description = answer.getString(j);
                    entry.setDescription(description);
                    entry.setWeight(1);
                    // Entry colours follow the answer's position in its array, so every catalog
                    // starts with the same colour order.
                    entry.setColor(TurntableAddActivity.COLORS[j]);
                    entries.add(entry);
                }
                turntableBean.setEntries(entries);
                dataMap.put(uuid, turntableBean);
            }


            Gson gson = new Gson();
            String json = gson.toJson(dataMap);
            // Stored as one JSON object keyed by uuid; the insertion order of the LinkedHashMap is
            // the order loadTurntableData later sees.
            prefs.saveTurntableJson(json);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Chooses the catalog whose uuid matches the saved current uuid, otherwise the first one, then
     * expands its entries into slots and sets up the wheel; empty or missing data leaves the wheel
     * unset.
     */
    private void loadTurntableData() {
        Map<String, Catalog> dataMap = null;
        String catalogJson = prefs.getTurntableJson();
        if (!StringUtils.isEmpty(catalogJson)) {
            Type type = new TypeToken<Map<String, Catalog>>() {
            }.getType();
            dataMap = new Gson().fromJson(catalogJson, type);
        }
        if (dataMap == null || dataMap.size() == 0) {
            return;
        }
        List<Catalog> catalogList = new ArrayList<>(dataMap.values());
        String currentUuid = prefs.getCurrentUuid();
        if (!StringUtils.isEmpty(currentUuid)) {
            for (int i = 0; i < catalogList.size(); i++) {
                Catalog bean = catalogList.get(i);
                if (currentUuid.equals(bean.getUuid())) {
                    currentTurntable = bean;
                    break;
                }
            }
            // When no uuid matches, a catalog already held from an earlier call is kept; only a
            // null one falls back to the first.
            if (currentTurntable == null) {
                currentTurntable = catalogList.get(0);
            }
        } else {
            currentTurntable = catalogList.get(0);
        }
        if (currentTurntable == null) {
            return;
        }
        List<CatalogEntry> entries = currentTurntable.getEntries();
        if (entries == null || entries.size() == 0) {
            return;
        }
        // each entry takes as many slots on the wheel as its weight
        wheelItems.clear();
        for (int i = 0; i < entries.size(); i++) {
            CatalogEntry entry = entries.get(i);
            int weight = entry.getWeight();
            if(weight==0)weight=1;
            for(int j=0;j<weight;j++){
                wheelItems.add(entry);
            }
        }
        titleText.setText(currentTurntable.getTitle());
        setupWheel();
    }

    /**
     * With sound off it also stops any playing loop, then returns without playing.
     */
    private void playBackgroundMusic() {
        if(!prefs.isVoice()){
            stopBackgroundMusic();
            return;
        }
        if(mediaPlayer==null){
            mediaPlayer=new MediaPlayer();
        }

        try {
            // The player is reused between spins, and a new data source can only be set after
            // reset returns it to the idle state.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(getContext(), Uri.parse("android.resource://" + getActivity().getPackageName() + "/" + R.raw.turntable_music));
            mediaPlayer.prepare();
            // Loops until onRotateEnd calls stopBackgroundMusic, so the sound lasts exactly as
            // long as the spin.
            mediaPlayer.setLooping(true);
            mediaPlayer.start();

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void stopBackgroundMusic() {
        if(mediaPlayer!=null){
            mediaPlayer.stop();
            // A released player cannot be used again, so the field is cleared and the next spin
            // creates a new one.
            mediaPlayer.release();
            mediaPlayer=null;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a loop still playing if the fragment is destroyed mid-spin.
        stopBackgroundMusic();

    }

}
