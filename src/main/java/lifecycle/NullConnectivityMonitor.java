/*
 * A connectivity monitor whose start, stop and destroy callbacks all do nothing.
 */
package lifecycle;

class NullConnectivityMonitor implements ConnectivityMonitor {

  @Override
  public void onStart() { }

  @Override
  public void onStop() { }

  @Override
  public void onDestroy() { }
}
