/*
 * No fields; an instance conveys meaning only through its class type.
 */
package cc.galbetro.qqgpc_android.event;

public class AddressRefresh {
}
