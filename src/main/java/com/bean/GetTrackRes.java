/*
 * List of Track points, each a latitude, longitude and time string. The points keep whatever order
 * the list holds, since nothing here sorts them, and a null tracks is returned as is.
 */
package com.bean;

import java.util.List;

public class GetTrackRes implements DataObject {

    private List<Track> tracks;

    public List<Track> getTracks() {
        return tracks;
    }

    public void setTracks(List<Track> tracks) {
        this.tracks = tracks;
    }

    /**
     * Same coordinate and comTime fields as GetLoctionRes, without run status or address.
     */
    public static class Track {

        private double bLat;
        private double bLng;
        private String comTime;

        public double getBLat() {
            return bLat;
        }

        public void setBLat(double bLat) {
            this.bLat = bLat;
        }

        public double getBLng() {
            return bLng;
        }

        public void setBLng(double bLng) {
            this.bLng = bLng;
        }

        public String getComTime() {
            return comTime;
        }

        public void setComTime(String comTime) {
            this.comTime = comTime;
        }
    }
}
