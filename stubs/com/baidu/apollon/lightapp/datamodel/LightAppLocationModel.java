/*
 * Stand-in for Baidu wallet's LightAppLocationModel (com.baidu.apollon, an outside payment service that
 * can't be had here): a location answer for a light app.
 */
package com.baidu.apollon.lightapp.datamodel;

public class LightAppLocationModel {

    public static class Coords {
        public double latitude;
        public double longitude;
        public double accuracy;
    }

    public int result;
    public Coords coords;
}
