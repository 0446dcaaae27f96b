/*
 * Binds a list of UserInfo recordings to rows that show name, date, duration and a check box, and
 * plays a row's file when it is tapped. getView reuses rows through a view holder and installs the
 * ListView's item click listener on every call. A click toggles the row's box, copies the state
 * into the item, notifies changeListener, then stops or swaps the shared MediaPlayer.
 * selectedPosition remembers the row last started, so tapping the playing row again only stops it.
 */
package com.rallevel.flashlight.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import app.model.UserInfo;

import com.rallevel.flashlight.R;

import java.io.File;
import java.util.List;

public class SoundListAdapter extends BaseAdapter {

	private List<UserInfo> items;
	private Context context;
	/**
	 * The adapter installs its own item click listener on this ListView, which replaces any
	 * listener set elsewhere.
	 */
	private ListView listView;
	/**
	 * This field can be replaced inside the click handler; when a new file is played, the player
	 * given to the constructor is released there.
	 */
	private MediaPlayer player;
	private SoundListChangeListener changeListener;

	public interface SoundListChangeListener {
		void onDataChanged();
	}

	public SoundListAdapter(List<UserInfo> items, Context context, ListView listView, MediaPlayer player, SoundListChangeListener changeListener) {
		this.items = items;
		this.context = context;
		this.listView = listView;
		this.player = player;
		this.changeListener = changeListener;
	}

	@Override
	public int getCount() {
		// A null list shows as empty; the other methods index items directly.
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the row id.
		return position;
	}

    /**
     * Row whose sound was last started; -1 means none.
     */
    private int selectedPosition = -1;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        SoundItemViewHolder viewHolder;

        // Inflation and findViewById run only for new rows; a recycled row carries its holder in
        // its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.sound_listview_item, parent, false);

            viewHolder = new SoundItemViewHolder();
            viewHolder.nameView = convertView.findViewById(R.id.tv_name);
            viewHolder.dateView = convertView.findViewById(R.id.tv_date);
            viewHolder.timeView = convertView.findViewById(R.id.tv_time);
            viewHolder.deleteBox = convertView.findViewById(R.id.ch_delete);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SoundItemViewHolder)convertView.getTag();
        }

        UserInfo item = items.get(position);
        viewHolder.nameView.setText(item.getName());
        viewHolder.dateView.setText(item.getDate());
        viewHolder.timeView.setText(item.getDuration());
        // The check state is read from the item, so a recycled row shows the box of its new item.
        viewHolder.deleteBox.setChecked(item.isChecked());

        // Each getView call replaces the listener with an equivalent one; the handler uses only
        // clickedPosition and the shared fields, not the position of this row.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View itemView, int clickedPosition, long id) {
                // itemView is the clicked row, whose tag holds the holder set when the row was
                // created.
                SoundItemViewHolder selectViewHolder = (SoundItemViewHolder)itemView.getTag();
                selectViewHolder.deleteBox.toggle();
                items.get(clickedPosition).setChecked(selectViewHolder.deleteBox.isChecked());
                changeListener.onDataChanged();

                // Trace: row 2 is playing and row 2 is tapped, so the player stops, the position
                // matches and the handler returns, leaving it stopped. If row 4 is tapped instead,
                // the player stops, selectedPosition becomes 4, and row 4's file is loaded and
                // started.
                if(player!=null&&player.isPlaying()){
					player.stop();
					if (selectedPosition == clickedPosition) {
						return;
					}
					selectedPosition = clickedPosition;

					// An item with no path or an empty path ends the click after the box and
					// selection are updated, without creating a player.
					if (items ==null || items.get(clickedPosition) == null || items.get(clickedPosition).getPath() == null || items.get(clickedPosition).getPath().equals("")) {
						return;
					}
					File file = new File(items.get(clickedPosition).getPath());
					Uri fileUri = null;
					// From Android N the URI comes from the FileProvider under this authority;
					// older versions use a plain file URI.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
						fileUri = FileProvider.getUriForFile(context, "com.rallevel.flashlight.fileProvider", file);
					} else {
						fileUri = Uri.fromFile(file);
					}

					if (player != null) {
						player.release();
					}
					// MediaPlayer.create returns a prepared player, or null on failure; a null
					// player skips start here, and on the next click the playing check is skipped.
					player = MediaPlayer.create(context, fileUri);
					if (player == null) {
						return;
					}
				}else {
					// When nothing is playing, the tapped row always starts, even when it is the
					// row last started. For example, row 2 was stopped by a second tap, and a
					// third tap plays it from the beginning.
					selectedPosition = clickedPosition;
					if (items ==null || items.get(clickedPosition) == null || items.get(clickedPosition).getPath() == null || items.get(clickedPosition).getPath().equals("")) {
						return;
					}
					File file = new File(items.get(clickedPosition).getPath());
					Uri fileUri = null;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
						fileUri = FileProvider.getUriForFile(context, "com.rallevel.flashlight.fileProvider", file);
					} else {
						fileUri = Uri.fromFile(file);
					}

					if (player != null) {
						player.release();
					}
					player = MediaPlayer.create(context, fileUri);
					if (player == null) {
						return;
					}
				}

				player.start();
            }
        });

        return convertView;
    }

	/**
	 * Stops playback only when the given row is the one last started and it is still playing.
	 */
	public void stopPlayingAt(int position) {
    	if (player != null && player.isPlaying() && selectedPosition == position) {
			player.stop();
		}
	}

	/**
	 * Stop playing sounds and release resources.
	 */
	public void releasePlayer() {
		// Exceptions from stop or release are printed and not rethrown.
		try {
			if (player != null) {
				if (player.isPlaying()) player.stop();
				player.release();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	class SoundItemViewHolder {
        TextView nameView;
        TextView dateView;
        TextView timeView;
        CheckBox deleteBox;
    }
}
