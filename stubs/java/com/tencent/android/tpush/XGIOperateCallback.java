// Stand-in for the TPNS push SDK (com.tencent.android.tpush), which no registry serves; written for this app's callers.
package com.tencent.android.tpush;

/**
 * Result of a push operation (register, bind account, clear accounts).
 */
public interface XGIOperateCallback {

    /**
     * @param data the operation's result (device token, account, or number of accounts removed)
     * @param flag 0 on success
     */
    void onSuccess(Object data, int flag);

    /**
     * @param data    what the operation was given
     * @param errCode error code (-1 for a rejected argument)
     * @param msg     reason
     */
    void onFail(Object data, int errCode, String msg);
}
