// Stand-in for the player beacon reporting SDK, which cannot be had here: only the members that its callers use.
package com.tencent.tvkbeacon.core.event;

public class EventStrategyBean {
}
