/*
 * Wraps a single numeric EditText in a LinearLayout and forwards its edits and key presses to the
 * outer view's listeners, always naming the VerifyCodeView rather than the inner field as the
 * source.
 */
package com.teltenex.accounts.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * 短信验证码输入框: one field for a code of CODE_LENGTH digits. Every edit reports onTextChange,
 * a full code onComplete; keys pressed in the field reach the view's own OnKeyListener.
 */
public class VerifyCodeView extends LinearLayout {

    public static final int CODE_LENGTH = 6;

    public interface OnCodeFinishListener {
        void onTextChange(View view, String code);

        void onComplete(View view, String code);
    }

    private final EditText input;
    private OnCodeFinishListener listener;

    public VerifyCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        input = new EditText(context);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The length cap keeps a code from ever exceeding six digits, so onComplete fires on
        // reaching exactly six.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        input.setGravity(Gravity.CENTER);
        input.setLetterSpacing(0.5f);
        addView(input, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Edits made before a listener is set are not reported later.
                if (listener == null) {
                    return;
                }
                String code = s.toString();
                listener.onTextChange(VerifyCodeView.this, code);
                // Fires on every edit that leaves six digits, so replacing one digit of a full
                // code reports completion again.
                if (code.length() == CODE_LENGTH) {
                    listener.onComplete(VerifyCodeView.this, code);
                }
            }
        });
    }

    public void setOnCodeFinishListener(OnCodeFinishListener listener) {
        this.listener = listener;
    }

    @Override
    public void setOnKeyListener(final OnKeyListener l) {
        // Set on both views because the EditText holds focus and receives the keys; a null
        // listener clears both.
        super.setOnKeyListener(l);
        input.setOnKeyListener(l == null ? null : new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key presses are handed on, so one key reaches the listener once.
                return event.getAction() == KeyEvent.ACTION_DOWN && l.onKey(VerifyCodeView.this, keyCode, event);
            }
        });
    }

    /**
     * Exposes the inner field, for example to focus or clear it; its edits still reach the
     * listener.
     */
    public EditText getEditText() {
        return input;
    }
}
