package tool;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

/** Tells when the soft keyboard shows or hides, from how much of the activity's layout stays visible. */
public class KeyboardStateObserver {
    public interface OnKeyboardVisibilityListener {
        void onKeyboardShow(int height);

        void onKeyboardHide();
    }

    private final View content;
    private OnKeyboardVisibilityListener listener;
    private boolean showing;

    private KeyboardStateObserver(Activity activity) {
        content = activity.findViewById(android.R.id.content);
        content.getViewTreeObserver().addOnGlobalLayoutListener(this::check);
    }

    public static KeyboardStateObserver getKeyboardStateObserver(Activity activity) {
        return new KeyboardStateObserver(activity);
    }

    public void setKeyboardVisibilityListener(OnKeyboardVisibilityListener listener) {
        this.listener = listener;
    }

    private void check() {
        Rect visible = new Rect();
        content.getWindowVisibleDisplayFrame(visible);
        int screen = content.getRootView().getHeight();
        int hidden = screen - visible.bottom;
        // More than a quarter of the screen covered is a keyboard, less is a navigation or status bar.
        boolean keyboard = hidden > screen / 4;
        if (listener == null || keyboard == showing) return;
        showing = keyboard;
        if (keyboard) listener.onKeyboardShow(hidden);
        else listener.onKeyboardHide();
    }
}
