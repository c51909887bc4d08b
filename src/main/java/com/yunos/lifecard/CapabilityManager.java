/*
 * Holds two capability bit masks, one for the host and one for the life center, chosen by the HOST
 * and LIFECENTER type codes. Reads, bit tests and per-bit updates all go through getCapabilities
 * and setCapabilities, which treat -1 as the marker for an unknown type or an ignored value. The
 * life center mask starts with both of its config bits set, giving 3, and the host mask starts at
 * 0.
 */
package com.yunos.lifecard;

import android.content.Context;

public class CapabilityManager {
    public static final int HOST = 0;
    public static final int LIFECENTER = 1;

    private int mHostCapability;
    private int mLifeCenterCapability;

    public CapabilityManager(Context context) {
        // init capability to LIFECENTER_CONFIG_SCROLLING_BLUR | LIFECENTER_CONFIG_IN_LEFT_SCREEN
        setCapabilities(LIFECENTER, LIFECENTER_CONFIG_IN_LEFT_SCREEN | LIFECENTER_CONFIG_SCROLLING_BLUR);
    }

    public void setCapabilities(int type, int capability) {
        // A value of -1 is never stored, and an unknown type changes nothing.
        if (capability != -1) {
            switch (type) {
            case HOST:
                mHostCapability = capability;
                break;
            case LIFECENTER:
                mLifeCenterCapability = capability;
                break;
            }
        }
    }

    public int getCapabilities(int type) {
        // -1 is returned for any type other than HOST and LIFECENTER, so queryCapability on such a
        // type reports true for any nonzero bit, because -1 has every bit set.
        int rst = -1;
        switch (type) {
        case HOST:
            rst = mHostCapability;
            break;
        case LIFECENTER:
            rst = mLifeCenterCapability;
            break;
        }
        return rst;
    }

    public boolean queryHostCapability(int capability) {
        return queryCapability(HOST, capability);
    }

    public boolean queryCapability(int type, int capability) {
        int status = getCapabilities(type);
        // True if any requested bit is set: with status 2, querying 3 gives true.
        return (status & capability) != 0;
    }

    public void setCapabilityEnable(int type, int capability, boolean enable) {
        int currentCapability = getCapabilities(type);
        if (currentCapability == -1) {
            return;
        }

        if (enable) {
            // This returns early only when every requested bit is already set.
            // With current 1, enabling 3 gives 3.
            if ((currentCapability & capability) == capability) {
                return;
            }

            currentCapability |= capability;
        } else {
            // Clearing returns early only when none of the requested bits is set; with current 3,
            // disabling 1 leaves 2.
            if ((currentCapability & capability) == 0) {
                return;
            }

            currentCapability &= ~capability;
        }

        setCapabilities(type, currentCapability);
    }

    public static final int HOST_CAPABILITY_SCROLLINGBLUR = 1;
    public static final int HOST_CAPABILITY_LIFECIRCLE = 2;

    private static final int LIFECENTER_CONFIG_IN_LEFT_SCREEN = 1;
    private static final int LIFECENTER_CONFIG_SCROLLING_BLUR = 1 << 1;
}
