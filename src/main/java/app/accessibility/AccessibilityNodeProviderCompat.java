/*
 * Connects a platform AccessibilityNodeProvider to lookup methods on this class that subclasses
 * can override. The no-argument constructor picks a provider by SDK level: the API 19 provider,
 * which adds focus lookup, on SDK 19 and up; the API 16 provider on SDK 16 to 18; and none below
 * 16. Each platform callback asks the host for AccessibilityActionHandler objects and returns what
 * they unwrap to. Action requests go straight to performNodeAction.
 */
package app.accessibility;

import android.os.Build;
import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

import java.util.ArrayList;
import java.util.List;

public class AccessibilityNodeProviderCompat {
  /**
   * Holds a NodeProviderApi16 or NodeProviderApi19 built around this instance, or null below SDK
   * 16. With the second constructor it holds whatever object was passed in, with no type check.
   */
  private final Object provider;

  public AccessibilityNodeProviderCompat() {
    if (Build.VERSION.SDK_INT >= 19) {
      provider = new NodeProviderApi19(this);
    } else if (Build.VERSION.SDK_INT >= 16) {
      provider = new NodeProviderApi16(this);
    } else {
      provider = null;
    }
  }

  public Object getProvider() {
    return provider;
  }

  public AccessibilityNodeProviderCompat(Object provider) {
    this.provider = provider;
  }

  /**
   * The base lookups return null or false. So the platform provider reports no node, no text
   * match, no focus and no handled action until a subclass overrides them.
   */
  public AccessibilityActionHandler findVirtualNode(int virtualId) {
    return null;
  }

  public List<AccessibilityActionHandler> findNodesByText(String text, int virtualId) {
    return null;
  }

  public AccessibilityActionHandler findFocusNode(int focus) {
    return null;
  }

  public boolean performNodeAction(int virtualViewId, int action, Bundle arguments) {
    return false;
  }

  static class NodeProviderApi16 extends AccessibilityNodeProvider {
    final AccessibilityNodeProviderCompat host;

    NodeProviderApi16(AccessibilityNodeProviderCompat host) {
      this.host = host;
    }

    @Override
    public AccessibilityNodeInfo createAccessibilityNodeInfo(int virtualViewId) {
      AccessibilityActionHandler nodeInfoCompat = host.findVirtualNode(virtualViewId);
      if (nodeInfoCompat == null) {
        return null;
      }
      return nodeInfoCompat.unwrap();
    }

    @Override
    public List<AccessibilityNodeInfo> findAccessibilityNodeInfosByText(String text, int virtualViewId) {
      // A null list from the host is returned as null. Otherwise every element must be non-null,
      // because each one is unwrapped in order into a new list.
      List<AccessibilityActionHandler> compatInfos = host.findNodesByText(text, virtualViewId);
      if (compatInfos == null) {
        return null;
      }
      List<AccessibilityNodeInfo> result = new ArrayList<>();
      int infoCount = compatInfos.size();
      for (int i = 0; i < infoCount; i++) {
        AccessibilityActionHandler compat = compatInfos.get(i);
        result.add(compat.unwrap());
      }
      return result;
    }

    @Override
    public boolean performAction(int virtualViewId, int action, Bundle arguments) {
      return host.performNodeAction(virtualViewId, action, arguments);
    }
  }

  static class NodeProviderApi19 extends NodeProviderApi16 {
    NodeProviderApi19(AccessibilityNodeProviderCompat host) {
      super(host);
    }

    @Override
    public AccessibilityNodeInfo findFocus(int focus) {
      AccessibilityActionHandler nodeInfoCompat = host.findFocusNode(focus);
      if (nodeInfoCompat == null) {
        return null;
      }
      return nodeInfoCompat.unwrap();
    }
  }
}
