package com.belrinex.autism.en.avaz.QuickAction;

import android.content.Context;
import android.view.View;

import com.belrinex.autism.en.avaz.morphology.MorphologyView;

/**
 * The help popup's menu. It is the grammar popup (window, row of items, arrow) under its own
 * listener types, except that it stays open until an item is used or the user touches outside.
 * Only the horizontal row exists, so the orientation is not used.
 */
public class QuickAction extends MorphologyView {

    public interface OnActionItemClickListener {
        void onItemClick(QuickAction source, int pos, int actionId);
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    private OnDismissListener dismissListener;
    private boolean showing;

    public QuickAction(Context context, int orientation) {
        super(context);
    }

    public void setOnActionItemClickListener(final OnActionItemClickListener listener) {
        super.setOnActionItemClickListener(new MorphologyView.OnActionItemClickListener() {
            @Override
            public void onItemClick(MorphologyView source, int pos, int actionId) {
                listener.onItemClick(QuickAction.this, pos, actionId);
            }
        });
    }

    public void setOnDismissListener(OnDismissListener listener) {
        dismissListener = listener;
    }

    @Override
    public void show(View anchor) {
        super.show(anchor);
        // The grammar popup posts its own close after a delay; this menu waits for the user.
        handler.removeCallbacksAndMessages(null);
        showing = true;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (showing && dismissListener != null) {
            dismissListener.onDismiss();
        }
        showing = false;
    }
}
