package org.bukkit.material;

// Stand-in for Bukkit's MaterialData: the data of a block that has none beyond its type.
public class MaterialData {
}
