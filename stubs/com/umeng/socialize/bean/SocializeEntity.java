// Stand-in for the Umeng social share SDK (a social sign-in/share service): the shared entity of
// one service descriptor, passed back with each share result.
package com.umeng.socialize.bean;

public class SocializeEntity {
    private final String descriptor;

    public SocializeEntity(String descriptor) {
        this.descriptor = descriptor;
    }
}
