// Stand-in for an internal class of the vendor push SDK (com.xiaomi.push, kept under its
// shortened name), which no registry serves: the object whose device-id lookup the app's hook
// (XiaomiHook) replaces. Nothing is called on it.
package com.xiaomi.push;

public class al {
}
