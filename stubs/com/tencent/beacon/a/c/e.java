// Stand-in for an internal class of the event reporting SDK (com.tencent.beacon, kept under its
// shortened name), which is not available here. The app's privacy hooks only take it as the
// object whose sensor reading they replace; nothing is called on it.
package com.tencent.beacon.a.c;

public class e {
}
