/*
 * Mutable holder for the label and value text colors and pixel sizes that a field passes to its
 * info units. A color of 0 and a size of -1 mean "unset", and InfoUnit replaces them with resource
 * defaults. equals and hashCode compare all four values.
 */
package com.yunos.lifecard.pass.widget.unit;

public class InfoStyle {
    public int labelTextColor = 0;
    public int labelTextSize = -1;
    public int valueTextColor = 0;
    public int valueTextSize = -1;

    public InfoStyle() {
    }

    public InfoStyle(int labColor, int labSize, int valColor, int valSize) {
        this.labelTextColor = labColor;
        this.labelTextSize = labSize;
        this.valueTextColor = valColor;
        this.valueTextSize = valSize;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof InfoStyle) {
            InfoStyle s = (InfoStyle) o;
            return s.labelTextColor == labelTextColor && s.labelTextSize == labelTextSize
                    && s.valueTextColor == valueTextColor && s.valueTextSize == valueTextSize;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Folds the four values with 17 and 37, so styles that are equal get equal hashes.
        int hash = 17;
        int CONST = 37;
        hash = CONST * hash + labelTextColor;
        hash = CONST * hash + labelTextSize;
        hash = CONST * hash + valueTextColor;
        hash = CONST * hash + valueTextSize;
        return hash;
    }
}
