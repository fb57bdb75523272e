/*
 * Handles dispatched updates for command 332 only and turns them into a callback. A true first
 * argument sends the string at index 2 to notifyMessage; otherwise the Integer at index 1 goes to
 * notifyErrorCode. Both hooks are empty for subclasses to override.
 */
package com.galnotra.sdk;

public class ErrorNotifier extends UpdateDispatcher {
    @Override
    public void onUpdate(int cmd, Object[] args) {
        if (cmd != 332) {
            return;
        }

        if (args != null && args.length >= 3) {
            try {
                if((boolean)args[0]){
                    notifyMessage((String) args[2]);
                }
                else {
                    notifyErrorCode((Integer) args[1]);
                }
            }
            catch (Exception e){
                // Any cast failure, such as a non-Boolean first argument, falls back to the fixed
                // code 10990100, the same code used when fewer than three arguments arrive.
                notifyErrorCode(10990100);
                e.printStackTrace();
            }


        } else {
            notifyErrorCode(10990100);
        }
    }

    public void notifyErrorCode(int code){

    }

    public void notifyMessage(String msg){

    }
}
