/*
 * Declares only a TAG constant and carries no data.
 */
package com.sytero.xsdcarmanage.bean;

public class ParkInfo2App {

    private static final String TAG = "ParkInfo2App";


}
