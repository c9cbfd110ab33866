/*
 * Shows each popup dialog on the test activity, reads its texts by view id, and clicks its buttons
 * or the area around it to see which actions close it and what each one reports. ConfirmDialog and
 * OkDialog take their texts from a DialogBean and answer through a Phone.Settled. ProtocolDialog
 * answers through two callbacks that append to answers, so the order in which they ran can be
 * checked.
 */
package com.peltania.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.peltania.live.dialog.ConfirmDialog;
import com.peltania.live.dialog.LoadingDialog;
import com.peltania.live.dialog.OkDialog;
import com.peltania.live.dialog.ProtocolDialog;
import com.peltania.live.model.DialogBean;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import razerdp.basepopup.BasePopupWindow;

public class DialogTest extends PhoneTest {
    /**
     * Records ProtocolDialog's callbacks in the order they ran.
     */
    private final List<Object> answers = new ArrayList<>();

    private DialogBean bean() {
        DialogBean bean = new DialogBean();
        bean.setTitle("Accept order");
        bean.setContent("<b>Order</b> 42");
        bean.setOkStr("Yes");
        bean.setCancelStr("No");
        return bean;
    }

    private String text(BasePopupWindow dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private void click(BasePopupWindow dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    /**
     * Clicks the popup's container rather than its content, which the dialogs take as a touch
     * outside.
     */
    private void touchOutside(BasePopupWindow dialog) {
        ((View) dialog.getContentView().getParent()).performClick();
    }

    @Test
    public void confirmDialogResolvesOnOkAndOnlyClosesOnCancel() {
        Phone.Settled answer = new Phone.Settled();
        ConfirmDialog dialog = new ConfirmDialog(phone.activity, bean(), answer);
        dialog.showPopupWindow();
        assertEquals("Accept order", text(dialog, R.id.tv_title));
        assertEquals("Order 42", text(dialog, R.id.dialog_message));
        assertEquals("No", text(dialog, R.id.dialog_btn_cancel));
        // Cancel hides the dialog without settling the answer, so get still returns null.
        click(dialog, R.id.dialog_btn_cancel);
        assertFalse(dialog.isShowing());
        assertNull(answer.get());

        // The same dialog can be shown again; OK then closes it and settles the answer with an
        // empty string.
        dialog.showPopupWindow();
        click(dialog, R.id.dialog_btn_ok);
        assertFalse(dialog.isShowing());
        assertEquals("", answer.get());
    }

    @Test
    public void okDialogClosesAndResolves() {
        Phone.Settled answer = new Phone.Settled();
        OkDialog dialog = new OkDialog(phone.activity, bean(), answer);
        dialog.showPopupWindow();
        assertEquals("Yes", text(dialog, R.id.dialog_btn_ok));
        click(dialog, R.id.dialog_btn_ok);
        assertFalse(dialog.isShowing());
        assertEquals("", answer.get());
    }

    @Test
    public void loadingDialogClosesOnATouchOutside() {
        LoadingDialog dialog = new LoadingDialog(phone.activity);
        dialog.showPopupWindow();
        assertTrue(dialog.isShowing());
        touchOutside(dialog);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void protocolDialogAnswersThroughItsCallbacksAndOpensThePolicy() {
        ProtocolDialog dialog = new ProtocolDialog(phone.activity, () -> answers.add("ok"), () -> answers.add("cancel"));
        dialog.setTitle("Privacy");
        dialog.setOkStr("Agree");
        dialog.showPopupWindow();
        assertEquals("Privacy", text(dialog, R.id.tv_title));
        assertEquals("Agree", text(dialog, R.id.dialog_btn_ok));
        // Unlike the loading dialog, the protocol dialog stays open when touched outside, so the
        // user has to choose a button.
        touchOutside(dialog);
        assertTrue(dialog.isShowing());

        click(dialog, R.id.tv_url);
        // The link opens an ACTION_VIEW intent on the policy page rather than showing it inside
        // the popup.
        Intent browser = shadowOf(phone.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.app-policy.example/policy", browser.getDataString());

        click(dialog, R.id.dialog_btn_cancel);
        assertFalse(dialog.isShowing());
        dialog.showPopupWindow();
        click(dialog, R.id.dialog_btn_ok);
        // Cancel ran before OK, and each ran its own callback exactly once.
        assertEquals(List.of("cancel", "ok"), answers);

        // Null callbacks are allowed: OK still closes the dialog without calling anything.
        ProtocolDialog withoutCallbacks = new ProtocolDialog(phone.activity, null, null);
        withoutCallbacks.showPopupWindow();
        click(withoutCallbacks, R.id.dialog_btn_ok);
        assertFalse(withoutCallbacks.isShowing());
    }
}
