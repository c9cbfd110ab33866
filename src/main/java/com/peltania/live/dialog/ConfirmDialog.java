/*
 * Shows a full-screen confirmation popup with two buttons, and reports the user's choice through a
 * React Native Promise. The title, HTML-formatted message and button labels come from a
 * DialogBean. The constructor stores the bean and the promise before calling assignViews, which
 * reads them to fill the views and routes both buttons to onClick. OK resolves the promise with an
 * empty string and closes the popup; Cancel only closes it.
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

public class ConfirmDialog extends BasePopupWindow implements View.OnClickListener {
    private TextView mTvTitle;
    private TextView mDialogMessage;
    private Button mDialogBtnOk;
    private Button mDialogBtnCancel;
    DialogBean mDialogBean;

    Promise mPromise;

    public ConfirmDialog(Activity activity, DialogBean dialogBean,Promise promise) {
        super(activity);
        this.mDialogBean = dialogBean;
        this.mPromise=promise;
        setPopupWindowFullScreen(true);
        // This must run after mDialogBean is set, because assignViews reads the bean at once; the
        // views it finds belong to the layout returned by onCreateContentView.
        assignViews();


    }

    private void assignViews() {
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mDialogMessage = (TextView) findViewById(R.id.dialog_message);
        mDialogBtnCancel = (Button) findViewById(R.id.dialog_btn_cancel);
        mDialogBtnOk = (Button) findViewById(R.id.dialog_btn_ok);
        setViewClickListener(this, mDialogBtnOk);
        setViewClickListener(this, mDialogBtnCancel);


        mTvTitle.setText(mDialogBean.getTitle());
        // The content is parsed as HTML, so its markup is rendered rather than shown as literal
        // text.
        mDialogMessage.setText(Html.fromHtml(mDialogBean.getContent()));
        mDialogBtnOk.setText(mDialogBean.getOkStr());
        mDialogBtnCancel.setText(mDialogBean.getCancelStr());
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.dialog_confirm);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_btn_ok:
                mPromise.resolve("");
                dismiss();
                break;
            case R.id.dialog_btn_cancel:
                dismiss();
                break;
            default:
                break;

        }
    }

    @Override
    protected Animation onCreateShowAnimation() {
        // Returning null supplies no show animation; the dismiss override below does the same.
        return null;
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return null;
    }
}
