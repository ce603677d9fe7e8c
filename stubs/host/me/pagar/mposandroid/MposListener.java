// Stand-in for the Pagar.me pinpad library's listener (the library is not served): the callbacks JniLoad's Pinpad implements.
package me.pagar.mposandroid;

public interface MposListener {
    void receiveInitialization();
    void receiveTableUpdated(boolean success);
    void receiveCardHash(String cardHash);
    void receiveError(int errorCode);
    void receiveFinishTransaction();
    void receiveNotification(String msg);
    void receiveOperationCompleted();
    void receiveOperationCancelled();
}
