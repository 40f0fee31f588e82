/*
 * Holds lifecycle listeners weakly and forwards start, stop and destroy events to them. It keeps
 * the current state so that each listener added later gets the matching callback at once. The
 * owner drives the state through the package-private onStart, onStop and onDestroy.
 */
package lifecycle;

import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.WeakHashMap;

import util.Util;

class LifecycleListenerSet implements Lifecycle {
  /**
   * Backed by a WeakHashMap, so a listener that nothing else references strongly drops out without
   * a call to removeListener.
   */
  private final Set<LifecycleListener> listeners =
      Collections.newSetFromMap(new WeakHashMap<LifecycleListener, Boolean>());
  private boolean isStarted;
  private boolean isDestroyed;

  @Override
  public void addListener(LifecycleListener listener) {
    listeners.add(listener);

    // Bring the new listener up to the current state.
    if (isDestroyed) {
      listener.onDestroy();
    } else if (isStarted) {
      listener.onStart();
    } else {
      // The set is neither started nor destroyed here, which includes a fresh set, so the new
      // listener gets onStop.
      listener.onStop();
    }
  }

  @Override
  public void removeListener(LifecycleListener listener) {
    listeners.remove(listener);
  }

  void onDestroy() {
    // isDestroyed is never reset, so after destruction addListener always sends onDestroy, even if
    // onStart runs again.
    isDestroyed = true;
    for (LifecycleListener lifecycleListener : Util.getSnapshot(listeners)) {
      lifecycleListener.onDestroy();
    }
  }

  void onStart() {
    isStarted = true;
    for (LifecycleListener lifecycleListener : Util.getSnapshot(listeners)) {
      lifecycleListener.onStart();
    }
  }

  void onStop() {
    isStarted = false;
    for (LifecycleListener lifecycleListener : Util.getSnapshot(listeners)) {
      lifecycleListener.onStop();
    }
  }
}
