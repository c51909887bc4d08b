/*
 * Plain serializable holders for a user's commute, which keep data and no logic. The outer class
 * holds one trip: a destination type plus home, office and destination addresses and coordinates.
 * PermanentAddr groups home, office and a NavSchedule, and TrafficMapStyle describes how one
 * traffic line is drawn. Fields are written only through setters. TrafficMapStyle.getColor is the
 * only getter declared here.
 */
package com.yunos.lifeservice.hsf.model;

import java.io.Serializable;

/**
 * The user's commute for the traffic query: destination type, home and office addresses and
 * coordinates, and the destination coordinate.
 */
public class UserTrafficInfo implements Serializable {
    /**
     * Fixed at 1 in this and each nested class. Changing it makes Java serialization reject data
     * written under the old value with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Null until setDestinationType is called. Setting it copies no coordinate into
     * destinationCoordinate.
     */
    private LocType destinationType;
    private String homeAddr;
    /**
     * Coordinates are kept as free strings, and nothing here checks their format.
     */
    private String homeCoordinate;
    private String officeAddr;
    private String officeCoordinate;
    /**
     * Stored apart from the home and office coordinates. The caller keeps it consistent with
     * destinationType.
     */
    private String destinationCoordinate;

    public void setDestinationType(LocType destinationType) {
        this.destinationType = destinationType;
    }

    public void setHomeAddr(String homeAddr) {
        this.homeAddr = homeAddr;
    }

    public void setHomeCoordinate(String homeCoordinate) {
        this.homeCoordinate = homeCoordinate;
    }

    public void setOfficeAddr(String officeAddr) {
        this.officeAddr = officeAddr;
    }

    public void setOfficeCoordinate(String officeCoordinate) {
        this.officeCoordinate = officeCoordinate;
    }

    public void setDestinationCoordinate(String destinationCoordinate) {
        this.destinationCoordinate = destinationCoordinate;
    }

    /**
     * Java serialization writes enum constants by name, so renaming HOME or OFFICE breaks reading
     * older serialized objects.
     */
    public enum LocType {
        HOME, OFFICE
    }

    /** Traffic states whose map line has its own style. */
    public enum StyleType {
        /**
         * Only these two traffic states are named here.
         */
        SMOOTH, CONGESTION
    }

    /** When the user goes home and to the office, and on which days. */
    public static class NavSchedule implements Serializable {
        private static final long serialVersionUID = 1L;
        private String home;
        private String office;
        /**
         * The repeat rule is a free string and is not parsed in this class.
         */
        private String repeat;

        public void setHome(String home) {
            this.home = home;
        }

        public void setOffice(String office) {
            this.office = office;
        }

        public void setRepeat(String repeat) {
            this.repeat = repeat;
        }
    }

    /** The user's home and office and the commute schedule. */
    public static class PermanentAddr implements Serializable {
        private static final long serialVersionUID = 1L;
        private String homeAddr;
        private String officeAddr;
        /**
         * Held by reference: setSchedule stores the given NavSchedule without copying it, and the
         * field may be null.
         */
        private NavSchedule schedule;

        public void setHomeAddr(String homeAddr) {
            this.homeAddr = homeAddr;
        }

        public void setOfficeAddr(String officeAddr) {
            this.officeAddr = officeAddr;
        }

        public void setSchedule(NavSchedule schedule) {
            this.schedule = schedule;
        }
    }

    /** How a traffic line is drawn on the map picture. */
    public static class TrafficMapStyle implements Serializable {
        private static final long serialVersionUID = 1L;
        private String color;
        private String fillcolor;
        /**
         * Transparency and weight are strings as well, so no numeric range is enforced here.
         */
        private String fillTransparency;
        private String weight;
        private String transparency;

        /**
         * The only getter in the whole class. Every other field is write-only from the outside.
         */
        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public void setFillcolor(String fillcolor) {
            this.fillcolor = fillcolor;
        }

        public void setFillTransparency(String fillTransparency) {
            this.fillTransparency = fillTransparency;
        }

        public void setWeight(String weight) {
            this.weight = weight;
        }

        public void setTransparency(String transparency) {
            this.transparency = transparency;
        }
    }
}
