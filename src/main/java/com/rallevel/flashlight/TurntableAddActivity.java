/*
 * Lets the user build a new turntable or edit one passed in under "turnTableBean", stored as a
 * Catalog of weighted, colored text entries. onCreate picks or creates the Catalog, and setupViews
 * copies its title and entries into the views and the working list shown by the RecyclerView. Rows
 * are added one at a time with the add button, or in bulk through TurntableMoreAddActivity, whose
 * comma-separated text comes back through onActivityResult. Saving checks the title and entries,
 * merges the Catalog by uuid into the JSON map kept by Prefs, and finishes with RESULT_OK.
 */
package com.rallevel.flashlight;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.rallevel.flashlight.skin.BaseActivity;
import com.rallevel.flashlight.util.StringUtils;
import com.rallevel.flashlight.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import app.adapter.TurntableChildAdapter;

import app.model.Catalog;

import com.google.gson.reflect.TypeToken;

import settings.Prefs;

public class TurntableAddActivity extends BaseActivity {

    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.edit_title_text)
    EditText editTitleText;
    /**
     * Working list given to the adapter; every add or remove here is followed by a matching notify
     * call so the RecyclerView stays in step.
     */
    List<Catalog.CatalogEntry> items = new ArrayList<>();
    List<Catalog.CatalogEntry> originalItems = new ArrayList<>();
    TurntableChildAdapter adapter;
    Catalog turntable;
    /**
     * True only when a Catalog arrived in the intent; setupViews uses it to switch the header
     * text.
     */
    boolean isEditing = false;
    public static final int REQUEST_ADD_MORE = 1;

    /**
     * Hex color strings for entries, 26 in all. A new blank turntable uses index 0, and rows added
     * later draw a random index below 18, so only the first 18 are picked that way.
     */
    public static String[] COLORS = new String[]{"#f09701", "#17b1c2", "#f5c14f", "#8b8dd5", "#f9605b",
            "#02cc60", "#7920c0", "#e6399b", "#84aa77", "#db67e5", "#658ce5", "#dba163", "#4dae52", "#9f5ed1",
            "#d99e9c", "#00c7b7", "#f57517", "#4667e0", "#d8b225", "#e593ac", "#ad685a", "#ef2a6b", "#e5915c",
            "#d692e0", "#8292b8", "#735b87"};

    private void setupViews() {
        if (isEditing) {
            titleText.setText("编辑转盘");
        }
        // items is cleared before it is filled, so it holds exactly the Catalog's entries.
        if (turntable != null) {
            items.clear();
            items.addAll(turntable.getEntries());
            originalItems.addAll(turntable.getEntries());
        }
        editTitleText.setText(turntable.getTitle());
        adapter = new TurntableChildAdapter(this, items, new TurntableChildAdapter.OnChildItemEditListener() {
            @Override
            public void onChildItemEdit(int id, Catalog.CatalogEntry item) {
                // Removes the row at position id. After notifyItemRemoved, the rows that moved up
                // are rebound so their positions match: with 5 rows and id 1 the list shrinks to 4
                // and rows 1 to 3 are refreshed. Removing the last row (id equals the new size)
                // needs no range refresh.
                items.remove(id);
                adapter.notifyItemRemoved(id);
                if (id != items.size()) {
                    adapter.notifyItemRangeChanged(id, (items.size() - id));
                }
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.getRecycledViewPool()
                .setMaxRecycledViews(0, 0); //设置不启用缓存的Item
        mRecyclerView.setAdapter(adapter);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.turntabel_add_layout);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        // An incoming Catalog means edit mode; without one a fresh Catalog is built, so setupViews
        // always has a turntable to read.
        if (intent.hasExtra("turnTableBean")) {
            turntable = (Catalog) intent.getExtras().getSerializable("turnTableBean");
            isEditing = true;
        } else {
            isEditing = false;
            turntable = new Catalog();
            // A random UUID without dashes is 32 hex characters; its last 16 become this
            // turntable's key in the stored map.
            String no = UUID.randomUUID().toString().replaceAll("-", "");
            no =  no.substring(no.length() - 16);
            turntable.setUuid(no);
            // A new turntable starts with one empty entry of weight 1 in the first color, giving
            // the user a row to type into.
            List<Catalog.CatalogEntry> entryList = new ArrayList<>();
            Catalog.CatalogEntry item = new Catalog.CatalogEntry();
            item.setDescription("");
            item.setWeight(1);
            item.setColor(COLORS[0]);
            entryList.add(item);
            turntable.setEntries(entryList);
        }
        // Must run after the Catalog is chosen, since it copies that Catalog's title and entries
        // into the views.
        setupViews();
    }

    /**
     * Reads, changes and writes back the whole stored map. The JSON is parsed into a LinkedHashMap
     * keyed by uuid, and an empty map is used when nothing is stored or parsing yields null.
     */
    private void saveTurntable() {
        Gson gson = new Gson();
        Prefs mStorage = new Prefs(this);
        String turntablesJson = mStorage.getTurntableJson();
        LinkedHashMap<String, Catalog> turntables = null;
        if (!StringUtils.isEmpty(turntablesJson)) {
            turntables = gson.fromJson(turntablesJson, new TypeToken<LinkedHashMap<String, Catalog>>() {
            }.getType());
        }
        if (turntables == null) {
            turntables = new LinkedHashMap<>();
        }
        // put replaces an entry with the same uuid, so an edit overwrites the turntable and keeps
        // its place in LinkedHashMap order, while a new uuid is appended at the end.
        turntables.put(turntable.getUuid(), turntable);
        turntablesJson = gson.toJson(turntables);
        mStorage.saveTurntableJson(turntablesJson);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is read only on RESULT_OK; TurntableMoreAddActivity always puts its text under
        // "text" in that case.
        if (requestCode == REQUEST_ADD_MORE && resultCode == RESULT_OK) {
            String value = data.getStringExtra("text");
            String[] split;
            // Text with full-width commas becomes one entry per piece; otherwise the whole text is
            // one entry. For "a，，b" split gives "a", "" and "b", the empty piece is skipped, and
            // two rows are added.
            if (value.contains("，")) {
                split = value.split("，");
            } else {
                split = null;
            }
            if (split != null) {
                for (int i = 0; i < split.length; i++) {
                    if (StringUtils.isEmpty(split[i])) {
                        continue;
                    }
                    Catalog.CatalogEntry item = new Catalog.CatalogEntry();
                    item.setDescription(split[i]);
                    Random mRandom = new Random();
                    // Picks one of the first 18 colors at random; the length check falls back to
                    // the first color if the array were shorter than the drawn index.
                    int index = mRandom.nextInt(18);
                    if (COLORS.length > index) {
                        item.setColor(COLORS[index]);
                    } else {
                        item.setColor(COLORS[0]);
                    }
                    item.setWeight(1);
                    items.add(item);
                }

            } else {
                Catalog.CatalogEntry item = new Catalog.CatalogEntry();
                item.setDescription(value);
                Random mRandom = new Random();
                int index = mRandom.nextInt(18);
                if (COLORS.length > index) {
                    item.setColor(COLORS[index]);
                } else {
                    item.setColor(COLORS[0]);
                }
                item.setWeight(1);
                items.add(item);
            }
            // A full refresh, because any number of rows may have been appended.
            adapter.notifyDataSetChanged();
        }
    }

    @OnClick({R.id.back_bt, R.id.add_bt, R.id.add_more_bt, R.id.save_bt})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_bt:
                // Appends a blank row with a random color and weight 1, then scrolls so the new
                // last row is visible.
                Catalog.CatalogEntry item = new Catalog.CatalogEntry();
                item.setDescription("");
                Random mRandom = new Random();
                int index = mRandom.nextInt(18);
                if (COLORS.length > index) {
                    item.setColor(COLORS[index]);
                } else {
                    item.setColor(COLORS[0]);
                }
                item.setWeight(1);
                items.add(item);
                int scrollIndex = items.size() - 1;
                adapter.notifyItemInserted(scrollIndex);
                mRecyclerView.scrollToPosition(scrollIndex);
                break;
            case R.id.add_more_bt:
                startActivityForResult(new Intent(this, TurntableMoreAddActivity.class), REQUEST_ADD_MORE);
                break;
            case R.id.back_bt:
                finish();
                break;
            case R.id.save_bt:
                // Checks run in order, and each failure shows a toast and returns without saving:
                // empty title, no rows, every row blank, then duplicate descriptions.
                String title = editTitleText.getText().toString();
                String msg = null;
                if (StringUtils.isEmpty(title)) {
                    msg = "标题不能为空";
                    ToastUtils.show(this, msg);
                    return;
                }
                if (items == null || items.size() == 0) {
                    msg = "转盘不能没有选项";
                    ToastUtils.show(this, msg);
                    return;
                }
                // Blank rows are dropped rather than rejected, so only rows with text are saved.
                List<Catalog.CatalogEntry> allItem = new ArrayList<>();
                for (int i = 0; i < items.size(); i++) {
                    Catalog.CatalogEntry tempItem = items.get(i);
                    if (StringUtils.isEmpty(tempItem.getDescription())) {
                        continue;
                    }
                    allItem.add(tempItem);
                }
                if (allItem.size() == 0) {
                    msg = "选项不能为空";
                    ToastUtils.show(this, msg);
                    return;
                }
                // Duplicates are found by comparing set size with list size. Rows "a", "", "a"
                // leave "a", "a", whose set has one element against two rows, so saving is
                // refused.
                Set<String> wordset = new HashSet<>();
                for (int i = 0; i < allItem.size(); i++) {
                    wordset.add(allItem.get(i).getDescription());
                }
                if (wordset.size() != allItem.size()) {
                    msg = "存在相同选项";
                    ToastUtils.show(this, msg);
                    return;
                }
                // The title and filtered entries are written into the Catalog before saveTurntable
                // serializes it.
                turntable.setTitle(title);
                turntable.setEntries(allItem);
                saveTurntable();
                // No data is returned; the list screen reloads the stored map itself on RESULT_OK.
                setResult(RESULT_OK);
                finish();
                break;
        }
    }


}
