// Stand-in for the SMS verification SDK's EventHandler (not served by any registry): told the outcome of
// SMSSDK's calls, on the caller's thread.
package cn.smssdk;

public abstract class EventHandler {

    public abstract void afterEvent(int event, int result, Object data);
}
