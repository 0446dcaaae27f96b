package android.databinding.adapters;

import android.text.TextUtils;
import android.widget.TextView;

/**
 * Stand-in for the data-binding adapters' TextViewBindingAdapter (in an AAR not served on Maven
 * Central), its text setter only: writes the text only when it differs, a null text counting as empty.
 */
public class TextViewBindingAdapter {

    public static void setText(TextView view, CharSequence text) {
        CharSequence old = view.getText();
        if (text == null) {
            text = "";
        }
        if (!TextUtils.equals(old, text)) {
            view.setText(text);
        }
    }
}
