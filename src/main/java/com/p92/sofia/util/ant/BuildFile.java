package com.p92.sofia.util.ant;

/**
 * Marks the Ant tasks that work with module descriptors: the build descriptor of a module
 * (read by {@link BuildData}) and the module list of an application (read by {@link InstallData}).
 */
public interface BuildFile {
}
