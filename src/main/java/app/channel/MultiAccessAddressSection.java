/*
 * Mutable holder pointing at one InternalSubchannel, null until set.
 */
package app.channel;

public class MultiAccessAddressSection {
    public InternalSubchannel subchannel;
}
