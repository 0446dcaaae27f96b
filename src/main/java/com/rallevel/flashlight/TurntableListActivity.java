/*
 * Shows the stored turntables and returns the one the user picks. The list is loaded from the
 * uuid-keyed JSON map in Prefs. Items can be chosen or deleted, and the add button opens
 * TurntableAddActivity and reloads the list when it succeeds. Results go back under
 * "turnTableBean" as a serialized Catalog. The uuid passed in marks the caller's current
 * turntable; the back button returns it, or the first entry if that uuid is no longer listed.
 */
package com.rallevel.flashlight;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.rallevel.flashlight.skin.BaseActivity;
import com.rallevel.flashlight.util.StringUtils;
import com.rallevel.flashlight.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.adapter.TurntableListAdapter;

import app.model.Catalog;

import com.google.gson.reflect.TypeToken;

import settings.Prefs;

public class TurntableListActivity extends BaseActivity {
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    TurntableListAdapter adapter;
    /**
     * Cleared and refilled in place, never reassigned, so the object passed to the adapter stays
     * the one being updated.
     */
    List<Catalog> turntables = new ArrayList<>();
    public static final int REQUEST_ADD = 10;
    Prefs storage;
    /**
     * An empty string means no current turntable was passed in; the back button then finishes
     * without setting a result.
     */
    String selectedUuid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.turntabel_list_layout);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        if (intent.hasExtra("uuid")) {
            selectedUuid = getIntent().getStringExtra("uuid");
        }
        storage = new Prefs(this);
        setupRecycler();
    }

    /**
     * Leaves the list empty when nothing is stored or the map is empty; otherwise it appends the
     * map's values in the map's iteration order.
     */
    private void loadTurntables() {
        turntables.clear();
        String turntablesJson = storage.getTurntableJson();
        Map<String, Catalog> turntableMap = null;
        if (!StringUtils.isEmpty(turntablesJson)) {
            Gson gson = new Gson();
            turntableMap = gson.fromJson(turntablesJson, new TypeToken<Map<String, Catalog>>() {
            }.getType());
        }
        if (turntableMap != null && turntableMap.size()!=0) {
            turntables.addAll(turntableMap.values());
        }

    }

    private void setupRecycler() {
        loadTurntables();

        adapter = new TurntableListAdapter(this, turntables, new TurntableListAdapter.TurntableListListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // The chosen turntable becomes the current uuid in Prefs and is sent back whole,
                // ending the screen.
                Catalog selected = turntables.get(position);
                storage.setCurrentUuid(selected.getUuid());
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("turnTableBean", selected);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onItemDelete(int position, Catalog catalog) {
                // At least one turntable must remain, so deleting from a one-item list only shows
                // a toast.
                if(turntables.size()<2){
                    ToastUtils.show(TurntableListActivity.this, "至少保留一个");
                    return;
                }
                turntables.remove(position);
                adapter.notifyDataSetChanged();
                // Storage is rewritten from the list at once, so the deletion is kept even if the
                // screen is left without a result.
                saveTurntables();

            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(adapter);
    }
    /**
     * Rebuilds the map from the list in list order, keyed by uuid, and overwrites the stored JSON;
     * an empty list saves an empty map.
     */
    private void saveTurntables(){
        LinkedHashMap<String, Catalog> turntableMap=new LinkedHashMap<>();
        Gson gson = new Gson();
        if(turntables!=null){
            for (int i = 0; i < turntables.size(); i++) {
                Catalog item = turntables.get(i);
                turntableMap.put(item.getUuid(), item);
            }
        }
        String turntablesJson = gson.toJson(turntableMap);
        storage.saveTurntableJson(turntablesJson);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // TurntableAddActivity has already written the new turntable to Prefs, so reloading
        // storage is enough to show it.
        if (requestCode == REQUEST_ADD && resultCode == RESULT_OK) {
            loadTurntables();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @OnClick({R.id.back_bt, R.id.add_bt})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_bt:
                startActivityForResult(new Intent(this, TurntableAddActivity.class), REQUEST_ADD);
                break;
            case R.id.back_bt:
                // With a current uuid, the matching turntable is looked up in the loaded list so
                // the caller gets its latest saved copy. If it was deleted, the first remaining
                // turntable is returned instead.
                if(!StringUtils.isEmpty(selectedUuid)){
                    Catalog catalog=null;
                    for (int i = 0; i < turntables.size(); i++) {
                        Catalog tempCatalog= turntables.get(i);
                        if(selectedUuid.equals(tempCatalog.getUuid())){
                            catalog=tempCatalog;
                            break;
                        }
                    }
                    if(catalog!=null){
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("turnTableBean", catalog);
                        intent.putExtras(bundle);
                        setResult(RESULT_OK, intent);
                    }else{
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("turnTableBean", turntables.get(0));
                        intent.putExtras(bundle);
                        setResult(RESULT_OK, intent);
                    }
                }
                finish();
                break;
        }
    }
}
