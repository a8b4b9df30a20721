/*
 * Exposes the items one view draws as virtual accessibility nodes, so touch exploration and
 * accessibility actions can reach each item. Subclasses map items to integer ids and fill in each
 * node. createAccessibilityNodeInfo builds either the host node, with one child per visible item,
 * or a single item's node. performAction sends each action either to the host view or to the
 * matching item. tempRect and tempLocation are reused scratch buffers, so node building is meant
 * for one thread at a time.
 */
package accessibility;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.view.accessibility.AccessibilityNodeInfoCompat;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Accessibility node provider for a view that draws several items itself: each item is a virtual
 * view with the id getIdForItem gives, described by populateNodeForItem; actions on it go to
 * performActionForItem. Built on the platform's AccessibilityNodeProvider (support-v4 r7 has no
 * compat provider).
 */
public abstract class TouchExplorationHelper extends AccessibilityNodeProvider {

    /**
     * Host view: it is the source, the parent and the screen origin of every virtual node.
     */
    private final View parentView;
    private final Rect tempRect = new Rect();
    private final int[] tempLocation = new int[2];

    /**
     * context is not kept.
     */
    public TouchExplorationHelper(Context context, View parentView) {
        this.parentView = parentView;
    }

    /** Tells accessibility services that the items have changed. */
    public void invalidateParent() {
        parentView.sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED);
    }

    @Override
    public AccessibilityNodeInfo createAccessibilityNodeInfo(int virtualViewId) {
        // View.NO_ID asks for the host itself: its own info plus one child id per visible item, in
        // the order getVisibleItems gives them.
        if (virtualViewId == View.NO_ID) {
            AccessibilityNodeInfo host = AccessibilityNodeInfo.obtain(parentView);
            parentView.onInitializeAccessibilityNodeInfo(host);
            List<Object> items = new ArrayList<Object>();
            getVisibleItems(items);
            for (int i = 0; i < items.size(); i++)
                host.addChild(parentView, getIdForItem(items.get(i)));
            return host;
        }
        // An id that no longer maps to an item yields null, which reports the node as gone.
        Object item = getItemForId(virtualViewId);
        if (item == null)
            return null;
        AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain();
        node.setPackageName(parentView.getContext().getPackageName());
        node.setClassName(item.getClass().getName());
        node.setSource(parentView, virtualViewId);
        node.setParent(parentView);
        node.setEnabled(true);
        // populateNodeForItem must set the bounds in parent, because they are read back right
        // after to derive the screen bounds.
        populateNodeForItem(item, new AccessibilityNodeInfoCompat(node));
        node.getBoundsInParent(tempRect);
        parentView.getLocationOnScreen(tempLocation);
        // Screen bounds are the parent bounds shifted by the host's screen position: bounds
        // (10,20)-(50,60) with the host at (100,300) give (110,320)-(150,360).
        tempRect.offset(tempLocation[0], tempLocation[1]);
        node.setBoundsInScreen(tempRect);
        return node;
    }

    @Override
    public boolean performAction(int virtualViewId, int action, Bundle arguments) {
        if (virtualViewId == View.NO_ID)
            return parentView.performAccessibilityAction(action, arguments);
        Object item = getItemForId(virtualViewId);
        // An unknown id returns false without calling the subclass.
        return item != null && performActionForItem(item, action, arguments);
    }

    /** The item at (x, y) in the parent view, or null. */
    protected abstract Object getItemAt(float x, float y);

    /** The item with this id, or null. */
    protected abstract Object getItemForId(int id);

    protected abstract void populateNodeForItem(Object item, AccessibilityNodeInfoCompat node);

    protected abstract void populateEventForItem(Object item, AccessibilityEvent event);

    /** Adds the items now shown, in order. */
    protected abstract void getVisibleItems(List items);

    protected abstract boolean performActionForItem(Object item, int action, Bundle arguments);

    /**
     * Ids must be distinct per item and must differ from View.NO_ID, which
     * createAccessibilityNodeInfo and performAction treat as the host.
     */
    protected abstract int getIdForItem(Object item);
}
