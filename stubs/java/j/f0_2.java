package j;

import android.text.TextUtils;
import android.widget.TextView;

/**
 * Stand-in for the data-binding adapters' text setter (TextViewBindingAdapter.setText, in an AAR not
 * served on Maven Central): writes the text only when it differs, a null text counting as empty.
 */
public class f0_2 {

    public static void A(TextView view, CharSequence text) {
        CharSequence old = view.getText();
        if (text == null) {
            text = "";
        }
        if (!TextUtils.equals(old, text)) {
            view.setText(text);
        }
    }
}
