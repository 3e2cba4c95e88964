package com.obvono.worldmightypiggy;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    public final static class permission {
        /**
         * Permission name must match the package name for push message delivery.
         */
        public final static String C2D_MESSAGE = "com.obvono.worldmightypiggy.permission.C2D_MESSAGE";
    }
}
