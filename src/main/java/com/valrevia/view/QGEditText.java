package com.valrevia.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 输入框加清除按钮。布局里可写 android:hint 与 android:inputType(如 textPassword、phone)。
 * 清除按钮在有焦点且有内容时显示, 点它清空内容。
 */
public class QGEditText extends LinearLayout {
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    private EditText et;
    private TextView close;
    private final List<TextChangedListener> textListeners = new ArrayList<>();
    private final List<OnFocusChangeListener> focusListeners = new ArrayList<>();

    public QGEditText(Context context) {
        this(context, null);
    }

    public QGEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        et = new EditText(context);
        et.setSingleLine(true);
        et.setBackground(null);
        et.setTextSize(14);
        if (attrs != null) {
            int hintRes = attrs.getAttributeResourceValue(ANDROID_NS, "hint", 0);
            if (hintRes != 0) {
                et.setHint(hintRes);
            } else if (attrs.getAttributeValue(ANDROID_NS, "hint") != null) {
                et.setHint(attrs.getAttributeValue(ANDROID_NS, "hint"));
            }
            int inputType = attrs.getAttributeIntValue(ANDROID_NS, "inputType", InputType.TYPE_NULL);
            if (inputType != InputType.TYPE_NULL) {
                et.setInputType(inputType);
            }
        }
        addView(et, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));

        close = new TextView(context);
        close.setText("×");
        close.setTextSize(18);
        close.setGravity(Gravity.CENTER);
        close.setTextColor(0xFF999999);
        close.setContentDescription("清除");
        close.setVisibility(View.GONE);
        int size = (int) (32 * context.getResources().getDisplayMetrics().density);
        addView(close, new LayoutParams(size, size));
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                et.setText("");
            }
        });

        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                for (TextChangedListener l : new ArrayList<>(textListeners)) {
                    l.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClose();
                for (TextChangedListener l : new ArrayList<>(textListeners)) {
                    l.afterTextChanged(s);
                }
            }
        });
        et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                updateClose();
                for (OnFocusChangeListener l : new ArrayList<>(focusListeners)) {
                    l.onFocusChange(hasFocus);
                }
            }
        });
    }

    private void updateClose() {
        close.setVisibility(et.hasFocus() && et.length() > 0 ? View.VISIBLE : View.GONE);
    }

    public EditText getEt() {
        return et;
    }

    public View getClose() {
        return close;
    }

    public String getText() {
        return et.getText().toString();
    }

    public void setText(String text) {
        et.setText(text);
    }

    public void setFilters(InputFilter[] filters) {
        et.setFilters(filters);
    }

    public void addTextChangedListener(TextChangedListener listener) {
        textListeners.add(listener);
    }

    public void addFocusChangeListener(OnFocusChangeListener listener) {
        focusListeners.add(listener);
    }

    public interface TextChangedListener {
        void onTextChanged(CharSequence s, int start, int before, int count);

        void afterTextChanged(Editable s);
    }

    public interface OnFocusChangeListener {
        void onFocusChange(boolean hasFocus);
    }
}
