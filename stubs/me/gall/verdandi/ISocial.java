// Stand-in for the maker's SDK social-network interface.
package me.gall.verdandi;

public interface ISocial {
    void launch();
}
