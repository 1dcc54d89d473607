package com.running.processes.list.model;

/**
 * Stand-in for the outside running-process library's model (not served by any registry): one
 * running process, named by the package it runs.
 */
public class KnownPackage {

    private final String packageName;

    public KnownPackage(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }
}
