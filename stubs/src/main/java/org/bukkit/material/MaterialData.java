// Stand-in for Bukkit's MaterialData: the data of a block that has none beyond its type.
package org.bukkit.material;

public class MaterialData {
}
