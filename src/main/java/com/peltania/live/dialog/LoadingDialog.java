/*
 * Full-screen popup showing the loading layout, which a touch outside it can close; the given
 * activity is kept in mActivity but not read here.
 */
package com.peltania.live.dialog;

import android.app.Activity;
import android.view.View;

import com.peltania.live.R;

import razerdp.basepopup.BasePopupWindow;

public class LoadingDialog extends BasePopupWindow {

    Activity mActivity;

    public LoadingDialog(Activity activity) {
        super(activity);

        setPopupWindowFullScreen(true);
        setAllowDismissWhenTouchOutside(true);
        this.mActivity = activity;

    }



    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.dialog_loading);
    }

}
