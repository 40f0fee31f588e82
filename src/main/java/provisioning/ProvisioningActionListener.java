/*
 * Single-method callback that ProvisioningFragment invokes on its host activity when that activity
 * implements it.
 */
package provisioning;

public interface ProvisioningActionListener {

    void onAction();

}
