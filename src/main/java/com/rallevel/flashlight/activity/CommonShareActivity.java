/*
 * A base activity that handles the action_share menu item by sending a subject and a text through
 * a chooser. All other menu items go to the superclass.
 */
package com.rallevel.flashlight.activity;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MenuItem;

import com.rallevel.flashlight.R;

/**
 * Base of the web screens that can share their page: the share extras, and the menu item
 * action_share, which sends title, text and page address with ACTION_SEND.
 */
public class CommonShareActivity extends AppCompatActivity {

    public static final String shareFlagExtra = "share_flag";
    public static final String titleExtra = "share_title";
    public static final String contentExtra = "share_content";
    public static final String logoUrlExtra = "share_logo_url";

    protected boolean shareFlag;
    protected String title, content, logoUrl;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_share) {
            // The address comes from the intent extra "KEY_URL", not from the share extras named
            // above.
            String url = getIntent().getStringExtra("KEY_URL");
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_SUBJECT, title);
            // With no content the text is just the address; otherwise it is the content, a newline
            // and then the address, so "Hi" and "u" give "Hi\nu".
            send.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(content) ? url : content + "\n" + url);
            // The chooser uses the share title as its heading.
            startActivity(Intent.createChooser(send, title));
            // Returning true marks the item as handled, so the superclass does not see it.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
