package com.yunos.lifeservice.hsf.model;

import java.io.Serializable;

/**
 * The user's commute for the traffic query: destination type, home and office addresses and
 * coordinates, and the destination coordinate.
 */
public class UserTrafficInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private LocType destinationType;
    private String homeAddr;
    private String homeCoordinate;
    private String officeAddr;
    private String officeCoordinate;
    private String destinationCoordinate;

    public LocType getDestinationType() {
        return destinationType;
    }

    public void setDestinationType(LocType destinationType) {
        this.destinationType = destinationType;
    }

    public String getHomeAddr() {
        return homeAddr;
    }

    public void setHomeAddr(String homeAddr) {
        this.homeAddr = homeAddr;
    }

    public String getHomeCoordinate() {
        return homeCoordinate;
    }

    public void setHomeCoordinate(String homeCoordinate) {
        this.homeCoordinate = homeCoordinate;
    }

    public String getOfficeAddr() {
        return officeAddr;
    }

    public void setOfficeAddr(String officeAddr) {
        this.officeAddr = officeAddr;
    }

    public String getOfficeCoordinate() {
        return officeCoordinate;
    }

    public void setOfficeCoordinate(String officeCoordinate) {
        this.officeCoordinate = officeCoordinate;
    }

    public String getDestinationCoordinate() {
        return destinationCoordinate;
    }

    public void setDestinationCoordinate(String destinationCoordinate) {
        this.destinationCoordinate = destinationCoordinate;
    }

    public enum LocType {
        HOME, OFFICE
    }

    /** Traffic states whose map line has its own style. */
    public enum StyleType {
        SMOOTH, CONGESTION
    }

    /** When the user goes home and to the office, and on which days. */
    public static class NavSchedule implements Serializable {
        private static final long serialVersionUID = 1L;
        private String home;
        private String office;
        private String repeat;

        public String getHome() {
            return home;
        }

        public void setHome(String home) {
            this.home = home;
        }

        public String getOffice() {
            return office;
        }

        public void setOffice(String office) {
            this.office = office;
        }

        public String getRepeat() {
            return repeat;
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
        private NavSchedule schedule;

        public String getHomeAddr() {
            return homeAddr;
        }

        public void setHomeAddr(String homeAddr) {
            this.homeAddr = homeAddr;
        }

        public String getOfficeAddr() {
            return officeAddr;
        }

        public void setOfficeAddr(String officeAddr) {
            this.officeAddr = officeAddr;
        }

        public NavSchedule getSchedule() {
            return schedule;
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
        private String fillTransparency;
        private String weight;
        private String transparency;

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public String getFillcolor() {
            return fillcolor;
        }

        public void setFillcolor(String fillcolor) {
            this.fillcolor = fillcolor;
        }

        public String getFillTransparency() {
            return fillTransparency;
        }

        public void setFillTransparency(String fillTransparency) {
            this.fillTransparency = fillTransparency;
        }

        public String getWeight() {
            return weight;
        }

        public void setWeight(String weight) {
            this.weight = weight;
        }

        public String getTransparency() {
            return transparency;
        }

        public void setTransparency(String transparency) {
            this.transparency = transparency;
        }
    }
}
