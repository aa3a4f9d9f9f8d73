/*
 * Shows at most one non-cancelable ProgressDialog per Context, tracked in a static map, or at most
 * one ProgressBar tagged "progress" inside a ViewGroup. Each hide removes what the matching show
 * added, and a repeated show before its hide does nothing.
 */
package com.evvirex.CustomView;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import java.util.WeakHashMap;

/**
 * A modal progress dialog kept per context, or a progress indicator inside a view.
 */
public class MyProgressDialog {
    /**
     * Keyed by the Context passed to show, so hide must receive that same object to find the
     * dialog.
     */
    private static final WeakHashMap<Context, ProgressDialog> dialogs = new WeakHashMap<>();
    private static final String INDICATOR = "progress";

    public static void show(Context context) {
        if (!dialogs.containsKey(context)) {
            ProgressDialog dialog = new ProgressDialog(context);
            // The back key cannot dismiss it; only hide(context) closes it.
            dialog.setCancelable(false);
            dialog.show();
            dialogs.put(context, dialog);
        }
    }

    public static void hide(Context context) {
        // remove both fetches and forgets the dialog, so a second hide finds null and does
        // nothing.
        ProgressDialog dialog = dialogs.remove(context);
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public static void show(ViewGroup view) {
        // findViewWithTag searches the view and all its descendants, so a tagged bar anywhere
        // inside view prevents adding another.
        if (view.findViewWithTag(INDICATOR) == null) {
            ProgressBar progressBar = new ProgressBar(view.getContext());
            // The tag lets hide find this bar later without holding a reference to it.
            progressBar.setTag(INDICATOR);
            view.addView(progressBar);
        }
    }

    public static void hide(ViewGroup view) {
        View progressBar = view.findViewWithTag(INDICATOR);
        if (progressBar != null) {
            view.removeView(progressBar);
        }
    }
}
