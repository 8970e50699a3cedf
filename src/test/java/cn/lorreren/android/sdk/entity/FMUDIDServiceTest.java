package cn.lorreren.android.sdk.entity;

import static org.junit.Assert.assertSame;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FMUDIDServiceTest {

    @Test
    public void bindingHandsOutABinderHoldingTheService() {
        FMUDID_service service = Robolectric.setupService(FMUDID_service.class);
        UdidBinder binder = (UdidBinder) service.onBind(new Intent(service, FMUDID_service.class));
        assertSame(service, binder.service);
    }
}
