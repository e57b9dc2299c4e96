/*
 * Base for components arranged in a tree. setUp and tearDown set the volatile mTearDown flag on
 * this node, so other threads see it, then recurse into each child in mComponents in list order.
 */
package jp.co.draratro.ips.portalapp.ptpip.utility;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractComponent {
    protected final List<AbstractComponent> mComponents = new ArrayList<>();
    protected volatile boolean mTearDown;

    public void setUp() {
        mTearDown = false;
        for (AbstractComponent component : mComponents) {
            component.setUp();
        }
    }

    public void tearDown() {
        mTearDown = true;
        for (AbstractComponent component : mComponents) {
            component.tearDown();
        }
    }
}
