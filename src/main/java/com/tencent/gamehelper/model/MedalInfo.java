/*
 * Plain holder for a medal's icon and description text.
 */
package com.tencent.gamehelper.model;

public class MedalInfo {

    public String medalIcon;

    public String medalDesc;

    public MedalInfo() {

    }
}
