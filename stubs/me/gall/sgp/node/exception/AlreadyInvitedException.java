// Stand-in for the maker's SDK exception: the cause of the failure of a repeated friend invitation.
package me.gall.sgp.node.exception;

public class AlreadyInvitedException extends Exception {
    public AlreadyInvitedException() {
        super("already invited or already friends");
    }
}
