// Stand-in for the Bukkit API (not the real one): only the members SPower calls.
package org.bukkit.attribute;

public interface AttributeInstance {
    double getBaseValue();

    void setBaseValue(double value);
}
