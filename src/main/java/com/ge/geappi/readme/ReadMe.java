/*
 * Supplies a fixed integer version value through a single static getter.
 */
package com.ge.geappi.readme;

public class ReadMe {

    public static int getVersion106() {
        return 106;
    }


}
