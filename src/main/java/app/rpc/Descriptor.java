package app.rpc;

public interface Descriptor {
}
