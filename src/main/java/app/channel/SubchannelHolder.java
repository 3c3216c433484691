/*
 * Mutable holder for an untyped subchannel object, null until set.
 */
package app.channel;

public class SubchannelHolder {
    public Object subchannel;
}
