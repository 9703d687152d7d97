// Stand-in for the bilibili neuron reporting library, which cannot be had here: only the members that its callers use.
package com.bilibili.lib.neuron.model.config;

public class RedirectConfig {
    public java.lang.Object uuid;
    public java.lang.String redirect(java.lang.String a0) {
        return null;
    }
}
