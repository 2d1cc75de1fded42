/*
 * Listener for an action, a value or a flag; CallbackReceiver calls only onAction.
 */
package com.bramerex.ananduarkaj.Hey.Utils;

public interface ReceiverCallback {
  void onAction();
  void onValue(Object obj);
  void onFlag(boolean flag);
}
