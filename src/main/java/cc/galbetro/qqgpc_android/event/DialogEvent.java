/*
 * No fields at all, so only its type distinguishes an instance.
 */
package cc.galbetro.qqgpc_android.event;

public class DialogEvent {
}
