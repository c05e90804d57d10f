/*
 * Empty class; instances carry no values beyond their own class identity.
 */
package cc.galbetro.qqgpc_android.event;

public class UnReadNumRefresh {
}
