// Process-wide flag that a background task ended with an error.
package com.mobile.compat.status;

public class TaskStatus {
    public static boolean failed;
}
