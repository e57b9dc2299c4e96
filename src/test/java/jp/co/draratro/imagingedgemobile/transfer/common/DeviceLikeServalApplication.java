/*
 * Keeps process-wide singletons alive between tests by leaving onTerminate empty, so each test's
 * onCreate finds them just as a device would.
 */
package jp.co.draratro.imagingedgemobile.transfer.common;

/**
 * Host part: the app's Application as tests run it. Robolectric ends every test with onTerminate, which a device
 * never calls; ServalApplication's onTerminate finishes process-wide singletons (ServiceEventReceiver) that the next
 * test's onCreate uses again in the same class loader. As on a device, nothing happens here on terminate.
 * Named in robolectric.properties.
 */
public class DeviceLikeServalApplication extends ServalApplication {
    @Override
    public void onTerminate() {
    }
}
