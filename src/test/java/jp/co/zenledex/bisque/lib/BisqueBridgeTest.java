package jp.co.zenledex.bisque.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.NativeCalls;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BisqueBridgeTest {
    private Cocos2dxActivity activity;

    @Before
    public void setUp() {
        activity = NativeGame.start().get();
    }

    @Test
    public void nativeContextInitHandsTheActivityBack() {
        assertTrue(NativeCalls.calls.contains("initNativeContext()"));
        assertTrue(BQJNIHelper.isInitialized());
        assertEquals(activity, BQJNIHelper.getActivity());
    }
}
