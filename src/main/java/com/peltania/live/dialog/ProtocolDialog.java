/*
 * Shows a privacy-policy consent popup that a touch outside cannot close, so the user must pick a
 * button. The constructor finds the views, sets the fixed prompt text and makes this class the
 * click listener for both buttons and the prompt. The setters fill in the title, message and
 * button labels afterwards. OK and Cancel dismiss the popup and then call their optional
 * callbacks; tapping the prompt opens the policy page in a browser.
 */
package com.peltania.live.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.peltania.live.R;

import razerdp.basepopup.BasePopupWindow;

public class ProtocolDialog extends BasePopupWindow implements View.OnClickListener {
    private TextView tvTitle;
    private TextView dialogMessage;
    private Button dialogBtnOk;
    private Button dialogBtnCancel;
    private TextView tvUrl;
    /**
     * Holds the constructing activity, which starts the browser intent; an activity context needs
     * no new-task flag for this.
     */
    Context context;
    IConfirmDialog confirmDialog;
    ICancelConfirmDialog cancelConfirmDialog;

    public ProtocolDialog(Activity activity, IConfirmDialog confirmDialog, ICancelConfirmDialog cancelConfirmDialog
    ) {
        super(activity);
        this.confirmDialog = confirmDialog;
        this.cancelConfirmDialog = cancelConfirmDialog;
        context = activity;
        setOverlayStatusbar(true);

        setOutSideDismiss(false);
        assignViews();
        initData();

    }

    private void assignViews() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        dialogMessage = (TextView) findViewById(R.id.dialog_message);
        dialogBtnCancel = (Button) findViewById(R.id.dialog_btn_cancel);
        dialogBtnOk = (Button) findViewById(R.id.dialog_btn_ok);

        tvUrl = (TextView) findViewById(R.id.tv_url);
        // The prompt is HTML so that the policy name inside it is drawn in red; this view is the
        // clickable element handled as tv_url in onClick.
        tvUrl.setText(Html.fromHtml("在使用软件之前，为了让您更好地了解我们是如何保护用户的个人信息，请您仔细阅读<font color='#FF0000'>《示例应用隐私政策》</font>。" +
                "重点内容如下:"));
    }

    private void initData() {
        dialogBtnOk.setOnClickListener(this);
        dialogBtnCancel.setOnClickListener(this);
        tvUrl.setOnClickListener(this);
    }

    /**
     * These setters work any time after construction, because assignViews has already found the
     * views.
     */
    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setDialogMessage(String message) {
        dialogMessage.setText(message);
    }

    public void setCancelStr(String cancelStr) {
        dialogBtnCancel.setText(cancelStr);
    }

    public void setOkStr(String okStr) {
        dialogBtnOk.setText(okStr);
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.pop_protocal);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_btn_ok:
                dismiss();
                // Either callback may be null, and then the button only dismisses the popup; the
                // callback is invoked after dismiss has been requested.
                if (confirmDialog != null) {
                    confirmDialog.onOkClick();
                }
                break;
            case R.id.dialog_btn_cancel:
                dismiss();
                if (cancelConfirmDialog != null) {
                    cancelConfirmDialog.onCancelClick();
                }
                break;
            case R.id.tv_url:
                Uri uri = Uri.parse("https://www.app-policy.example/policy");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                //拉起手机里安装的浏览器
                context.startActivity(intent);

                break;
            default:
                break;
        }
    }


    public interface IConfirmDialog {
        void onOkClick();
    }

    public interface ICancelConfirmDialog {
        void onCancelClick();
    }
}
