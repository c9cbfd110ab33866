/*
 * Shows a full-screen popup with one button, filled from a DialogBean with the message rendered as
 * HTML, and resolves a React Native Promise once the button is pressed. The constructor stores the
 * bean and the promise before assignViews runs, because assignViews fills the views from the bean
 * and registers this class as the button's click listener.
 */
package com.peltania.live.dialog;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.TextView;

import com.peltania.live.R;
import com.peltania.live.model.DialogBean;
import com.facebook.react.bridge.Promise;

import razerdp.basepopup.BasePopupWindow;

public class OkDialog extends BasePopupWindow implements View.OnClickListener {
    private TextView mTvTitle;
    private TextView mDialogMessage;
    private Button mDialogBtnOk;
    DialogBean mDialogBean;

    Promise mPromise;

    public OkDialog(Activity activity, DialogBean dialogBean, Promise promise) {
        super(activity);
        this.mDialogBean = dialogBean;
        this.mPromise = promise;

        setPopupWindowFullScreen(true);
        assignViews();


    }

    private void assignViews() {
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mDialogMessage = (TextView) findViewById(R.id.dialog_message);
        mDialogBtnOk = (Button) findViewById(R.id.dialog_btn_ok);
        setViewClickListener(this, mDialogBtnOk);


        mTvTitle.setText(mDialogBean.getTitle());
        mDialogMessage.setText(Html.fromHtml(mDialogBean.getContent()));
        mDialogBtnOk.setText(mDialogBean.getOkStr());
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.dialog_ok);
    }


    /**
     * Only the OK button has this listener, so the view id is not checked. The popup is dismissed
     * first, and then the promise resolves with an empty string.
     */
    @Override
    public void onClick(View v) {

        dismiss();
        mPromise.resolve("");
    }

    @Override
    protected Animation onCreateShowAnimation() {
        return null;
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return null;
    }
}
