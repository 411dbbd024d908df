// Stand-in for the maker's SDK entity Server (the routed server), handed out by the in-process platform.
package me.gall.sgp.sdk.entity;

public class Server {
    private final String address;

    public Server(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }
}
