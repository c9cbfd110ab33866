/*
 * Checks startup: MainActivity's resume has created the React context with MyModule and
 * AlipayModule, and the Alipay pay call answers through its promise.
 */
package com.peltania.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.peltania.live.pay.alipay.AlipayModule;
import com.peltania.live.react.MyModule;

import org.junit.Test;

public class StartTest extends PhoneTest {

    @Test
    public void mainActivityStartsTheReactContextWithBothModules() {
        assertSame(phone.activity, phone.react().getCurrentActivity());
        assertEquals("MyModule", phone.react().getNativeModule(MyModule.class).getName());
        assertEquals("AlipayModule", phone.react().getNativeModule(AlipayModule.class).getName());
        assertNotNull(phone.app.getDaoSession().getChatDao());
    }

    @Test
    public void payAnswersUnpaid() throws Exception {
        Phone.Settled result = new Phone.Settled();
        // pay settles the promise later, so the test waits; the value is a JSON string whose
        // resultStatus is 6001, the code PayTask gives here.
        phone.react().getNativeModule(AlipayModule.class).pay("app_id=1&biz_content={}", result);
        phone.waitFor(() -> result.get() != null);
        assertEquals("6001", new com.fasterxml.jackson.databind.ObjectMapper().readTree((String) result.get()).get("resultStatus").asText());
    }
}
