/* Stand-in for BasePopup 2.x (the served 3.x lacks these members): a PopupWindow over the activity
 * whose dimmed mask holds the content view; a tap on the mask is a touch outside. */
package razerdp.basepopup;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

public abstract class BasePopupWindow {
    private final Activity activity;
    private final FrameLayout mask;
    private final View contentView;
    private final PopupWindow popupWindow;
    private boolean dismissWhenTouchOutside = true;

    public BasePopupWindow(Activity activity) {
        this.activity = activity;
        mask = new FrameLayout(activity);
        mask.setBackgroundColor(0x99000000);
        mask.setOnClickListener(v -> {
            if (dismissWhenTouchOutside) {
                dismiss();
            }
        });
        contentView = onCreateContentView();
        contentView.setClickable(true);
        mask.addView(contentView);
        popupWindow = new PopupWindow(mask, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
    }

    public abstract View onCreateContentView();

    public View createPopupById(int layoutId) {
        return LayoutInflater.from(activity).inflate(layoutId, mask, false);
    }

    public View findViewById(int id) {
        return contentView.findViewById(id);
    }

    public View getContentView() {
        return contentView;
    }

    public void setPopupWindowFullScreen(boolean fullScreen) {
        popupWindow.setClippingEnabled(!fullScreen);
    }

    public void setOverlayStatusbar(boolean overlay) {
        popupWindow.setClippingEnabled(!overlay);
    }

    public void setAllowDismissWhenTouchOutside(boolean dismiss) {
        dismissWhenTouchOutside = dismiss;
    }

    public void setOutSideDismiss(boolean dismiss) {
        dismissWhenTouchOutside = dismiss;
    }

    public void setViewClickListener(View.OnClickListener listener, View... views) {
        for (View view : views) {
            view.setOnClickListener(listener);
        }
    }

    /**
     * This stub never calls either animation hook, so a subclass's animations never play;
     * BasePopup runs them on show and dismiss.
     */
    protected Animation onCreateShowAnimation() {
        return null;
    }

    protected Animation onCreateDismissAnimation() {
        return null;
    }

    public void showPopupWindow() {
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void dismiss() {
        popupWindow.dismiss();
    }
}
