/*
 * Holds the API and user-centre base addresses as mutable static strings.
 */
package com.dranorio.okhttp;

public class Catans {

    public static String HOST ="http://api.example";
    public static String USER_CENTER_HOST ="http://login.example";

}
