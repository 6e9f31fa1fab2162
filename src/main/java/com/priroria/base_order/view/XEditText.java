package com.priroria.base_order.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Card number field: while the user types it puts a space after every 4 digits (at most 19
 * digits) and keeps the cursor after the same digit it was after.
 */
public class XEditText extends AppCompatEditText {
    private static final char SEPARATOR = ' ';
    private static final int GROUP_SIZE = 4;
    private static final int MAX_DIGITS = 19;

    /** True while the watcher rewrites the text, so its own change is not handled again. */
    private boolean formatting;
    /** Set when one keystroke removed only a separator; the digit before it goes too. */
    private boolean separatorDeleted;
    private int deletedAt;

    public XEditText(Context context) {
        super(context);
        init();
    }

    public XEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public XEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (formatting) {
                    return;
                }
                separatorDeleted = count == 1 && after == 0 && s.charAt(start) == SEPARATOR;
                deletedAt = start;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (formatting) {
                    return;
                }
                int cursor = getSelectionEnd();
                if (separatorDeleted && deletedAt > 0) {
                    // Backspace on a separator removes the digit in front of it.
                    separatorDeleted = false;
                    cursor = deletedAt - 1;
                    formatting = true;
                    s.delete(cursor, deletedAt);
                    formatting = false;
                }
                format(s, cursor);
            }
        });
    }

    /**
     * Rewrites {@code s} as groups of 4 digits and puts the cursor after as many digits as
     * stood before {@code cursor}.
     */
    private void format(Editable s, int cursor) {
        String text = s.toString();
        int digitsBeforeCursor = 0;
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.isDigit(c) && digits.length() < MAX_DIGITS) {
                digits.append(c);
                if (i < cursor) {
                    digitsBeforeCursor++;
                }
            }
        }
        StringBuilder formatted = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            if (i > 0 && i % GROUP_SIZE == 0) {
                formatted.append(SEPARATOR);
            }
            formatted.append(digits.charAt(i));
        }
        if (!formatted.toString().equals(text)) {
            formatting = true;
            s.replace(0, s.length(), formatted);
            formatting = false;
        }
        int position = digitsBeforeCursor == 0 ? 0
                : digitsBeforeCursor + (digitsBeforeCursor - 1) / GROUP_SIZE;
        if (cursor >= 0 && position != getSelectionEnd()) {
            setSelection(Math.min(position, length()));
        }
    }

    /**
     * The card number without separators.
     */
    public String getNonSeparatorText() {
        Editable text = getText();
        return text == null ? "" : text.toString().replace(String.valueOf(SEPARATOR), "");
    }
}
