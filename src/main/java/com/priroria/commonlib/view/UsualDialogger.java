/*
 * Builds and shows a full-width dialog from a layout with title, message, confirm and cancel
 * views. The Builder collects texts and listeners, build() inflates the layout into a new Dialog
 * and wires both buttons, and shown() displays it. Each button calls its listener when one is set
 * and otherwise dismisses the dialog, so a listener that is set has to call dismiss() itself or
 * the dialog stays open. The click handlers read the listeners from the builder at click time,
 * while texts are read once in the constructor.
 */
package com.priroria.commonlib.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.priroria.chargepal.saudiarabia.commonlib.R;

/**
 * A plain dialog with a title, a message and a confirm and a cancel button, made with
 * UsualDialogger.Builder(context)...build().shown(). The buttons call their listeners; a button
 * without a listener closes the dialog.
 */
public class UsualDialogger {
    /**
     * The single Dialog that shown() and dismiss() act on; it is created in the constructor and
     * never replaced.
     */
    private final Dialog mDialog;

    private UsualDialogger(final Builder builder) {
        mDialog = new Dialog(builder.context, R.style.CommonDialogStyle);
        View view = View.inflate(builder.context, R.layout.dialog_usual, null);
        mDialog.setContentView(view);
        Window window = mDialog.getWindow();
        // Sized after setContentView: the window spans the parent's width and wraps its content's
        // height.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView title = view.findViewById(R.id.usual_dialog_title);
        TextView message = view.findViewById(R.id.usual_dialog_message);
        Button confirm = view.findViewById(R.id.usual_dialog_confirm);
        Button cancel = view.findViewById(R.id.usual_dialog_cancel);
        // A title or message never set is null, which TextView shows as empty text.
        title.setText(builder.title);
        message.setText(builder.message);
        // A null label keeps the text the layout gives the button.
        if (builder.confirmText != null) {
            confirm.setText(builder.confirmText);
        }
        if (builder.cancelText != null) {
            cancel.setText(builder.cancelText);
        }
        // The listener is read from the builder on each click, so a null listener falls back to
        // closing the dialog.
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (builder.confirmListener != null) {
                    builder.confirmListener.onClick(v);
                } else {
                    dismiss();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (builder.cancelListener != null) {
                    builder.cancelListener.onClick(v);
                } else {
                    dismiss();
                }
            }
        });
    }

    /**
     * Builder's constructor is private, so this factory is the public way to get one; each call
     * starts with empty texts and no listeners.
     */
    public static Builder Builder(Context context) {
        return new Builder(context);
    }

    /**
     * Shows the dialog and returns it, so the caller can keep it for dismiss.
     */
    public UsualDialogger shown() {
        mDialog.show();
        return this;
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    /**
     * Collects the dialog's texts and listeners.
     */
    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        private String confirmText;
        private onConfirmClickListener confirmListener;
        private String cancelText;
        private onCancelClickListener cancelListener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Passing a null listener keeps the close-on-click behaviour, and a null text keeps the
         * layout's label.
         */
        public Builder setOnConfirmClickListener(String text, onConfirmClickListener listener) {
            this.confirmText = text;
            this.confirmListener = listener;
            return this;
        }

        public Builder setOnCancelClickListener(String text, onCancelClickListener listener) {
            this.cancelText = text;
            this.cancelListener = listener;
            return this;
        }

        /**
         * Only builds; nothing shows until shown() is called, and each call makes a separate
         * Dialog.
         */
        public UsualDialogger build() {
            return new UsualDialogger(this);
        }
    }

    public interface onConfirmClickListener {
        void onClick(View confirmView);
    }

    public interface onCancelClickListener {
        void onClick(View cancelView);
    }
}
