package com.peltania.live;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Starts the app on a Phone before each test and closes it after. */
@RunWith(RobolectricTestRunner.class)
public abstract class PhoneTest {
    protected Phone phone;

    @Before
    public void startPhone() throws Exception {
        phone = new Phone(0);
    }

    @After
    public void closePhone() throws Exception {
        phone.close();
    }
}
